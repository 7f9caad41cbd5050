/*
 * Hosts four bottom tabs and swaps fragments in one container when the RadioGroup selection
 * changes. Each fragment is created and added on its first visit, and after that it is only hidden
 * and shown, so it stays alive across tab switches. currentCheck remembers the last tab actually
 * shown, which lets a refused personal-center selection be rolled back. Back presses go through
 * exit, which can let the cheats tab absorb one and otherwise needs a second press within two
 * seconds to quit.
 */
package com.renbetro.funapplycard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.ui.fragment.CheatsFragment;
import com.renbetro.funapplycard.ui.fragment.HomeFragment;
import com.renbetro.funapplycard.ui.fragment.MoneyFragment;
import com.renbetro.funapplycard.ui.fragment.PersonalCenterFragment;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.PromptUtil;

public class MainActivity extends AbstractBaseActivity implements RadioGroup.OnCheckedChangeListener {


    @BindView(R.id.rg)
    RadioGroup radioGroup;

    private FragmentManager fragmentManager;

    private HomeFragment homeFragment;
    private MoneyFragment moneyFragment;
    private CheatsFragment cheatsFragment;
    private PersonalCenterFragment personalCenterFragment;

    /**
     * Holds -1 until onCreate selects the home tab.
     */
    int currentCheck = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();

        showFragment(1);
        // The button is checked before the listener is attached, so this selection does not run
        // showFragment a second time.
        radioGroup.check(R.id.rb_home);
        currentCheck = R.id.rb_home;
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void showFragment(int page) {

        // Every existing fragment is hidden first and then the chosen one is shown or added in the
        // same transaction, so only that page is visible after commit; a page number outside 1 to
        // 4 just hides them all.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideFragments(ft);
        switch (page) {
            case 1:
                if (homeFragment != null) {
                    ft.show(homeFragment);
                } else {
                    homeFragment = HomeFragment.getInstance();
                    ft.add(R.id.fl_content_main, homeFragment);
                }
                break;
            case 2:
                if (moneyFragment != null) {
                    ft.show(moneyFragment);
                } else {
                    moneyFragment = MoneyFragment.getInstance();
                    ft.add(R.id.fl_content_main, moneyFragment);
                }
                break;
            case 3:
                if (cheatsFragment != null) {
                    ft.show(cheatsFragment);
                } else {
                    cheatsFragment = CheatsFragment.getInstance();
                    ft.add(R.id.fl_content_main, cheatsFragment);
                }
                break;
            case 4:
                if (personalCenterFragment != null) {
                    ft.show(personalCenterFragment);
                } else {
                    personalCenterFragment = PersonalCenterFragment.getInstance();
                    ft.add(R.id.fl_content_main, personalCenterFragment);
                }
                break;
            default:
                break;
        }
        ft.commit();
    }

    public void hideFragments(FragmentTransaction ft) {
        if (homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (moneyFragment != null) {
            ft.hide(moneyFragment);
        }
        if (cheatsFragment != null) {
            ft.hide(cheatsFragment);
        }
        if (personalCenterFragment != null) {
            ft.hide(personalCenterFragment);
        }

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_home:
                showFragment(1);
                break;
            case R.id.rb_money:
                showFragment(2);
                break;
            case R.id.rb_cheats:
                showFragment(3);
                break;
            case R.id.rb_personalCenter:

                // Only users whose is_agent is "1" may open this tab. Otherwise the group is
                // checked back to currentCheck, which runs this listener again and reshows that
                // tab, then PayActivity opens; the return leaves currentCheck unchanged.
                if (Config.get().getUserInfo().getIs_agent().equals("1")) {
                    showFragment(4);
                } else {
                    radioGroup.check(currentCheck);
                    PromptUtil.toastshort(MainActivity.this,"请先成为会员");
                    startActivity(new Intent(MainActivity.this,PayActivity.class));
                    return;
                }
                break;
        }
        currentCheck = checkedId;
    }


    /**
     * Checking a button goes through onCheckedChanged, so the money page is shown as if it had
     * been tapped.
     */
    public void toMyMoney() {
        radioGroup.check(R.id.rb_money);
    }

    /**
     * Works the same way for the cheats tab.
     */
    public void toWithdrawRule() {
        radioGroup.check(R.id.rb_cheats);
    }

    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled here, and returning true stops the
        // default back handling, which would finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {

        // On the cheats tab, a true isCanBack ends the press here without the exit prompt.
        if (cheatsFragment != null && currentCheck == R.id.rb_cheats) {
            if (cheatsFragment.isCanBack()) {
                return;
            }
        }

        // Two presses within 2000 ms quit. A press at 0 ms shows a toast and stores the time; a
        // press at 1500 ms then finishes the activity and ends the process, while a press at 2500
        // ms shows the toast again and restarts the window. mExitTime starts at 0, so the first
        // press always shows the toast.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            PromptUtil.toastshort(this, "再按一次退出" + getString(R.string.appName));
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }
}
