/*
 * Asks the server for the payment options and reduces its reply to two flags and an amount for the
 * IPayList view. The request sends no parameters and shows a progress indicator. Only a reply code
 * of "00000" reaches the view, and any other code ends the call with nothing shown. The payType
 * array is scanned for the strings "wxpay" and "alipay", and the money value is passed on as the
 * text it arrived in.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.iview.IPayList;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPayListPresenter extends BasePresenter {

    private static final String TAG = GetPayListPresenter.class.getSimpleName();

    IPayList iPayList;
    public GetPayListPresenter(Context context, IPayList iPayList) {
        super(context);
        this.iPayList = iPayList;
    }
    public void getPayList() {

        doPost(null, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject result, JSONArray data) throws JSONException {
                if (code.equals("00000")) {

                    // optString gives an empty string when "money" is absent.
                    String money = result.optString("money");
                    boolean wx = false;
                    boolean zfb = false;
                    JSONArray payType = result.optJSONArray("payType");
                    // Each entry is checked on its own, so order and repeats don't matter: for
                    // ["alipay","wxpay","alipay"] both flags end true. Unknown strings leave the
                    // flags as they were.
                    for (int i=0;i<payType.length();i++){
                        String payTypeItem = payType.optString(i);
                        if (payTypeItem.equals("wxpay")) {
                            wx = true;
                        } else if (payTypeItem.equals("alipay")) {
                            zfb = true;
                        }
                    }
                    iPayList.getPayListResp(wx, zfb, money);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "PayCenter/createPayInfo";
    }
}
