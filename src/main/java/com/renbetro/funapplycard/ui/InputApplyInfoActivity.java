/*
 * Collects the applicant's name, mobile number and 18-character ID card number, then submits them
 * for a card application using the bank ids passed in the intent. On start it asks
 * GetApplyPersonPresenter for stored details, and the answer decides between an editable form and
 * a read-only view with an edit link; setEnable switches between those layouts. While the form is
 * editable the code row is visible, so saving first checks an SMS code through
 * CheckValidCodePresenter before calling ApplyPresenter. In read-only mode it applies at once, and
 * a successful apply hands the returned url to UrlActivity.
 */
package com.renbetro.funapplycard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.UrlActivity;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.iview.IGetValidCode;
import com.renbetro.funapplycard.presenter.ApplyPresenter;
import com.renbetro.funapplycard.presenter.CheckValidCodePresenter;
import com.renbetro.funapplycard.presenter.GetApplyPersonPresenter;
import com.renbetro.funapplycard.presenter.GetValidCodePresenter;
import com.renbetro.funapplycard.utils.NumberUtil;
import com.renbetro.funapplycard.utils.PromptUtil;

public class InputApplyInfoActivity extends AbstractBaseActivity implements GetApplyPersonPresenter.IApplyPersonInfoResp, IGetValidCode, ApplyPresenter.IApply {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_validCode)
    EditText etValidCode;
    @BindView(R.id.tv_getValid)
    TextView tvGetValid;
    @BindView(R.id.validCodeLayout)
    LinearLayout validCodeLayout;
    @BindView(R.id.et_cardNo)
    EditText etCardNo;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.editLayout)
    LinearLayout editLayout;
    @BindView(R.id.cancelSaveLayout)
    RelativeLayout cancelSaveLayout;

    private GetApplyPersonPresenter getApplyPersonPresenter;

    private GetValidCodePresenter getValidCodePresenter;

    private ApplyPresenter applyPresenter;

    private String bankId;
    private String chooseBankId;

    /**
     * Filled from the form on save (mobile also on a code request); the code-check callback reads
     * these fields when it fires, not when it is created.
     */
    String name;
    String mobile;
    String cardNo;
    /** The fetched values, which cancel puts back. */
    private String fetchedName, fetchedMobile, fetchedCardNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_apply_info);
        ButterKnife.bind(this);

        bankId = getIntent().getStringExtra("bankId");
        // A missing chooseBankId becomes an empty string, so toApply never receives null for it.
        chooseBankId = getIntent().getStringExtra("chooseBankId");
        if (chooseBankId == null) {
            chooseBankId = "";
        }
        getApplyPersonPresenter = new GetApplyPersonPresenter(this, this);
        // The form keeps its inflated layout until getApplyPersonInfoResp calls setEnable.
        getApplyPersonPresenter.getApplyPersonInfo();
        getValidCodePresenter = new GetValidCodePresenter(this, this);
        applyPresenter = new ApplyPresenter(this, this);
    }

    @OnClick({R.id.ib_back, R.id.tv_edit, R.id.tv_getValid, R.id.btn_save, R.id.tv_cancel, R.id.btn_save2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_edit:
                // Edit mode unlocks the fields, shows the code row, swaps the single save button
                // for the cancel/save pair and hides the edit link.
                setEnable(true, 2, false);
                break;
            case R.id.tv_cancel:
                // Back to the read-only view with the fetched values, which need no code.
                setEnable(false, 1, true);
                etName.setText(fetchedName);
                etMobile.setText(fetchedMobile);
                etCardNo.setText(fetchedCardNo);
                break;
            case R.id.tv_getValid:
                mobile = etMobile.getText().toString().trim();
                // The number is validated before a code is requested; the countdown then arrives
                // through onGetValidProgress.
                if (!NumberUtil.checkPhoneREX(mobile)) {
                    PromptUtil.toastshort(this, "请输入正确的手机号");
                    return;
                }
                getValidCodePresenter.getValidCode(mobile, true);
                break;
            case R.id.btn_save:
            case R.id.btn_save2:
                name = etName.getText().toString().trim();
                mobile = etMobile.getText().toString().trim();
                cardNo = etCardNo.getText().toString().trim();
                // Checks run in order and stop at the first failure with a toast: name present,
                // mobile present, mobile format, ID number present, then exactly 18 characters. A
                // 17-character ID number passes every earlier check and is rejected by the length
                // check.
                if (name.equals("")) {
                    PromptUtil.toastshort(this, "请输入真实姓名");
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
                if (cardNo.equals("")) {
                    PromptUtil.toastshort(this, "请输入身份证号");
                    return;
                }
                if (cardNo.length() != 18) {
                    PromptUtil.toastshort(this, "请输入正确的身份证号");
                    return;
                }
                // The code row is visible only after setEnable ran with enable true, that is while
                // editing or when the stored details were incomplete, so changed details must pass
                // an SMS check.
                if (validCodeLayout.getVisibility() == View.VISIBLE) {
                    //验证验证码
                    String validCode = etValidCode.getText().toString().trim();
                    CheckValidCodePresenter checkValidCodePresenter = new CheckValidCodePresenter(this, new CheckValidCodePresenter.ICheckValidCode() {
                        @Override
                        public void onSuccess() {
                            //验证成功
                            applyPresenter.toApply(bankId, name, mobile, cardNo, chooseBankId);
                        }
                    });
                    checkValidCodePresenter.checkValidCode(mobile, validCode);
                } else {
                    applyPresenter.toApply(bankId, name, mobile, cardNo, chooseBankId);
                }
                break;
        }
    }

    /**
     * enable unlocks the three fields and shows the code row; btnType 1 shows the single save
     * button and any other value shows the cancel/save pair; editVisible shows the edit link.
     */
    private void setEnable(boolean enable, int btnType, boolean editVisible) {
        etName.setEnabled(enable);
        etCardNo.setEnabled(enable);
        etMobile.setEnabled(enable);
        if (enable) {
            validCodeLayout.setVisibility(View.VISIBLE);
        } else {
            validCodeLayout.setVisibility(View.GONE);
        }
        if (btnType == 1) {
            btnSave.setVisibility(View.VISIBLE);
            cancelSaveLayout.setVisibility(View.GONE);
        } else {
            cancelSaveLayout.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
        }
        if (editVisible) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The fetched copies let cancel restore these values. If any value is empty, the form opens
     * editable with the code row and no edit link, and the boxes are left untouched; otherwise the
     * values fill locked fields and the edit link is shown.
     */
    @Override
    public void getApplyPersonInfoResp(String mobile, String name, String cardno) {
        this.mobile = mobile;
        this.name = name;
        this.cardNo = cardno;
        fetchedName = name;
        fetchedMobile = mobile;
        fetchedCardNo = cardno;
        if (mobile.equals("") || name.equals("") || cardNo.equals("")) {
            setEnable(true, 1, false);
        } else {
            setEnable(false, 1, true);
            etName.setText(name);
            etMobile.setText(mobile);
            etCardNo.setText(cardNo);
        }
    }

    @Override
    public void onGetValidProgress(long progress) {
        // The first tick disables the button so it cannot start a second request mid-countdown;
        // each tick shows the progress value in parentheses, for example (59).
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
        // A failure leaves the label as it is and only re-enables the button, so the user can ask
        // again.
        tvGetValid.setEnabled(true);
    }

    @Override
    public void applyResp(String url) {
        // finish removes the form, so going back from the url page does not return here.
        startActivity(new Intent(this, UrlActivity.class).putExtra("url", url));
        finish();
    }
}
