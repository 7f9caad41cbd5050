/*
 * Shows a paged list of team members that MyTeamPresenter fetches for the agent flag given to
 * getInstance. Refresh resets page to 1 and load-more raises it by 1. getMyTeamResp clears the
 * list on page 1 and otherwise appends, and an empty page ends load-more.
 */
package com.renbetro.funapplycard.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.bean.UserInfo;
import com.renbetro.funapplycard.presenter.MyTeamPresenter;
import com.renbetro.funapplycard.ui.adapter.MyTeamAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的团队
 */

public class MyTeamFragment extends Fragment implements MyTeamPresenter.IMyTeam {


    Unbinder unbinder;

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * The page requested next. getMyTeamResp reads it to choose between replacing the rows and
     * appending to them.
     */
    int page = 1;
    @BindView(R.id.noneLayout)
    LinearLayout noneLayout;
    private int isAgent;
    private MyTeamPresenter myTeamPresenter;
    private MyTeamAdapter teamAdapter;
    /**
     * Belongs to the fragment and is shared with the adapter. The adapter is redrawn with
     * notifyDataSetChanged after each change to the list.
     */
    List<UserInfo> teamList=new ArrayList<>();

    /**
     * Stores the flag under "isagent". onCreateView reads that argument, so the fragment has to be
     * created here.
     */
    public static MyTeamFragment getInstance(int isAgent){
        MyTeamFragment myTeamFragment=new MyTeamFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("isagent",isAgent);
        myTeamFragment.setArguments(bundle);
        return myTeamFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView=inflater.inflate(R.layout.refresh_listview,container,false);
        isAgent=getArguments().getInt("isagent");
        myTeamPresenter=new MyTeamPresenter(getActivity(),this);
        // A new view starts again from page 1, which replaces the rows kept from the last one.
        page=1;
        myTeamPresenter.getTeam(isAgent,page);
        unbinder= ButterKnife.bind(this,contentView);
        teamAdapter=new MyTeamAdapter(getActivity(),teamList);
        listview.setAdapter(teamAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page=1;
                myTeamPresenter.getTeam(isAgent,page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: after page 1 has loaded, a pull-up asks for page 2, and its members are
                // appended to the list.
                page++;
                myTeamPresenter.getTeam(isAgent,page);
            }
        });
        return contentView;
    }

    @Override
    public void getMyTeamResp(List<UserInfo> teamList) {
        // On page 1 the old rows are cleared, and the empty layout shows only when that page has
        // no members.
        if(page==1){
            this.teamList.clear();
            if(teamList.size()==0){
                noneLayout.setVisibility(View.VISIBLE);
            }else{
                noneLayout.setVisibility(View.GONE);
            }
            refreshLayout.finishRefresh();
        }
        this.teamList.addAll(teamList);
        teamAdapter.notifyDataSetChanged();
        // An empty page means there are no further pages. finishLoadMore still runs to stop the
        // footer.
        if(teamList.size()==0){
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views bound in onCreateView are released with the view, and a new view binds again.
        unbinder.unbind();
    }
}
