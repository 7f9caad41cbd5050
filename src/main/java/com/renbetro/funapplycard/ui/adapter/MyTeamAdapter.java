/*
 * List adapter for team members. Each UserInfo comes from a list shared with the caller and binds
 * to an avatar loaded through Glide into a circular view, the nickname, the mobile, and a border
 * image chosen from the level string. Rows are recycled through ViewHolder, so every field is set
 * on each bind, including the border's visibility.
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
import com.renbetro.funapplycard.bean.UserInfo;
import com.renbetro.funapplycard.widget.CircleImageView;

import java.util.List;

/**
 * 我的团队Adapter
 */

public class MyTeamAdapter extends BaseAdapter {
    /**
     * Adapter for team member rows: avatar with its level border, nickname and mobile.
     */
    Context context;
    /**
     * Held by reference, so changes made by the owner appear after notifyDataSetChanged without a
     * new adapter.
     */
    List<UserInfo> teamList;
    LayoutInflater inflater;

    public MyTeamAdapter(Context context, List<UserInfo> teamList) {
        this.context = context;
        this.teamList = teamList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return teamList.size();
    }

    @Override
    public Object getItem(int position) {
        return teamList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_team, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserInfo userInfo = teamList.get(position);
        // Glide replaces any pending load on this recycled view, so a reused row ends up with this
        // member's avatar rather than an earlier one.
        Glide.with(context).load(userInfo.getHead_image_url()).into(viewHolder.imgUserIcon);
        viewHolder.tvNickname.setText(userInfo.getNickname());
        // The mobile is shown as given, with no masking.
        viewHolder.tvMobile.setText(userInfo.getMobile());
        // Level "5", "10" and "15" show the vip, manager and chief border, as on the personal
        // centre. A recycled row may hold a border, so any other level hides it.
        if ("5".equals(userInfo.getLevel())) {
            // Each branch sets both the visibility and the image, since the row may come back
            // hidden from a member who had no border.
            viewHolder.imgIconBorder.setVisibility(View.VISIBLE);
            viewHolder.imgIconBorder.setImageResource(R.drawable.vip);
        } else if ("10".equals(userInfo.getLevel())) {
            viewHolder.imgIconBorder.setVisibility(View.VISIBLE);
            viewHolder.imgIconBorder.setImageResource(R.drawable.manager);
        } else if ("15".equals(userInfo.getLevel())) {
            viewHolder.imgIconBorder.setVisibility(View.VISIBLE);
            viewHolder.imgIconBorder.setImageResource(R.drawable.chief);
        } else {
            viewHolder.imgIconBorder.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Caches a row's four child views so a bind does not look them up again on every scroll.
     */
    static class ViewHolder {
        @BindView(R.id.img_userIcon)
        CircleImageView imgUserIcon;
        @BindView(R.id.img_iconBorder)
        ImageView imgIconBorder;
        @BindView(R.id.tv_nickname)
        TextView tvNickname;
        @BindView(R.id.tv_mobile)
        TextView tvMobile;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
