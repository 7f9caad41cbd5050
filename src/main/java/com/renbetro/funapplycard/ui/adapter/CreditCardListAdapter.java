/*
 * Supplies CreditCard items to an AdapterView, one row per card, reusing rows through a ViewHolder
 * stored in the view tag. Each row shows the card title and logo, up to three lines of the
 * introduce text and one tag view per "&&"-separated tag. It also has an apply button that reports
 * the row position to an optional OnApplyClickListener.
 */
package com.renbetro.funapplycard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.bean.CreditCard;

import java.util.List;

/**
 * 信用卡列表adapter
 */

public class CreditCardListAdapter extends BaseAdapter {

    Context context;
    List<CreditCard> creditCardList;
    LayoutInflater inflater;
    /**
     * Optional; taps on apply are ignored while it is null.
     */
    OnApplyClickListener onApplyClickListener;

    public CreditCardListAdapter(Context context, List<CreditCard> creditCardList) {
        this.context = context;
        this.creditCardList = creditCardList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnApplyClickListener(OnApplyClickListener onApplyClickListener) {
        this.onApplyClickListener = onApplyClickListener;
    }

    @Override
    public int getCount() {
        return creditCardList.size();
    }

    @Override
    public Object getItem(int position) {
        return creditCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Inflates and binds only when no recycled view is passed in; otherwise it reuses the
        // holder saved in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_credit_card, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CreditCard creditCard = creditCardList.get(position);
        viewHolder.tvCreditCardName.setText(creditCard.getCard_title());
        Glide.with(context).load(creditCard.getLog_url()).into(viewHolder.imgCreditCard);

        // The text is split on "&&" and only the first three parts are kept, each followed by a
        // newline; "a&&b&&c&&d" becomes the three lines a, b and c.
        String[] introduceArray = creditCard.getIntroduce().split("&&");
        String introduce = "";
        int len;
        if (introduceArray.length > 3) {
            len = 3;
        } else {
            len = introduceArray.length;
        }
        for (int i = 0; i < len; i++) {
            introduce += introduceArray[i] + "\n";
        }

        viewHolder.tvCreditCardDesc.setText(introduce);
        // A recycled row still holds the previous card's tags, so they are removed before the new
        // ones are added.
        viewHolder.tagLayout.removeAllViews();
        String[] tag = creditCard.getTag().split("&&");
        TextView textView;      //标签的textView
        //创建标签
        for (int i = 0; i < tag.length; i++) {
            textView = getTagView(tag[i]);
            // Every tag after the first gets a left margin of the dp_30 dimension, which spaces
            // the tags apart; the first sits flush.
            if(i>0){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin= (int) context.getResources().getDimension(R.dimen.dp_30);
                textView.setLayoutParams(layoutParams);
            }
            viewHolder.tagLayout.addView(textView);
        }

        //申请按钮点击事件
        viewHolder.tvQuickApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onApplyClickListener != null) {
                    onApplyClickListener.onApplyClick(position);
                }
            }
        });


        return convertView;
    }

    /**
     * 获得标签textView
     *
     * @param descriptions
     */
    private TextView getTagView(String descriptions) {
        // Each tag is inflated from its own layout, and the root of that layout is cast to
        // TextView.
        TextView textView = (TextView) inflater.inflate(R.layout.item_creditcard_tag, null);
        textView.setText(descriptions);
        return textView;
    }


    static class ViewHolder {
        @BindView(R.id.tv_creditCardName)
        TextView tvCreditCardName;
        @BindView(R.id.img_creditCard)
        ImageView imgCreditCard;
        @BindView(R.id.tv_creditCardDesc)
        TextView tvCreditCardDesc;
        @BindView(R.id.tagLayout)
        LinearLayout tagLayout;
        @BindView(R.id.tv_quickApply)
        TextView tvQuickApply;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Called with the row position when that row's apply button is tapped.
     */
    public interface OnApplyClickListener {
        void onApplyClick(int position);
    }
}
