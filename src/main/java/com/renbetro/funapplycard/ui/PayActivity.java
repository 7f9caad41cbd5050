/*
 * Shows the amount to pay and the enabled payment methods, then starts a payment with the chosen
 * one. GetPayListPresenter reports through getPayListResp which of WeChat and Alipay are available
 * and what the amount is. That callback stores money and may switch payType, and the pay button
 * later sends both to PayPresenter. For Alipay, the returned order string is paid through PayTask
 * on a worker thread and the result is handled back on the UI thread. On success the stored user
 * is marked as agent and a non-cancelable dialog opens; its close button sets RESULT_OK and
 * finishes the activity.
 */
package com.renbetro.funapplycard.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.UrlActivity;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.iview.IPay;
import com.renbetro.funapplycard.iview.IPayList;
import com.renbetro.funapplycard.presenter.GetPayListPresenter;
import com.renbetro.funapplycard.presenter.PayPresenter;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.PromptUtil;

import java.util.Map;

public class PayActivity extends AbstractBaseActivity implements IPayList {
    /**
     * Current payment method; the code only ever sets it to "wxpay" or "alipay".
     */
    String payType="wxpay";
    @BindView(R.id.tv_stayPay)
    TextView tvStayPay;
    @BindView(R.id.img_wx_select)
    ImageView imgWxSelect;
    @BindView(R.id.img_zfb_select)
    ImageView imgZfbSelect;
    @BindView(R.id.wxPayLayout)
    RelativeLayout wxPayLayout;
    @BindView(R.id.zfbPayLayout)
    RelativeLayout zfbPayLayout;
    @BindView(R.id.img_protocal)
    ImageView imgProtocal;
    private GetPayListPresenter getPayListPresenter;
    private Dialog paySuccessDialog;

    /**
     * Empty until getPayListResp stores the amount; the pay button sends whatever is here.
     */
    private String money="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);

        getPayListPresenter=new GetPayListPresenter(this,this);
        getPayListPresenter.getPayList();

        paySuccessDialog = new Dialog(this, R.style.DialogStyle);
        paySuccessDialog.setContentView(R.layout.dialog_pay_success);
        // Neither back nor an outside touch closes the dialog, so the close icon is the only way
        // out, and that is the path that sets RESULT_OK.
        paySuccessDialog.setCancelable(false);
        paySuccessDialog.setCanceledOnTouchOutside(false);
        ImageView imgClose = paySuccessDialog.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paySuccessDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @OnClick({R.id.ib_back, R.id.btn_pay, R.id.tv_protocal, R.id.img_setting,R.id.wxPayLayout, R.id.zfbPayLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_pay:
                PayPresenter payPresenter=new PayPresenter(PayActivity.this, new IPay() {
                    @Override
                    public void getPaySuccess(final String payInfo) {
                        if (payType.equals("alipay")){
                            // payV2 blocks while the payment runs, so it is called off the main
                            // thread, and its result is posted back with runOnUiThread before any
                            // view is touched.
                            new Thread(){
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayActivity.this);
                                    final Map<String, String> result = alipay.payV2(payInfo, true);
                                    PayActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only resultStatus "9000" takes the success branch;
                                            // any other status shows the returned memo as a toast.
                                            if (result.get("resultStatus").equals("9000")){
                                                // Sets is_agent to "1" on the user object held by
                                                // Config.
                                                Config.get().getUserInfo().setIs_agent("1");

                                                paySuccessDialog.show();
                                            }else {
                                                PromptUtil.toastshort(PayActivity.this,result.get("memo"));

                                            }
                                        }
                                    });
                                }
                            }.start();
                        }

                    }

                    @Override
                    public void getPayFaild(String msg) {

                    }
                });
                payPresenter.pay(payType,money);
                break;
            case R.id.img_setting:
                startActivity(new Intent(this,SettingActivity.class));

                break;
            case R.id.tv_protocal:

                // Opens the service protocol in UrlActivity, with "member/protocol" appended to
                // the configured server url.
                startActivity(new Intent(this, UrlActivity.class).putExtra("url",Config.get().getServerUrl()+"member/protocol").putExtra("urlTitle","趣办卡服务协议"));
                break;
            case R.id.wxPayLayout:
                // Each method row sets payType and moves the check mark to its own icon, turning
                // the other icon gray.
                payType="wxpay";
                imgWxSelect.setBackgroundResource(R.drawable.pay_checked);
                imgZfbSelect.setBackgroundResource(android.R.color.darker_gray);
                break;
            case R.id.zfbPayLayout:
                payType="alipay";
                imgZfbSelect.setBackgroundResource(R.drawable.pay_checked);
                imgWxSelect.setBackgroundResource(android.R.color.darker_gray);
                break;
        }
    }

    @Override
    public void getPayListResp(boolean wx, boolean zfb, String money) {
        this.money=money;
        // When WeChat is unavailable its row is hidden and Alipay is selected, since payType would
        // otherwise keep its "wxpay" default.
        if (!wx){
            wxPayLayout.setVisibility(View.GONE);
            payType="alipay";
            imgZfbSelect.setBackgroundResource(R.drawable.pay_checked);
        }
        if (!zfb){
            zfbPayLayout.setVisibility(View.GONE);
        }
        // The amount is shown with the yuan suffix, e.g. money "99" displays "99元".
        tvStayPay.setText(money+"元");

    }
}
