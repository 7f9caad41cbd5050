/*
 * Collects identity, bank card and phone details, requests an SMS code and submits a new bank
 * card. onCreate binds the views, creates one GetValidCodePresenter, shows the bank name live from
 * the typed card number, and prefills name, ID and mobile when the stored user's is_auth flag is
 * "1". A click either requests a code after a phone check, or checks every field in turn and hands
 * them to AddBankCardPresenter. The presenter drives the code button through the IGetValidCode
 * callbacks: progress disables it and shows a count, and finish or failure enables it again.
 */
package com.renbetro.funapplycard.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.bean.UserInfo;
import com.renbetro.funapplycard.iview.ICommon;
import com.renbetro.funapplycard.iview.IGetValidCode;
import com.renbetro.funapplycard.presenter.AddBankCardPresenter;
import com.renbetro.funapplycard.presenter.GetValidCodePresenter;
import com.renbetro.funapplycard.utils.BankInfoBean;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.NumberUtil;
import com.renbetro.funapplycard.utils.PromptUtil;

public class AddBankCardActivity extends AbstractBaseActivity implements IGetValidCode {

    @BindView(R.id.et_reallyName)
    EditText etReallyName;
    @BindView(R.id.et_cardNo)
    EditText etCardNo;
    @BindView(R.id.et_bankNumber)
    EditText etBankNumber;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_validCode)
    EditText etValidCode;
    @BindView(R.id.tv_getValid)
    TextView tvGetValid;
    @BindView(R.id.tv_bankName)
    TextView tvBankName;
    /**
     * Created once in onCreate and reused for every code request on this screen, so its countdown
     * callbacks come back to this activity.
     */
    private GetValidCodePresenter getValidCodePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        ButterKnife.bind(this);
        // This activity is passed twice, once of them as the IGetValidCode view that receives the
        // countdown and failure callbacks below.
        getValidCodePresenter = new GetValidCodePresenter(this, this);
        etBankNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String cardNum = s.toString().trim();
                // The label only changes when the trimmed number passes NumberUtil.checkBankCard,
                // so a half-typed or invalid number leaves the last detected bank name on screen.
                if (NumberUtil.checkBankCard(cardNum)) {
                    BankInfoBean bankInfoBean = new BankInfoBean(cardNum);
                    String bankName = bankInfoBean.getBankName();
                    tvBankName.setText(bankName);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Prefill runs only when is_auth equals "1"; the three fields stay editable, and the bank
        // number and code are always left for the user.
        if (Config.get().getUserInfo().getIs_auth().equals("1")) {
            UserInfo userInfo = Config.get().getUserInfo();
            etReallyName.setText(userInfo.getName());
            etCardNo.setText(userInfo.getCard_no());
            etMobile.setText(userInfo.getMobile());
        }
    }

    @OnClick({R.id.ib_back, R.id.tv_getValid, R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_getValid:
                // The phone is checked before any request, so a bad number shows a toast and never
                // starts the countdown.
                String validMobile = etMobile.getText().toString().trim();
                boolean isMobile = NumberUtil.checkPhoneREX(validMobile);
                if (!isMobile) {
                    PromptUtil.toastshort(this, "请输入正确的手机号");
                    return;
                }
                getValidCodePresenter.getValidCode(validMobile, true);
                break;
            // Checks run top to bottom and return at the first failure, so each tap shows at most
            // one toast. Example: a 17-character ID stops at the first check even if every other
            // field is valid.
            case R.id.btn_add:
                String cardNo = etCardNo.getText().toString().trim();
                String name = etReallyName.getText().toString().trim();
                String bankNum = etBankNumber.getText().toString().trim();
                String mobile = etMobile.getText().toString().trim();
                String smsCode = etValidCode.getText().toString().trim();
                // Only the length is checked: any 18 characters pass, and an empty string already
                // fails the length test.
                if (cardNo.equals("") || cardNo.length() != 18) {
                    PromptUtil.toastshort(this, "请输入身份证号");
                    return;
                }

                if (name.equals("")) {
                    PromptUtil.toastshort(this, "请输入真实姓名");
                    return;
                }
                if (bankNum.equals("") || !NumberUtil.checkBankCard(bankNum)) {
                    PromptUtil.toastshort(this, "请输入银行卡");
                    return;
                }
                if (mobile.equals("") || !NumberUtil.checkPhoneREX(mobile)) {
                    PromptUtil.toastshort(this, "请输入手机号");
                    return;
                }
                if (smsCode.equals("")) {
                    PromptUtil.toastshort(this, "请输入验证码");
                    return;
                }
                // A new presenter is made per submit. Its onSuccess sets RESULT_OK so the
                // launching screen can see that a card was added, then closes this one.
                AddBankCardPresenter addBankCardPresenter = new AddBankCardPresenter(this, new ICommon() {
                    @Override
                    public void onSuccess() {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                // Argument order is bank number, name, mobile, SMS code, ID number.
                addBankCardPresenter.addBankCard(bankNum, name, mobile, smsCode, cardNo);
                break;
        }
    }

    @Override
    public void onGetValidProgress(long progress) {
        // The first tick disables the button, so taps during the countdown do nothing; later ticks
        // skip the call because it is already disabled.
        if (tvGetValid.isEnabled()) {
            tvGetValid.setEnabled(false);
        }
        // Example: a progress of 42 shows "(42)" in place of the button label.
        tvGetValid.setText("(" + progress + ")");
    }

    @Override
    public void onGetValidCountDownFinish() {
        // Puts the original label back over the last count before enabling the button again.
        tvGetValid.setText(R.string.getValid);
        tvGetValid.setEnabled(true);
    }

    @Override
    public void onGetValidFaild() {
        // On failure the button is enabled again, but its text is not reset here.
        tvGetValid.setEnabled(true);
    }
}
