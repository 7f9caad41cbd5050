/*
 * Logs a user in with a mobile number and an SMS code, then opens MainActivity.
 * GetValidCodePresenter sends the code and drives the countdown on the get-code button through the
 * IGetValidCode callbacks. LoginPresenter checks the code and answers through ILogin. The
 * countdown is stopped in onDestroy.
 */
package com.renbetro.funapplycard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.iview.IGetValidCode;
import com.renbetro.funapplycard.iview.ILogin;
import com.renbetro.funapplycard.presenter.GetValidCodePresenter;
import com.renbetro.funapplycard.presenter.LoginPresenter;
import com.renbetro.funapplycard.utils.NumberUtil;
import com.renbetro.funapplycard.utils.PromptUtil;
import com.renbetro.funapplycard.utils.SharePreferenceUtil;

public class LoginActivity extends AbstractBaseActivity implements IGetValidCode, ILogin {

    @BindView(R.id.et_loginMobile)
    EditText etLoginMobile;
    @BindView(R.id.tv_getValid)
    TextView tvGetValid;
    @BindView(R.id.et_loginCode)
    EditText etLoginCode;
    private LoginPresenter loginPresenter;
    private GetValidCodePresenter getValidCodePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);


        getValidCodePresenter = new GetValidCodePresenter(this, this);
        loginPresenter = new LoginPresenter(this, this, LoginPresenter.LOGIN_VALID);
        String mobile = SharePreferenceUtil.get().getString("mobile");
        etLoginMobile.setText(mobile);
        // The last saved number is prefilled, and the cursor is placed after its last digit so
        // typing continues at the end.
        etLoginMobile.setSelection(mobile.length());
    }

    @OnClick({R.id.btn_login, R.id.tv_getValid})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                String loginMobile = etLoginMobile.getText().toString().trim();
                String code = etLoginCode.getText().toString().trim();
                // The number format is checked before the code is checked for emptiness; the
                // code's value is left to LoginPresenter.
                if (!NumberUtil.checkPhoneREX(loginMobile)) {
                    PromptUtil.toastshort(this, "请输入正确的手机号");
                    return;
                }
                if (code.equals("")) {
                    PromptUtil.toastshort(this, "请输入验证码");
                    return;
                }
                loginPresenter.login(loginMobile, code, true);
                break;
            case R.id.tv_getValid:
                String validMobile = etLoginMobile.getText().toString().trim();
                boolean isMobile = NumberUtil.checkPhoneREX(validMobile);
                if (!isMobile) {
                    PromptUtil.toastshort(this, "请输入正确的手机号");
                    return;
                }
                getValidCodePresenter.getValidCode(validMobile, true);
                break;
        }
    }

    @Override
    public void onGetValidProgress(long progress) {
        // The first tick disables the button and each tick shows the progress value in
        // parentheses; finishing the countdown or a failure re-enables it.
        if (tvGetValid.isEnabled()) {
            tvGetValid.setEnabled(false);
        }
        tvGetValid.setText("(" + progress + ")");
    }

    @Override
    public void onGetValidCountDownFinish() {
        tvGetValid.setText(R.string.getValid);
        tvGetValid.setEnabled(true);
    }

    @Override
    public void onGetValidFaild() {
        tvGetValid.setEnabled(true);
    }

    @Override
    public void loginSuccess() {
        // finish drops the login screen, so going back from MainActivity does not return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void loginFaild() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer update the button of a destroyed screen.
        getValidCodePresenter.stopTimeDown();
    }
}
