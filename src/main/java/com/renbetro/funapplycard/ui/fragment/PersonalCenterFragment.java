/*
 * Shows the signed-in user's profile and money summary, and sends taps to other screens. setView
 * reads the user info held in Config on every resume, so changes made on other screens appear when
 * the user comes back. The click handler either opens an activity directly or asks the host
 * MainActivity to switch to its money page or its withdraw-rule page.
 */
package com.renbetro.funapplycard.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.bean.UserInfo;
import com.renbetro.funapplycard.ui.InviteActivity;
import com.renbetro.funapplycard.ui.MainActivity;
import com.renbetro.funapplycard.ui.MyCardActivity;
import com.renbetro.funapplycard.ui.MyServiceActivity;
import com.renbetro.funapplycard.ui.MyTeamActivity;
import com.renbetro.funapplycard.ui.PersonalnfoActivity;
import com.renbetro.funapplycard.ui.SettingActivity;
import com.renbetro.funapplycard.ui.SystemNoticeActivity;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.widget.CircleImageView;

/**
 * 我的页面
 */

public class PersonalCenterFragment extends Fragment {

    @BindView(R.id.img_userIcon)
    CircleImageView imgUserIcon;
    @BindView(R.id.img_iconBorder)
    ImageView imgIconBorder;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_jobNumber)
    TextView tvJobNumber;
    @BindView(R.id.tv_totalIncome)
    TextView tvTotalIncome;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.img_auth)
    ImageView imgAuth;
    Unbinder unbinder;
    /**
     * Holds the inflated layout that ButterKnife binds against.
     */
    private View contentView;

    public static PersonalCenterFragment getInstance() {
        return new PersonalCenterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_mine, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling setView here rather than in onCreateView redraws the profile and the amounts
        // each time the fragment returns to the front.
        setView();
    }

    private void setView() {
        UserInfo userInfo = Config.get().getUserInfo();
        // Glide loads the avatar URL into the circular image, tied to the host activity.
        Glide.with(getActivity()).load(userInfo.getHead_image_url()).into(imgUserIcon);
        tvNickname.setText(userInfo.getNickname());
        // The user id is shown in the job number field.
        tvJobNumber.setText(userInfo.getId());
        // Both amounts come from the money package inside the user info, not from a separate
        // request.
        tvTotalIncome.setText(userInfo.getMoneyPackage().getMoney_total());
        tvBalance.setText(userInfo.getMoneyPackage().getMoney_available());
        // Level "5", "10" and "15" show the vip, manager and chief border. Any other level hides
        // it.
        if (userInfo.getLevel().equals("5")) {
            imgIconBorder.setVisibility(View.VISIBLE);
            imgIconBorder.setImageResource(R.drawable.vip);
        } else if (userInfo.getLevel().equals("10")) {
            imgIconBorder.setVisibility(View.VISIBLE);
            imgIconBorder.setImageResource(R.drawable.manager);
        } else if (userInfo.getLevel().equals("15")) {
            imgIconBorder.setVisibility(View.VISIBLE);
            imgIconBorder.setImageResource(R.drawable.chief);
        } else {
            imgIconBorder.setVisibility(View.GONE);
        }
        // The auth badge shows only for "1". Any other value, including "0", hides it.
        if (userInfo.getIs_auth().equals("1")) {
            imgAuth.setVisibility(View.VISIBLE);
        } else {
            imgAuth.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_incomeDetail, R.id.btn_withdrawRule, R.id.btn_myTeam, R.id.btn_myCard, R.id.btn_myService, R.id.btn_systemNotice, R.id.img_inviteVip, R.id.img_inviteBan, R.id.btn_personInfo, R.id.img_setting})
    public void onViewClicked(View view) {
        // Each case is chosen by the clicked view's id and leads to one destination.
        switch (view.getId()) {
            case R.id.img_setting://系统设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            // This button and the withdraw-rule button cast the host to MainActivity, so the
            // fragment has to sit inside MainActivity for them to work.
            case R.id.btn_incomeDetail://代言收益
                ((MainActivity) getActivity()).toMyMoney();
                break;
            case R.id.btn_withdrawRule://提现规则
                ((MainActivity) getActivity()).toWithdrawRule();
                break;
            case R.id.btn_myTeam://我的团队
                startActivity(new Intent(getActivity(), MyTeamActivity.class));
                break;
            case R.id.btn_myCard://我的卡片
                startActivity(new Intent(getActivity(), MyCardActivity.class));
                break;
            case R.id.btn_myService://我的服务
                startActivity(new Intent(getActivity(), MyServiceActivity.class));
                break;
            case R.id.btn_systemNotice://系统消息
                startActivity(new Intent(getActivity(), SystemNoticeActivity.class));
                break;
            case R.id.img_inviteVip://邀请会员
                // Both invite buttons open InviteActivity with a title, plus shareFlag 1 for the
                // member invite or 2 for the card invite.
                startActivity(new Intent(getActivity(), InviteActivity.class).putExtra("urlTitle", "邀请会员").putExtra("shareFlag", 1));
                break;
            case R.id.img_inviteBan://邀请办卡
                startActivity(new Intent(getActivity(), InviteActivity.class).putExtra("urlTitle", "邀请办卡").putExtra("shareFlag", 2));
                break;
            case R.id.btn_personInfo://我的信息
                startActivity(new Intent(getActivity(), PersonalnfoActivity.class));
                break;
        }
    }
}
