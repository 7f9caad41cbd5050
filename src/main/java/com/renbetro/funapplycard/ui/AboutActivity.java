/*
 * Static screen that only shows the app's version name, looked up through Config when the screen
 * is created; the back arrow closes it.
 */
package com.renbetro.funapplycard.ui;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.utils.Config;

/**
 * 关于我们
 */
public class AboutActivity extends AbstractBaseActivity {

    @BindView(R.id.tv_versionName)
    TextView tvVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        // The label is built once in onCreate and is not refreshed while the screen stays open.
        tvVersionName.setText("版本号：" + Config.get().getVersionName(this));
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        // Only closes this screen; nothing is returned to the caller.
        finish();
    }
}
