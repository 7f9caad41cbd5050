/*
 * List adapter for the user's bound cards. It renders each UserBank from a list it shares with its
 * caller and passes delete taps out through OnDeleteListener. The adapter never removes a row
 * itself: the listener's owner must change the list and refresh the adapter.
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
 * 我的银行卡Adapter
 */

public class MyCardAdapter extends BaseAdapter {
    /**
     * Adapter for bound card rows: logo, bank name, the number's last four digits and a delete
     * control that reports its row to the OnDeleteListener.
     */
    Context context;
    List<UserBank> userBankList;
    LayoutInflater inflater;
    /**
     * Given at construction and called from every row's delete control. It must not be null, since
     * onClick calls it directly.
     */
    OnDeleteListener onDeleteListener;

    public MyCardAdapter(Context context, List<UserBank> userBankList, OnDeleteListener onDeleteListener) {
        this.context = context;
        this.userBankList = userBankList;
        this.inflater = LayoutInflater.from(context);
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public int getCount() {
        return userBankList.size();
    }

    @Override
    public Object getItem(int position) {
        return userBankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_card, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserBank userBank = userBankList.get(position);
        Glide.with(context).load(userBank.getBing_logo()).into(viewHolder.imgBankIcon);
        viewHolder.tvBankName.setText(userBank.getBank_name());
        // bank_no needs at least four characters, as on the other card screens.
        viewHolder.tvBankNo.setText("**** **** **** " + userBank.getBank_no().substring(userBank.getBank_no().length() - 4));
        // Each bind sets a new listener, replacing the one a recycled row held, so the reported
        // position always matches the row's current data.
        viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index is reported; for example, tapping the third row passes 2. The
                // listener looks the card up in its own list.
                onDeleteListener.onDelete(position);
            }
        });
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.img_bankIcon)
        ImageView imgBankIcon;
        @BindView(R.id.tv_bankName)
        TextView tvBankName;
        @BindView(R.id.tv_bankNo)
        TextView tvBankNo;
        @BindView(R.id.tv_delete)
        TextView tvDelete;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Implemented by the screen that owns the list. position is the row's index in that list at
     * the time of binding.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
