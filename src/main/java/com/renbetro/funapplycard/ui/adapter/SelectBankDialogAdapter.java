/*
 * Lists the user's bank cards in a chooser, marks the card at index select with a check, and
 * appends one extra row labelled for adding a card. getCount is always one more than the list
 * size, so an empty list still yields the add row. With two cards, positions 0 and 1 are cards and
 * position 2 is the add row.
 */
package com.renbetro.funapplycard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.bean.UserBank;

import java.util.List;

/**
 * 选择银行卡弹窗Adapter
 */

public class SelectBankDialogAdapter extends BaseAdapter {
    /**
     * One row per card, the selected one checked, then one last row for adding a card. The caller
     * treats position getCount() - 1 as the add-card entry.
     */
    Context context;
    List<UserBank> userBankList;
    LayoutInflater inflater;
    /**
     * Index of the checked card. It is 0 until setSelect is called, so the first card starts
     * checked; a value at or past the list size checks no row.
     */
    int select;

    public SelectBankDialogAdapter(Context context, List<UserBank> userBankList) {
        this.context = context;
        this.userBankList = userBankList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelect(int select) {
        this.select = select;
    }

    @Override
    public int getCount() {
        return userBankList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add-card row has no card behind it.
        return position < userBankList.size() ? userBankList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_bank, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every visibility is set in both branches because a row recycled from the add row arrives
        // with its icon and check hidden, while one recycled from a card row arrives with them
        // shown.
        if (position == userBankList.size()) {
            viewHolder.imgBankIcon.setVisibility(View.INVISIBLE);
            viewHolder.imgChecked.setVisibility(View.INVISIBLE);
            viewHolder.tvBankName.setText("+ 添加银行卡");
        } else {
            // For a bank_no of "6222000011112222" the row shows the bank name followed by
            // "(2222)"; the substring needs at least four characters in bank_no.
            UserBank userBank = userBankList.get(position);
            viewHolder.imgBankIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(userBank.getBing_logo()).into(viewHolder.imgBankIcon);
            // Bank name with the last four digits, as WithdrawActivity shows the chosen card.
            viewHolder.tvBankName.setText(userBank.getBank_name() + "(" + userBank.getBank_no().substring(userBank.getBank_no().length() - 4) + ")");
            viewHolder.imgChecked.setVisibility(position == select ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.img_bankIcon)
        ImageView imgBankIcon;
        @BindView(R.id.tv_bankName)
        TextView tvBankName;
        @BindView(R.id.img_checked)
        ImageView imgChecked;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
