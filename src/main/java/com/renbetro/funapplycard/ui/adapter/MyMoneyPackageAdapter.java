/*
 * One list adapter serves both wallet tabs. The type field picks which of the two lists the count,
 * the items and the rows come from. A tab switch therefore needs only setType and a data change
 * notification, not a new adapter. Both lists are held by reference, so changes the caller makes
 * later show up after notifyDataSetChanged.
 */
package com.renbetro.funapplycard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.bean.Income;
import com.renbetro.funapplycard.bean.WithdrawDetail;

import java.util.List;

/**
 * 钱包明细Adapter
 */

public class MyMoneyPackageAdapter extends BaseAdapter {
    /**
     * Shows the income rows (type 1) or the withdraw rows (type 2), whichever tab is showing.
     * Both lists must be set before the adapter is asked for rows.
     */
    List<Income> incomeList;
    List<WithdrawDetail> withdrawList;
    LayoutInflater inflater;
    /**
     * Starts at 1, so the income list is shown until setType is called. Any value other than 1
     * selects the withdraw list, not only 2.
     */
    int type = 1;

    public MyMoneyPackageAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setIncomeList(List<Income> incomeList) {
        this.incomeList = incomeList;
    }

    public void setWithdrawList(List<WithdrawDetail> withdrawList) {
        this.withdrawList = withdrawList;
    }

    /**
     * Changing type alone does not redraw the list. notifyDataSetChanged must follow so the
     * ListView asks for the new count.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return type == 1 ? incomeList.size() : withdrawList.size();
    }

    @Override
    public Object getItem(int position) {
        // Uses the same type test as getCount, so a position always indexes the list that was
        // counted.
        return type == 1 ? incomeList.get(position) : withdrawList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_money_package, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Income rows show their title and "+money"; withdraw rows show their status and "-money".
        if (type == 1) {
            Income income = incomeList.get(position);
            viewHolder.tvTitle.setText(income.getTitle());
            viewHolder.tvTime.setText(income.getCreate_time());
            viewHolder.tvMoney.setText("+" + income.getMoney());
        } else {
            WithdrawDetail withdrawDetail = withdrawList.get(position);
            // The withdraw status string is shown as given after the fixed label; no mapping of
            // status codes happens here.
            viewHolder.tvTitle.setText("提现 " + withdrawDetail.getStatus());
            viewHolder.tvTime.setText(withdrawDetail.getCreate_time());
            viewHolder.tvMoney.setText("-" + withdrawDetail.getMoney());
        }
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.tv_detailTitle)
        TextView tvTitle;
        @BindView(R.id.tv_detailTime)
        TextView tvTime;
        @BindView(R.id.tv_detailMoney)
        TextView tvMoney;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
