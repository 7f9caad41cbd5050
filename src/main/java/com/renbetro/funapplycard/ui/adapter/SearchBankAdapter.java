/*
 * Feeds a list of CreditCardBank entries to an AdapterView, one row per bank showing its name and
 * a logo that Glide loads. The list is held by reference, so whoever changes it must call
 * notifyDataSetChanged before the view redraws.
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
import com.renbetro.funapplycard.bean.CreditCardBank;

import java.util.List;

/**
 * 信用卡银行Adapter
 */

public class SearchBankAdapter extends BaseAdapter {
    /**
     * Adapter for the bank grid of BankActivity; it shows the list it was given, filtered or not.
     */
    Context context;
    /**
     * Held, not copied; getCount and getView read it afresh on every call.
     */
    List<CreditCardBank> bankList;
    LayoutInflater inflater;

    public SearchBankAdapter(Context context, List<CreditCardBank> bankList) {
        this.context = context;
        this.bankList = bankList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return bankList.size();
    }

    @Override
    public Object getItem(int position) {
        return bankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so only a fresh row pays for
        // inflating and ButterKnife binding.
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the root of item_choice_bank are not
            // applied.
            convertView = inflater.inflate(R.layout.item_choice_bank, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CreditCardBank bank = bankList.get(position);
        viewHolder.tvBankName.setText(bank.getBank_name());
        // Glide loads asynchronously, and on a reused ImageView it replaces the load started for
        // that view's earlier position.
        Glide.with(context).load(bank.getLogo_url()).into(viewHolder.imgBankLogo);
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.img_bankLogo)
        ImageView imgBankLogo;
        @BindView(R.id.tv_bankName)
        TextView tvBankName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
