/*
 * Supplies HomeButton items to an AdapterView, one image per row, reusing rows through a
 * ViewHolder stored in the view tag. The isSmall flag, fixed at construction, picks which of the
 * row's two ImageViews is shown and receives the picture loaded by Glide, while the other is
 * hidden.
 */
package com.renbetro.funapplycard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.bean.HomeButton;

import java.util.List;

/**
 * 首页按钮Adapter
 */

public class HomeFunctionAdapter extends BaseAdapter {
    Context context;
    List<HomeButton> homeButtonList;
    LayoutInflater inflater;
    /**
     * Chosen once for the whole adapter, so every row uses the same image size.
     */
    boolean isSmall;

    public HomeFunctionAdapter(Context context, List<HomeButton> homeButtonList, boolean isSmall) {
        this.context = context;
        this.homeButtonList = homeButtonList;
        this.inflater = LayoutInflater.from(context);
        this.isSmall = isSmall;
    }

    @Override
    public int getCount() {
        return homeButtonList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeButtonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and binds only when no recycled view is passed in; otherwise it reuses the
        // holder saved in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_function, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both visibilities are set on every bind, which overrides whatever the row layout
        // declares by default.
        if(isSmall){
            viewHolder.imgHomeFunctionSmall.setVisibility(View.VISIBLE);
            viewHolder.imgHomeFunctionBig.setVisibility(View.GONE);
            Glide.with(context).load(homeButtonList.get(position).getPicUrl()).into(viewHolder.imgHomeFunctionSmall);
        }else{
            viewHolder.imgHomeFunctionSmall.setVisibility(View.GONE);
            viewHolder.imgHomeFunctionBig.setVisibility(View.VISIBLE);
            Glide.with(context).load(homeButtonList.get(position).getPicUrl()).into(viewHolder.imgHomeFunctionBig);
        }

        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.img_homeFunctionSmall)
        ImageView imgHomeFunctionSmall;
        @BindView(R.id.img_homeFunctionBig)
        ImageView imgHomeFunctionBig;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
