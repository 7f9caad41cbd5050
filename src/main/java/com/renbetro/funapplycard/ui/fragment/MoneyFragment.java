/*
 * Shows the user's money totals above a paged list that switches between income records and
 * withdrawal records. Two presenters fetch the pages and call back into getIncomeDetailResp or
 * getWithdrawDetailResp, which fill two lists shared with one adapter. currentType picks which
 * presenter the refresh and load-more gestures use, and pageIndex decides whether a response
 * replaces or extends the list. The totals come from Config through setView, which runs on each
 * resume and after a refresh has reloaded the money package. The withdraw buttons check the stored
 * user's agent and auth flags before they open the withdraw screen.
 */
package com.renbetro.funapplycard.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.bean.Income;
import com.renbetro.funapplycard.bean.MoneyPackage;
import com.renbetro.funapplycard.bean.WithdrawDetail;
import com.renbetro.funapplycard.iview.IMoneyPackage;
import com.renbetro.funapplycard.iview.IWithdrawDetail;
import com.renbetro.funapplycard.iview.IincomeDetail;
import com.renbetro.funapplycard.presenter.IncomeDetailPresenter;
import com.renbetro.funapplycard.presenter.MyMoneyDetailPresenter;
import com.renbetro.funapplycard.presenter.WithdrawDetailPresenter;
import com.renbetro.funapplycard.ui.AuthActivity;
import com.renbetro.funapplycard.ui.WithdrawActivity;
import com.renbetro.funapplycard.ui.adapter.MyMoneyPackageAdapter;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.PromptUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 代言收益
 */

