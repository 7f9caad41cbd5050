/*
 * List adapter for application orders. It reads rows straight from the list that
 * ProgressSearchActivity clears and appends to, so it never holds its own copy. Each bind fills in
 * the bank name, the applicant after a fixed label, and the creation time.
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
import com.renbetro.funapplycard.bean.CreditProgress;

import java.util.List;

/**
 * 进度查询Adapter
 */

public class ProgressSearchAdapter extends BaseAdapter {
    /**
     * Adapter for card application orders: bank, applicant and the time of the application.
     */
    List<CreditProgress> progressList;
    LayoutInflater inflater;

    public ProgressSearchAdapter(Context context, List<CreditProgress> progressList) {
        // Stored by reference. If the activity replaced its list object instead of changing it,
        // this adapter would stay on the old rows.
        this.progressList = progressList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Zero rows is a normal case here; the activity shows its own empty layout for it.
        return progressList.size();
    }

    @Override
    public Object getItem(int position) {
        return progressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_progress_search, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CreditProgress creditProgress = progressList.get(position);
        viewHolder.tvBankName.setText(creditProgress.getBank_name());
        // The name follows a fixed label, so a null name shows as the text "null".
        viewHolder.tvName.setText("申请人：" + creditProgress.getName());
        // The time string is shown as received, with no formatting.
        viewHolder.tvTime.setText(creditProgress.getCreate_time());
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.tv_bankName)
        TextView tvBankName;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_time)
        TextView tvTime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
