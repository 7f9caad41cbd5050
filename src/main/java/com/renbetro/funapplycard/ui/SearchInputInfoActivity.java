/*
 * Collects the details that a bank's application-progress query needs and sends them. The list of
 * SearchConfig items in the starting Intent decides which input rows appear and which are
 * prefilled and locked. A bankCode and searchId come in the same Intent; they build the
 * image-captcha URL and go with every request. The SMS-code button validates the mobile number and
 * asks GetValidCodePresenter for a code, which then drives the countdown callbacks at the bottom.
 * The search button sends all fields to SearchProgressPresenter and shows its reply in a dialog.
 */
package com.renbetro.funapplycard.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.bean.SearchConfig;
import com.renbetro.funapplycard.iview.IGetValidCode;
import com.renbetro.funapplycard.presenter.GetValidCodePresenter;
import com.renbetro.funapplycard.presenter.SearchProgressPresenter;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.NumberUtil;
import com.renbetro.funapplycard.utils.PromptUtil;

import java.util.List;
import java.util.Random;

public class SearchInputInfoActivity extends AbstractBaseActivity implements IGetValidCode {
    /**
     * Key strings in SearchConfig.getKey() that onCreate maps to input rows; other keys are
     * skipped.
     */
    private static final String NAME = "name";
    private static final String CARD_NO = "card_no";
    private static final String MOBILE = "mobile";
    private static final String IMG_CODE = "img_verification_code";
    private static final String MOBILE_CODE = "mobile_verification_code";
    private static final String APPLY_NUMBER = "apply_number";

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_cardNo)
    TextView tvCardNo;
    @BindView(R.id.et_cardNo)
    EditText etCardNo;
    @BindView(R.id.tv_paperNo)
    TextView tvPaperNo;
    @BindView(R.id.et_paperNo)
    EditText etPaperNo;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.tv_mobileCode)
    TextView tvMobileCode;
    @BindView(R.id.et_validCode)
    EditText etValidCode;
    @BindView(R.id.tv_imageCode)
    TextView tvImageCode;
    @BindView(R.id.et_imageCode)
    EditText etImageCode;
    @BindView(R.id.img_getValid)
    ImageView imgGetValid;
    @BindView(R.id.tv_getValid)
    TextView tvGetValid;
    @BindView(R.id.nameLayout)
    LinearLayout nameLayout;
    @BindView(R.id.cardNoLayout)
    LinearLayout cardNoLayout;
    @BindView(R.id.mobileLayout)
    LinearLayout mobileLayout;
    @BindView(R.id.mobileCodeLayout)
    LinearLayout mobileCodeLayout;
    @BindView(R.id.paperNoLayout)
    LinearLayout paperNoLayout;
    @BindView(R.id.imageCodeLayout)
    LinearLayout imageCodeLayout;

    /**
     * Read from the "searchConfig", "bankCode" and "searchId" Intent extras in onCreate.
     */
    private List<SearchConfig> searchConfigList;
    private String bankCode;
    private String searchId;
    private GetValidCodePresenter getValidCodePresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_search_info);
        ButterKnife.bind(this);
        searchConfigList = (List<SearchConfig>) getIntent().getSerializableExtra("searchConfig");
        bankCode = getIntent().getStringExtra("bankCode");
        searchId = getIntent().getStringExtra("searchId");
        getValidCodePresenter = new GetValidCodePresenter(this,this);
        // Only rows named by a config entry are made visible here. An empty value leaves the field
        // editable; any other value is filled in and locked, so the user cannot change data the
        // caller already supplied.
        for (int i = 0; i < searchConfigList.size(); i++) {
            SearchConfig searchConfig = searchConfigList.get(i);
            switch (searchConfig.getKey()) {
                case NAME:
                    nameLayout.setVisibility(View.VISIBLE);
                    if (searchConfig.getValue().equals("")) {
                        etName.setEnabled(true);
                    }else {
                        etName.setEnabled(false);
                        etName.setText(searchConfig.getValue());
                    }
                    break;
                case CARD_NO:
                    cardNoLayout.setVisibility(View.VISIBLE);
                    if (searchConfig.getValue().equals("")) {
                        etCardNo.setEnabled(true);
                    }else {
                        etCardNo.setEnabled(false);
                        etCardNo.setText(searchConfig.getValue());
                    }
                    break;
                case MOBILE:
                    mobileLayout.setVisibility(View.VISIBLE);
                    if (searchConfig.getValue().equals("")) {
                        etMobile.setEnabled(true);
                    }else {
                        etMobile.setEnabled(false);
                        etMobile.setText(searchConfig.getValue());
                    }
                    break;
                case MOBILE_CODE:
                    mobileCodeLayout.setVisibility(View.VISIBLE);
                    break;
                case IMG_CODE:
                    imageCodeLayout.setVisibility(View.VISIBLE);
                    // The random float makes each URL different, so Glide, which caches by URL,
                    // fetches a new captcha image. For example, bankCode "B" and searchId "7" give
                    // a URL ending in "B/refreshVerifyCode?id=7&random=0.42".
                    Glide.with(this).load(Config.get().getValidCodeUrl() + bankCode
                            + "/refreshVerifyCode?id=" + searchId + "&random=" + new Random().nextFloat())
                            .into(imgGetValid);
                    break;
                case APPLY_NUMBER:
                    paperNoLayout.setVisibility(View.VISIBLE);
                    if (searchConfig.getValue().equals("")) {
                        etPaperNo.setEnabled(true);
                    }else {
                        etPaperNo.setEnabled(false);
                        etPaperNo.setText(searchConfig.getValue());
                    }
                    break;
            }
        }
    }

    @OnClick({R.id.ib_back, R.id.img_getValid, R.id.tv_getValid, R.id.btn_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_search:
                // All six fields are read whether their rows are visible or not; a hidden row adds
                // its text, which is empty unless onCreate prefilled it. No field is checked
                // before the query is sent.
                String validMobile = etMobile.getText().toString().trim();
                String cardNum = etCardNo.getText().toString().trim();
                String verify_code = etImageCode.getText().toString().trim();
                String appi_app_id = etPaperNo.getText().toString().trim();
                String validCode = etValidCode.getText().toString().trim();
                String name = etName.getText().toString().trim();
                // A new presenter is built on each tap; its callback loads a fresh captcha and
                // then shows the returned message in a dialog that closes on confirm.
                SearchProgressPresenter searchProgressPresenter = new SearchProgressPresenter(this, new SearchProgressPresenter.ISearchProgress() {
                    @Override
                    public void onSearchProgressResp(String message) {
                        Glide.with(SearchInputInfoActivity.this).load(Config.get().getValidCodeUrl() + bankCode
                                + "/refreshVerifyCode?id=" + searchId + "&random=" + new Random().nextFloat())
                                .into(imgGetValid);
                        showDialog("进度查询", message, "知道了", new OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                dismissDialog();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                });
                // The argument order here is searchId, card, mobile, image code, SMS code, apply
                // number and name, which is not the same as the order in getSearchValidCode below.
                searchProgressPresenter.searchProgress(searchId, cardNum, validMobile, verify_code, validCode, appi_app_id, name);
                break;
            case R.id.img_getValid:
                // Tapping the captcha image reloads it with a new random suffix.
                Glide.with(this).load(Config.get().getValidCodeUrl() + bankCode + "/refreshVerifyCode?id=" + searchId + "&random=" + new Random().nextFloat()).into(imgGetValid);
                break;
            case R.id.tv_getValid:
                String validMobile2 = etMobile.getText().toString().trim();
                String cardNum2 = etCardNo.getText().toString().trim();
                String verify_code2 = etImageCode.getText().toString().trim();
                String appi_app_id2 = etPaperNo.getText().toString().trim();
                String name2 = etName.getText().toString().trim();
                // Only the mobile number is checked before an SMS code is requested; the other
                // fields are sent as typed.
                boolean isMobile = NumberUtil.checkPhoneREX(validMobile2);
                if (!isMobile){
                    PromptUtil.toastshort(this,"请输入正确的手机号");
                    return;
                }
                // Here bankCode comes last and there is no SMS code; an invalid number stops the
                // request before this point, with only a toast.
                getValidCodePresenter.getSearchValidCode(searchId, validMobile2, cardNum2, verify_code2, appi_app_id2, name2,bankCode);
                break;
        }
    }


    @Override
    public void onGetValidProgress(long progress) {
        if (tvGetValid.isEnabled()){
            tvGetValid.setEnabled(false);
        }
        tvGetValid.setText("(" + progress + ")");
    }

    @Override
    public void onGetValidCountDownFinish() {
        // Puts back the original label and enables the button, ready for another request.
        tvGetValid.setText(R.string.getValid);
        tvGetValid.setEnabled(true);
    }

    @Override
    public void onGetValidFaild() {
        // Enables the button again but leaves its text as it is.
        tvGetValid.setEnabled(true);
    }
}
