/*
 * Verifies a user's real name and ID number with an SMS-confirmed phone. As on the add-card
 * screen, GetValidCodePresenter is made once in onCreate and reports back through the
 * IGetValidCode callbacks, which lock the code button while the countdown runs. The submit branch
 * checks the fields one at a time and passes them to AuthPresenter, whose success callback only
 * closes the screen without setting a result.
 */
package com.renbetro.funapplycard.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.iview.ICommon;
import com.renbetro.funapplycard.iview.IGetValidCode;
import com.renbetro.funapplycard.presenter.AuthPresenter;
import com.renbetro.funapplycard.presenter.GetValidCodePresenter;
import com.renbetro.funapplycard.utils.NumberUtil;
import com.renbetro.funapplycard.utils.PromptUtil;

public class AuthActivity extends AbstractBaseActivity implements IGetValidCode {
    @BindView(R.id.et_reallyName)
    EditText etReallyName;
    @BindView(R.id.et_cardNo)
    EditText etCardNo;
    @BindView(R.id.et_validCode)
    EditText etValidCode;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.tv_getValid)
    TextView tvGetValid;
    /**
     * Kept for the life of the screen so every code request reports to the same button.
     */
    private GetValidCodePresenter getValidCodePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        ButterKnife.bind(this);
        getValidCodePresenter = new GetValidCodePresenter(this, this);
    }

    @OnClick({R.id.ib_back, R.id.tv_getValid, R.id.btn_auth})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_getValid:
                String validMobile = etMobile.getText().toString().trim();
                // The phone must pass NumberUtil.checkPhoneREX before a code is requested;
                // otherwise a toast shows and nothing is sent.
                boolean isMobile = NumberUtil.checkPhoneREX(validMobile);
                if (!isMobile) {
                    PromptUtil.toastshort(this, "请输入正确的手机号");
                    return;
                }
                getValidCodePresenter.getValidCode(validMobile, true);
                break;
            // Checks go name, ID, mobile, code, each returning at the first problem. Empty fields
            // and malformed ones get separate messages.
            case R.id.btn_auth:
                String name = etReallyName.getText().toString().trim();
                String cardNo = etCardNo.getText().toString().trim();
                String smsCode = etValidCode.getText().toString().trim();
                String mobile = etMobile.getText().toString().trim();
                if (name.equals("")) {
                    PromptUtil.toastshort(this, "请输入姓名");
                    return;
                }
                if (cardNo.equals("")) {
                    PromptUtil.toastshort(this, "请输入身份证号");
                    return;
                }
                // Only the length is checked, so any 18 characters pass, for example 18 letters.
                if (cardNo.length() != 18) {
                    PromptUtil.toastshort(this, "请输入正确的身份证号");
                    return;
                }
                if (mobile.equals("")) {
                    PromptUtil.toastshort(this, "请输入手机号");
                    return;
                }
                if (!NumberUtil.checkPhoneREX(mobile)) {
                    PromptUtil.toastshort(this, "请输入正确的手机号");
                    return;
                }

                if (smsCode.equals("")) {
                    PromptUtil.toastshort(this, "请输入验证码");
                    return;
                }

                // Success only finishes this activity; no result is set, so a caller waiting for
                // one gets the default.
                AuthPresenter authPresenter = new AuthPresenter(this, new ICommon() {
                    @Override
                    public void onSuccess() {
                        finish();
                    }
                });
                // Argument order is mobile, SMS code, name, ID number, unlike the field order on
                // screen.
                authPresenter.auth(mobile, smsCode, name, cardNo);
                break;
        }
    }

    @Override
    public void onGetValidProgress(long progress) {
        // Disabling on the first tick keeps repeated taps from starting another request while
        // counting.
        if (tvGetValid.isEnabled()) {
            tvGetValid.setEnabled(false);
        }
        // Example: progress 30 shows "(30)".
        tvGetValid.setText("(" + progress + ")");
    }

    @Override
    public void onGetValidCountDownFinish() {
        // Restores the label that the countdown text replaced, then enables the button.
        tvGetValid.setText(R.string.getValid);
        tvGetValid.setEnabled(true);
    }

    @Override
    public void onGetValidFaild() {
        // Enables the button again after a failure so the user can retry; the text is left as it
        // was.
        tvGetValid.setEnabled(true);
    }
}
