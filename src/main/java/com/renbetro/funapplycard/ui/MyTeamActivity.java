/*
 * Hosts two team lists in one container and switches between them from a radio group. The listener
 * is set before the first check call, so checking the member button runs onCheckedChanged and adds
 * the first list. Both fragments are kept in fields and reused on later switches.
 */
package com.renbetro.funapplycard.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.ui.fragment.MyTeamFragment;

/**
 * 我的团队: members (isAgent 1) and non-members (isAgent 0), one tab each. Each list is created on
 * its first selection, then only shown or hidden, so it keeps its pages.
 */
public class MyTeamActivity extends AbstractBaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.rg_team)
    RadioGroup rgTeam;

    /**
     * Null until its tab is first chosen; after that the same instance is only hidden or shown.
     */
    private MyTeamFragment memberFragment;
    private MyTeamFragment notMemberFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        ButterKnife.bind(this);

        rgTeam.setOnCheckedChangeListener(this);
        // Must come after setOnCheckedChangeListener. Checking first would fire no callback and
        // leave the container empty.
        rgTeam.check(R.id.rb_member);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every switch hides both existing lists first, so only the chosen one is visible once the
        // transaction commits.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (memberFragment != null) {
            ft.hide(memberFragment);
        }
        if (notMemberFragment != null) {
            ft.hide(notMemberFragment);
        }
        switch (checkedId) {
            case R.id.rb_member://会员
                if (memberFragment != null) {
                    ft.show(memberFragment);
                } else {
                    memberFragment = MyTeamFragment.getInstance(1);
                    ft.add(R.id.fl_content_team, memberFragment);
                }
                break;
            case R.id.rb_notMember://非会员
                if (notMemberFragment != null) {
                    ft.show(notMemberFragment);
                } else {
                    notMemberFragment = MyTeamFragment.getInstance(0);
                    ft.add(R.id.fl_content_team, notMemberFragment);
                }
                break;
        }
        // The hide, show and add steps all go into this one transaction, so the swap is applied as
        // a whole.
        ft.commit();
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }
}
