/*
 * Grid adapter that shows a name and a logo for the first size banks of a list it shares with its
 * caller. The count comes from setSize rather than from the list, so the caller decides how many
 * banks appear. After changing that number the caller must call notifyDataSetChanged.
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
import com.renbetro.funapplycard.bean.Bank;

import java.util.List;

/**
 * 精选银行Adapter
 */

public class ChoiceBankAdapter extends BaseAdapter {
    /**
     * Adapter for the chosen banks grid. Only the first size banks are shown; setSize must not
     * exceed the list's size.
     */
    Context context;
    List<Bank> bankList;
    LayoutInflater inflater;
    /**
     * Starts at 0, so the grid shows nothing until setSize is called. For example, setSize(8) on a
     * list of 12 shows the first 8.
     */
    int size;

    public ChoiceBankAdapter(Context context, List<Bank> bankList) {
        this.context = context;
        this.bankList = bankList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getCount() {
        return size;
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
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters on the row's root are not applied
            // from the grid.
            convertView = inflater.inflate(R.layout.item_choice_bank, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Bank bank = bankList.get(position);
        viewHolder.tvBankName.setText(bank.getBank_name());
        // Glide loads the logo asynchronously into the recycled ImageView. A reused cell therefore
        // ends up with this bank's logo rather than the previous one.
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
