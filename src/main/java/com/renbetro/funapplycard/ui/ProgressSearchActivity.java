/*
 * Lists the user's card application orders in pages, with pull-to-refresh and load-more, and turns
 * a tapped order into a request for the search form. The list presenter answers into
 * getProgressSearch. The config presenter answers into getSearchConfig, which starts the next
 * screen. The page field is shared by the refresh handler, the load-more handler and the list
 * callback; the callback reads it to decide whether to replace or append rows.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.bean.CreditProgress;
import com.renbetro.funapplycard.bean.SearchConfig;
import com.renbetro.funapplycard.presenter.ProgressSearchListPresenter;
import com.renbetro.funapplycard.presenter.SearchConfigPresenter;
import com.renbetro.funapplycard.ui.adapter.ProgressSearchAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 进度查询: the user's card applications, paged. A tap loads the bank's search form config and
 * opens SearchInputInfoActivity with it.
 */
public class ProgressSearchActivity extends AbstractBaseActivity implements ProgressSearchListPresenter.IProgress, SearchConfigPresenter.ISearchConfig {
    /**
     * Order type sent to orderList: 1 = credit card applications.
     */
    private static final int TYPE_CREDIT_CARD = 1;

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.noneLayout)
    View noneLayout;

    /**
     * Current page. 1 means the response replaces the list instead of appending to it.
     */
    int page = 1;
    /**
     * The same list object is handed to the adapter. It must be changed in place, with clear and
     * addAll, and never reassigned, or the adapter would keep showing the old rows.
     */
    List<CreditProgress> progressList = new ArrayList<>();
    private ProgressSearchAdapter adapter;
    private ProgressSearchListPresenter progressSearchListPresenter;
    private SearchConfigPresenter searchConfigPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_search);
        ButterKnife.bind(this);

        adapter = new ProgressSearchAdapter(this, progressList);
        listview.setAdapter(adapter);
        progressSearchListPresenter = new ProgressSearchListPresenter(this, this);
        searchConfigPresenter = new SearchConfigPresenter(this, this);
        // The first page is requested right away, before the listeners are attached.
        progressSearchListPresenter.getProgressSearchList(TYPE_CREDIT_CARD, page);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from the first page, whatever page load-more had
                // reached.
                page = 1;
                progressSearchListPresenter.getProgressSearchList(TYPE_CREDIT_CARD, page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number goes up before the request, so the callback sees the new number.
                // For example, from page 1 a load-more asks for page 2, and its rows are appended.
                page++;
                progressSearchListPresenter.getProgressSearchList(TYPE_CREDIT_CARD, page);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes progressList directly. This holds because the adapter shows
                // that same list and no header rows are added.
                CreditProgress creditProgress = progressList.get(position);
                searchConfigPresenter.getSearchConfig(creditProgress.getId(), creditProgress.getBankCode());
            }
        });
    }

    @Override
    public void getProgressSearch(List<CreditProgress> creditProgressList) {
        // The first page clears old rows, shows the empty layout when nothing came back, and ends
        // the refresh animation.
        if (page == 1) {
            progressList.clear();
            if (creditProgressList.size() == 0) {
                noneLayout.setVisibility(View.VISIBLE);
            } else {
                noneLayout.setVisibility(View.GONE);
            }
            refreshLayout.finishRefresh();
        }
        // Runs for every page. After a refresh the rows of page 1 stand alone; later pages are
        // added after the existing rows.
        progressList.addAll(creditProgressList);
        adapter.notifyDataSetChanged();
        // An empty page marks that there is no more data to load.
        if (creditProgressList.size() == 0) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        // Called even after a refresh or a no-more-data finish, so the load-more state always
        // ends, whichever request was made.
        refreshLayout.finishLoadMore();
    }

    @Override
    public void getSearchConfig(List<SearchConfig> searchConfigList, String bankcode, String orderId) {
        // searchConfigList is cast to Serializable for putExtra, so the list the presenter passes
        // must itself be serializable. The SearchConfig items already are.
        startActivity(new Intent(this, SearchInputInfoActivity.class)
                .putExtra("searchConfig", (Serializable) searchConfigList)
                .putExtra("bankCode", bankcode)
                .putExtra("searchId", orderId));
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }
}
