/*
 * Lists system notices for the logged-in user, requested by their mobile number through
 * SystemNoticcePresenter. The adapter wraps noticeMessageList, and getSystemNotice appends the
 * presenter's results to it and then notifies the adapter. Tapping a row opens UrlActivity with
 * that notice's url and title.
 */
package com.renbetro.funapplycard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.UrlActivity;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.bean.NoticeMessage;
import com.renbetro.funapplycard.presenter.SystemNoticcePresenter;
import com.renbetro.funapplycard.ui.adapter.SystemNoticeAdapter;
import com.renbetro.funapplycard.utils.Config;

import java.util.ArrayList;
import java.util.List;

public class SystemNoticeActivity extends AbstractBaseActivity implements SystemNoticcePresenter.ISystemNotice {
    @BindView(R.id.lv_systemNotice)
    ListView lvSystemNotice;


    SystemNoticeAdapter systemNoticeAdapter;
    /**
     * The adapter holds this same list instance, so it must be changed in place; assigning a new
     * list to the field would leave the adapter showing the old one.
     */
    List<NoticeMessage> noticeMessageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notice);
        ButterKnife.bind(this);

        SystemNoticcePresenter systemNoticcePresenter = new SystemNoticcePresenter(this, this);
        systemNoticcePresenter.getSystemNotice(Config.get().getUserInfo().getMobile());//传手机号
        systemNoticeAdapter = new SystemNoticeAdapter(this, noticeMessageList);
        lvSystemNotice.setAdapter(systemNoticeAdapter);

        lvSystemNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes noticeMessageList directly, which is the list the adapter
                // displays.
                startActivity(new Intent(SystemNoticeActivity.this, UrlActivity.class).putExtra("url", noticeMessageList.get(position).getUrl()).putExtra("urlTitle", noticeMessageList.get(position).getTitle()));
            }
        });
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void getSystemNotice(List<NoticeMessage> noticeMessageList) {
        // Appends without clearing first, so a second delivery would add duplicate rows.
        this.noticeMessageList.addAll(noticeMessageList);
        systemNoticeAdapter.notifyDataSetChanged();
    }
}