public class MoneyFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, IincomeDetail, IWithdrawDetail {
    /**
     * Request code passed to startActivityForResult when the withdraw screen is opened.
     */
    private static final int WITHDRAW = 1;
    @BindView(R.id.tv_sumIncome)
    TextView tvSumIncome;
    @BindView(R.id.rb_income)
    RadioButton rbIncome;
    @BindView(R.id.rb_withdraw)
    RadioButton rbWithdraw;
    @BindView(R.id.rg_tab)
    RadioGroup rgTab;
    @BindView(R.id.lv_accountDetail)
    ListView lvAccountDetail;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_payMoney)
    TextView tvPayMoney;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.noneLayout)
    View noneLayout;
    @BindView(R.id.tv_none)
    TextView tvNone;
    private Unbinder unbinder;
    private MyMoneyPackageAdapter adapter;
    private MoneyPackage moneyPackage;
    /**
     * The page to ask for next: tab changes and refresh reset it to 1 and load-more raises it by
     * 1. The response handlers treat 1 as a fresh list.
     */
    int pageIndex = 1;
    /**
     * 1 means the income tab and 2 the withdraw tab. It picks the presenter for refresh and
     * load-more, and it matches the type given to the adapter.
     */
    int currentType = 1;
    /**
     * Both lists go to the adapter once and are then cleared and refilled in place, so the adapter
     * and the fragment keep sharing the same objects.
     */
    List<Income> incomeList = new ArrayList<>();
    List<WithdrawDetail> withdrawDetailList = new ArrayList<>();
    private MyMoneyDetailPresenter myMoneyDetailPresenter;
    private IncomeDetailPresenter incomeDetailPresenter;
    private WithdrawDetailPresenter withdrawDetailPresenter;

    public static MoneyFragment getInstance() {
        return new MoneyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView=inflater.inflate(R.layout.fragment_money,container,false);
        unbinder=ButterKnife.bind(this,contentView);
        incomeDetailPresenter = new IncomeDetailPresenter(getActivity(), this);
        withdrawDetailPresenter = new WithdrawDetailPresenter(getActivity(), this);
        adapter = new MyMoneyPackageAdapter(getActivity());
        adapter.setIncomeList(incomeList);
        adapter.setWithdrawList(withdrawDetailList);
        lvAccountDetail.setAdapter(adapter);
        rgTab.setOnCheckedChangeListener(this);
        // The listener is registered first, so a tab change made here goes through
        // onCheckedChanged, which sets income as the type and requests its first page.
        rgTab.check(R.id.rb_income);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: after page 1 has loaded, a pull-up asks for page 2 of the current type,
                // and its rows are appended because pageIndex is no longer 1.
                pageIndex++;
                if (currentType == 1) {
                    incomeDetailPresenter.getIncomeDetail(pageIndex, false);
                } else {
                    withdrawDetailPresenter.getWithdrawDetail(pageIndex, false);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 before the request makes the response handler clear the list. The
                // money totals are fetched again after the list request.
                pageIndex = 1;
                if (currentType == 1) {
                    incomeDetailPresenter.getIncomeDetail(pageIndex, true);
                } else {
                    withdrawDetailPresenter.getWithdrawDetail(pageIndex, true);
                }
                updateMoneyPackage();
            }
        });
        return contentView;
    }

    private void updateMoneyPackage() {
        // A fresh presenter is built for each refresh. Its callback ignores the package argument
        // and redraws the totals through setView.
        MyMoneyDetailPresenter myMoneyDetailPresenter = new MyMoneyDetailPresenter(getActivity(), new IMoneyPackage() {
            @Override
            public void getMoneyPackageResp(MoneyPackage moneyPackage) {
                // The views are unbound once the fragment is destroyed; onResume rereads Config.
                if (tvSumIncome != null) {
                    setView();
                }
            }
        });
        myMoneyDetailPresenter.getMoneyPackage();
    }

    public void setView() {
        // The totals are read from the user info in Config, not from any callback argument. Only
        // the total gets the "¥" prefix.
        moneyPackage = Config.get().getUserInfo().getMoneyPackage();
        tvSumIncome.setText("¥" + moneyPackage.getMoney_total());
        tvPayMoney.setText(moneyPackage.getMoney_withdraw());
        tvBalance.setText(moneyPackage.getMoney_available());
    }

    @Override
    public void onResume() {
        super.onResume();
        setView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_quick_withdraw, R.id.btn_simple_withdraw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_quick_withdraw://申请提现
                // Quick withdraw needs an agent flag other than "0" and then an auth flag other
                // than "0". A user who is not verified is sent to AuthActivity instead.
                if (Config.get().getUserInfo().getIs_agent().equals("0")) {
                    PromptUtil.toastshort(getActivity(), "您还不是会员哦~");
                } else {
                    if (Config.get().getUserInfo().getIs_auth().equals("0")) {
                        PromptUtil.toastshort(getActivity(), "请先实名认证");
                        startActivity(new Intent(getActivity(), AuthActivity.class));
                    } else {
                        startActivityForResult(new Intent(getActivity(), WithdrawActivity.class), WITHDRAW);
                    }
                }
                break;
            case R.id.btn_simple_withdraw://申请提现
                // The simple withdraw button skips the agent check and only needs the auth flag.
                if (Config.get().getUserInfo().getIs_auth().equals("0")) {
                    PromptUtil.toastshort(getActivity(), "请先实名认证");
                    startActivity(new Intent(getActivity(), AuthActivity.class));
                } else {
                    startActivityForResult(new Intent(getActivity(), WithdrawActivity.class), WITHDRAW);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab swaps the selected background, resets to page 1, tells the adapter which list
        // to show and requests the first page with true, as refresh does. Load-more passes false.
        switch (checkedId) {
            case R.id.rb_income://代言收益
                rbWithdraw.setBackgroundResource(R.color.transparent);
                rbIncome.setBackgroundResource(R.drawable.moneypackage_tab_selected);
                pageIndex = 1;
                currentType = 1;
                adapter.setType(1);
                incomeDetailPresenter.getIncomeDetail(pageIndex, true);
                break;
            case R.id.rb_withdraw://提现记录
                rbIncome.setBackgroundResource(R.color.transparent);
                rbWithdraw.setBackgroundResource(R.drawable.moneypackage_tab_selected);
                pageIndex = 1;
                currentType = 2;
                adapter.setType(2);
                withdrawDetailPresenter.getWithdrawDetail(pageIndex, true);
                break;
        }
    }

    @Override
    public void getIncomeDetailResp(List<Income> incomeList) {
        // An answer after onDestroy finds the views unbound.
        if (refreshLayout == null) {
            return;
        }
        // pageIndex is read when the answer arrives. A first page therefore clears the earlier
        // rows, shows or hides the empty message and ends the refresh animation.
        if (pageIndex == 1) {
            this.incomeList.clear();
            if (incomeList.size() == 0) {
                noneLayout.setVisibility(View.VISIBLE);
                tvNone.setText("您还没有收入明细哦");
            } else {
                noneLayout.setVisibility(View.GONE);
            }
            refreshLayout.finishRefresh();
        }
        // setIncomeList receives the same list object the adapter already holds, and
        // notifyDataSetChanged redraws it.
        this.incomeList.addAll(incomeList);
        adapter.setIncomeList(this.incomeList);
        adapter.notifyDataSetChanged();
        // An empty page marks the end of the data. finishLoadMore runs either way to stop the
        // loading footer.
        if (incomeList.size() == 0) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        refreshLayout.finishLoadMore();
    }

    @Override
    public void getWithdrawDetailResp(List<WithdrawDetail> withdrawDetailList) {
        // Returns early when the views are already unbound.
        if (refreshLayout == null) {
            return;
        }
        // The same steps as getIncomeDetailResp, applied to the withdrawal list and its own empty
        // message.
        if (pageIndex == 1) {
            this.withdrawDetailList.clear();
            if (withdrawDetailList.size() == 0) {
                noneLayout.setVisibility(View.VISIBLE);
                tvNone.setText("您还没有提现明细哦");
            } else {
                noneLayout.setVisibility(View.GONE);
            }
            refreshLayout.finishRefresh();
        }
        this.withdrawDetailList.addAll(withdrawDetailList);
        adapter.setWithdrawList(this.withdrawDetailList);
        adapter.notifyDataSetChanged();
        if (withdrawDetailList.size() == 0) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        refreshLayout.finishLoadMore();
    }

}
