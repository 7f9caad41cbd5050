/*
 * Launch screen that fades the splash image in over two seconds while deciding where to go next. A
 * non-empty stored session id triggers autoLogin through LoginPresenter in session mode, and its
 * anonymous callback picks home or login. With no stored session it goes straight toward login.
 * Every route posts a message delayed by 2000 ms to handler, which starts the target activity with
 * a fromSplash extra and finishes this one. onDestroy drops pending messages so a late message
 * cannot launch anything.
 */
package com.renbetro.funapplycard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.iview.ILogin;
import com.renbetro.funapplycard.presenter.LoginPresenter;
import com.renbetro.funapplycard.utils.Config;

/**
 * 启动页面
 */
public class SplashActivity extends Activity implements ILogin {
    @BindView(R.id.splash)
    ImageView splash;
    /**
     * Values of Message.what understood by handler.
     */
    private final int TO_LOGIN = 1;
    private final int TO_HOME = 2;
    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        // The fade and the message delay are both 2000 ms. On the autoLogin path the delay starts
        // only after the login reply, so the screen can outlast the animation.
        alphaAnimation.setDuration(2000);

        // 设置动画监听器
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // An empty string means no stored session; equals is called on the stored value itself.
        if (!Config.get().getSessionId().equals(""))// 已存储sessionID代表已经登录过。
        {
            // The anonymous ILogin passed here receives the login result; the activity's own empty
            // loginSuccess and loginFaild are not the ones called on this path.
            loginPresenter = new LoginPresenter(SplashActivity.this, new ILogin() {
                @Override
                public void loginSuccess() {
                    handler.sendEmptyMessageDelayed(TO_HOME, 2000);
                }

                @Override
                public void loginFaild() {
                    handler.sendEmptyMessageDelayed(TO_LOGIN, 2000);
                }
            }, LoginPresenter.LOGIN_SESSION);
            loginPresenter.autoLogin();
        } else {
            handler.sendEmptyMessageDelayed(TO_LOGIN, 2000);
        }
        splash.startAnimation(alphaAnimation);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Left with back before the delay ended: go nowhere.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case TO_LOGIN:
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class).putExtra("fromSplash", true));
                    // Only the login route sets a slide transition; the home route keeps the
                    // default animation.
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    finish();
                    break;
                case TO_HOME:
                    startActivity(new Intent(SplashActivity.this, MainActivity.class).putExtra("fromSplash", true));
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages keeps a delayed TO_LOGIN or TO_HOME from starting an activity
        // after this one is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void loginSuccess() {

    }

    @Override
    public void loginFaild() {

    }
}
