/*
 * Binds a list of NoticeMessage items to item_system_notice rows and reuses each row's ViewHolder
 * through the view tag. The list is read live on each call, so changes show after
 * notifyDataSetChanged.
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
import com.renbetro.funapplycard.bean.NoticeMessage;

import java.util.List;

/**
 * 系统消息Adapter
 */

public class SystemNoticeAdapter extends BaseAdapter {
    /**
     * Adapter for notice rows, each showing the notice title.
     */
    List<NoticeMessage> noticeMessageList;
    /**
     * Only the inflater is kept; the Context is used once to obtain it and is not stored.
     */
    LayoutInflater inflater;

    public SystemNoticeAdapter(Context context, List<NoticeMessage> noticeMessageList) {
        this.noticeMessageList = noticeMessageList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return noticeMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and bound once; a recycled row reuses the ViewHolder stored in
        // its tag and skips the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_system_notice, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // position must lie within the list; getCount keeps the AdapterView inside that range.
        viewHolder.tvNoticeTitle.setText(noticeMessageList.get(position).getTitle());
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.tv_noticeTitle)
        TextView tvNoticeTitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
