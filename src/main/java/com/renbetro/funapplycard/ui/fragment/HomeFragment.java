/*
 * Builds the home screen from two sources: a HomePresenter request for notice titles and three
 * button lists, and the user info held by Config, read again on every resume. onCreateView binds
 * the views, sends the home-data request with this fragment as the IHome view, and attaches one
 * adapter and click listener to each of the three grids. getHomeDataResp appends the received
 * buttons to financeList, lifeList and searchList, fills the notice flipper, and refreshes the
 * adapters. The click listeners look up buttons by position in those same lists, so a grid
 * position and a list index name the same button. setView switches the header between agent and
 * non-agent layouts.
 */
package com.renbetro.funapplycard.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.UrlActivity;
import com.renbetro.funapplycard.bean.HomeButton;
import com.renbetro.funapplycard.bean.MoneyPackage;
import com.renbetro.funapplycard.bean.NoticeMessage;
import com.renbetro.funapplycard.iview.IHome;
import com.renbetro.funapplycard.iview.IMoneyPackage;
import com.renbetro.funapplycard.presenter.HomePresenter;
import com.renbetro.funapplycard.presenter.MyMoneyDetailPresenter;
import com.renbetro.funapplycard.ui.ApplyCardActivity;
import com.renbetro.funapplycard.ui.AuthActivity;
import com.renbetro.funapplycard.ui.InviteActivity;
import com.renbetro.funapplycard.ui.MainActivity;
import com.renbetro.funapplycard.ui.PayActivity;
import com.renbetro.funapplycard.ui.SystemNoticeActivity;
import com.renbetro.funapplycard.ui.adapter.HomeFunctionAdapter;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.widget.CircleImageView;
import com.renbetro.funapplycard.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements IHome {

    /**
     * Set in onCreateView and released in onDestroyView; unbinding clears the bound view fields,
     * which the null checks in the reply callbacks rely on.
     */
    Unbinder unbinder;

    @BindView(R.id.viewFlipper)
    ViewFlipper viewFlipper;

    @BindView(R.id.financeLayout)
    RelativeLayout financeLayout;

    @BindView(R.id.financeTwoLayout)
    RelativeLayout financeTwoLayout;

    @BindView(R.id.financeGridView)
    MyGridView financeGridView;

    @BindView(R.id.lifeLayout)
    LinearLayout lifeLayout;

    @BindView(R.id.lifeGridView)
    MyGridView lifeGridView;

    @BindView(R.id.searchLayout)
    LinearLayout searchLayout;

    @BindView(R.id.searchGridView)
    MyGridView searchGridView;

    @BindView(R.id.totalIncomeLayout)
    LinearLayout totalIncomeLayout;

    @BindView(R.id.civ_vip)
    CircleImageView civ_icon;

    @BindView(R.id.img_iconBorder)
    ImageView imgIconBorder;

    @BindView(R.id.tv_mobile)
    TextView tvMobile;

    @BindView(R.id.tv_nickname)
    TextView tvNickname;

    @BindView(R.id.img_auth)
    ImageView imgAuth;

    @BindView(R.id.img_please)
    ImageView imgPlease;

    @BindView(R.id.tv_quickJoin)
    TextView tvQuickJoin;

    @BindView(R.id.tv_totalIncome)
    TextView tvTotalIncome;

    @BindView(R.id.img_applyCard)
    ImageView imgApplyCard;

    @BindView(R.id.img_finance2)
    ImageView imgFinance2;

    private View contentView;
    private HomePresenter homePresenter;
    private MyMoneyDetailPresenter myMoneyDetailPresenter;
    /**
     * Assigned only in getHomeDataResp; setViewFlipper reads it, so it must run after that
     * assignment.
     */
    private List<NoticeMessage> noticeMessageList;


    private HomeFunctionAdapter financeAdapter;
    private HomeFunctionAdapter lifeAdapter;
    private HomeFunctionAdapter searchAdapter;
    /**
     * The lists are created once, then filled in place when data arrives, and the listeners index
     * into them by grid position.
     */
    private List<HomeButton> financeList = new ArrayList<>();
    private List<HomeButton> lifeList = new ArrayList<>();
    private List<HomeButton> searchList = new ArrayList<>();
    private static final int TO_PAY = 1;

    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // This fragment is passed as the IHome view, whose getHomeDataResp fills the grids and
        // flipper; the adapters are created just below.
        homePresenter = new HomePresenter(getActivity(),this);
        homePresenter.getHomeData();
        financeAdapter = new HomeFunctionAdapter(getActivity(),financeList,true);
        financeGridView.setAdapter(financeAdapter);
        financeGridView.setOnItemClickListener(financeListener);
        lifeAdapter = new HomeFunctionAdapter(getActivity(),lifeList,true);
        lifeGridView.setAdapter(lifeAdapter);
        lifeGridView.setOnItemClickListener(lifeListener);

        searchAdapter = new HomeFunctionAdapter(getActivity(),searchList,false);
        searchGridView.setAdapter(searchAdapter);
        searchGridView.setOnItemClickListener(searchListener);

        // A click anywhere on the flipper opens the notice list, whatever title is showing at the
        // moment.
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),SystemNoticeActivity.class));
            }
        });
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden) {
            viewFlipper.stopFlipping();
        }else {
            viewFlipper.startFlipping();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setView();
    }

    /**
     * Chooses the header layout by is_agent: "1" gives the agent layout, any other value the join
     * prompt. equals is called directly on getIs_agent, getIs_auth and getLevel, so each must be
     * non-null.
     */
    private void setView() {
        if(Config.get().getUserInfo().getIs_agent().equals("1")) { //是代理商
            tvQuickJoin.setVisibility(View.GONE);
            totalIncomeLayout.setVisibility(View.VISIBLE);
            tvNickname.setText(Config.get().getUserInfo().getNickname());
            tvMobile.setText(Config.get().getUserInfo().getMobile());
            if(Config.get().getUserInfo().getIs_auth().equals("1")) { //实名
                imgAuth.setVisibility(View.VISIBLE);
                tvMobile.setVisibility(View.GONE);
                imgPlease.setVisibility(View.GONE);
            }else {
                imgAuth.setVisibility(View.GONE);
                imgPlease.setVisibility(View.VISIBLE);
            }
            // A new presenter and request are made on every resume. The reply stores the package
            // in the user info and then shows its total, so a total of "12.5" shows as "¥12.5".
            myMoneyDetailPresenter = new MyMoneyDetailPresenter(getActivity(), new IMoneyPackage() {
                @Override
                public void getMoneyPackageResp(MoneyPackage moneyPackage) {
                    Config.get().getUserInfo().setMoneyPackage(moneyPackage);
                    // The view may be gone and unbound by the time the reply comes.
                    if (tvTotalIncome != null) {
                        tvTotalIncome.setText("¥"+Config.get().getUserInfo().getMoneyPackage().getMoney_total());
                    }
                }
            });
            myMoneyDetailPresenter.getMoneyPackage();
            // Only levels "5", "10" and "15" set a border image. Any other level hides it.
            if (Config.get().getUserInfo().getLevel().equals("5")) {
                imgIconBorder.setVisibility(View.VISIBLE);
                imgIconBorder.setImageResource(R.drawable.vip);
            } else if (Config.get().getUserInfo().getLevel().equals("10")) {
                imgIconBorder.setVisibility(View.VISIBLE);
                imgIconBorder.setImageResource(R.drawable.manager);
            } else if (Config.get().getUserInfo().getLevel().equals("15")) {
                imgIconBorder.setVisibility(View.VISIBLE);
                imgIconBorder.setImageResource(R.drawable.chief);
            } else {
                imgIconBorder.setVisibility(View.GONE);
            }
            // Agents get their own head image; the non-agent branch uses a fixed drawable instead.
            Glide.with(this).load(Config.get().getUserInfo().getHead_image_url()).into(civ_icon);
        }else { //不是代理商
            if(Config.get().getUserInfo().getIs_auth().equals("1")) { //实名
                imgAuth.setVisibility(View.VISIBLE);
                imgPlease.setVisibility(View.GONE);
            }else {
                imgAuth.setVisibility(View.GONE);
                imgPlease.setVisibility(View.VISIBLE);
            }
            tvQuickJoin.setVisibility(View.VISIBLE);
            totalIncomeLayout.setVisibility(View.GONE);
            // Non-agents see fixed invitation text in place of nickname and mobile.
            tvNickname.setText("加入趣办卡");
            tvMobile.setText("享有更多赚钱权益");
            civ_icon.setImageResource(R.drawable.home_vip_icon);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void getHomeDataResp(List<NoticeMessage> noticeMessageList, List<HomeButton> finance, List<HomeButton> life, List<HomeButton> search) {
        if (financeLayout == null) {
            return;
        }
        // An empty list hides its whole section, and nothing here makes these sections visible
        // again.
        if(finance.size() == 0) {
            financeLayout.setVisibility(View.GONE);
        }
        if(life.size() == 0) {
            lifeLayout.setVisibility(View.GONE);
        }
        if(search.size() == 0) {
            searchLayout.setVisibility(View.GONE);
        }
        // Exactly two finance buttons are shown as two images, the first in imgApplyCard and the
        // second in imgFinance2, with the grid hidden. With one or three buttons the grid shows
        // them instead, for example three buttons give three grid cells.
        if(finance.size() == 2) {
            financeTwoLayout.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(finance.get(0).getPicUrl()).into(imgApplyCard);
            Glide.with(getActivity()).load(finance.get(1).getPicUrl()).into(imgFinance2);
            financeGridView.setVisibility(View.GONE);
        }
        this.noticeMessageList = noticeMessageList;
        // Items are appended, not replacing what the lists already hold.
        financeList.addAll(finance);
        lifeList.addAll(life);
        searchList.addAll(search);
        // Adds the notice titles to the flipper before the adapters are told their lists changed.
        setViewFlipper();
        financeAdapter.notifyDataSetChanged();
        lifeAdapter.notifyDataSetChanged();
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Routes taps on the header, join, income, invite and two finance image views.
     */
    @OnClick({R.id.img_applyCard,R.id.tv_quickJoin,R.id.userLayout,R.id.totalIncomeLayout,R.id.img_inviteVip,R.id.img_inviteBan,R.id.img_finance2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.userLayout:
                // Only an is_auth of "0" opens the verification screen; any other value makes the
                // tap do nothing.
                if(Config.get().getUserInfo().getIs_auth().equals("0")) { //未实名
                    startActivity(new Intent(getActivity(), AuthActivity.class));
                }
                break;
            case R.id.img_finance2:
                // This image is shown by getHomeDataResp only when finance had exactly two
                // buttons, so index 1 exists then. A "creditCard" type opens card application,
                // "pos" asks MainActivity for its wait dialog, and any other type does nothing.
                HomeButton buttonFn2 = financeList.get(1);
                if(buttonFn2.getType().equals("creditCard")) {
                    startActivity(new Intent(getActivity(), ApplyCardActivity.class));
                }else if(buttonFn2.getType().equals("pos")) { //刷卡
                    ((MainActivity)getActivity()).showWaitDialog();
                }
                break;
            case R.id.img_applyCard:
                // The first of the two finance buttons, routed by type the same way as the second.
                HomeButton button = financeList.get(0);
                if(button.getType().equals("creditCard")) {
                    startActivity(new Intent(getActivity(), ApplyCardActivity.class));
                }else if(button.getType().equals("pos")) { //刷卡
                    ((MainActivity)getActivity()).showWaitDialog();
                }
                break;
            case R.id.tv_quickJoin:
                startActivity(new Intent(getActivity(), PayActivity.class));
                break;
            case R.id.totalIncomeLayout:
                ((MainActivity)getActivity()).toMyMoney();
                break;
            case R.id.img_inviteVip:
                // Both invite entries open InviteActivity, told apart only by title and shareFlag
                // 1 for members or 2 for card applications.
                startActivity(new Intent(getActivity(), InviteActivity.class).putExtra("urlTitle","邀请会员").putExtra("shareFlag",1));
                break;
            case R.id.img_inviteBan:
                startActivity(new Intent(getActivity(), InviteActivity.class).putExtra("urlTitle","邀请办卡").putExtra("shareFlag",2));
                break;
        }
    }

    /**
     * Position indexes financeList directly; the same creditCard/pos routing is used as for the
     * two finance images.
     */
    AdapterView.OnItemClickListener financeListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HomeButton button = financeList.get(position);
            if(button.getType().equals("creditCard")) {
                startActivity(new Intent(getActivity(), ApplyCardActivity.class));
            }else if(button.getType().equals("pos")) { //刷卡
                ((MainActivity)getActivity()).showWaitDialog();
            }
        }
    };

    AdapterView.OnItemClickListener lifeListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HomeButton button = lifeList.get(position);
            // An empty URL shows MainActivity's wait dialog; any other value is opened in
            // UrlActivity. getUrl must not be null, since equals is called on it.
            if(button.getUrl().equals("")) {
                ((MainActivity)getActivity()).showWaitDialog();
            }else {
                startActivity(new Intent(getActivity(), UrlActivity.class).putExtra("url",button.getUrl()));
            }
        }
    };

    AdapterView.OnItemClickListener searchListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Uses the same empty-URL rule as the life grid, applied to searchList.
            HomeButton button = searchList.get(position);
            if(button.getUrl().equals("")) {
                ((MainActivity)getActivity()).showWaitDialog();
            }else {
                startActivity(new Intent(getActivity(), UrlActivity.class).putExtra("url",button.getUrl()));
            }
        }
    };

    /**
     * Adds one TextView per notice title after the flipper's existing children, so three notices
     * give three rotating lines. Each view is inflated without a parent and takes its layout from
     * the flipper when added.
     */
    private void setViewFlipper() {
        for(int i=0;i<noticeMessageList.size();i++) {
            TextView textView = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.item_textview,null);
            textView.setText(noticeMessageList.get(i).getTitle());
            viewFlipper.addView(textView);
        }
    }
}
