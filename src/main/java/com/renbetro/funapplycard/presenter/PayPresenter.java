/*
 * Starts a payment of a given amount with a chosen method and hands the server's payment string to
 * the IPay view. money and payType are sent as given, and progress is shown. On "00000" the
 * "payInfo" text goes to getPaySuccess. Any other code only shows the server message as a toast,
 * and the view gets no failure call.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.iview.IPay;
import com.renbetro.funapplycard.utils.PromptUtil;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenter extends BasePresenter {

    private static final String TAG = PayPresenter.class.getSimpleName();

    IPay iPay;
    public PayPresenter(Context context, IPay iPay) {
        super(context);
        this.iPay = iPay;
    }
    public void pay(String payType, String money) {

        Map<String, String> param = new HashMap<>();
        param.put("money", money);
        param.put("payType", payType);
        doPost(param, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject result, JSONArray data) throws JSONException {
                if (code.equals("00000")) {
                    // optString gives an empty string if "payInfo" is absent, so the view can
                    // receive "" on success.
                    String payInfo = result.optString("payInfo");
                    iPay.getPaySuccess(payInfo);
                } else {
                    PromptUtil.toastshort(mContext, message);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "PayCenter/doPayAgentFee";
    }
}
