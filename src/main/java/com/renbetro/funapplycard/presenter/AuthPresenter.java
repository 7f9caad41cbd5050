/*
 * Runs identity verification through doPost under the command member/userAnth. On code 00000 it
 * writes the submitted card number and name into the shared user info from Config and sets is_auth
 * to "1" before calling ICommon.onSuccess, so the callback already sees the updated info. The
 * server message is toasted after the outcome, on success and failure alike.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.iview.ICommon;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.PromptUtil;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthPresenter extends BasePresenter {

    private static final String TAG = "AuthPresenter";

    ICommon iCommon;

    public AuthPresenter(Context context, ICommon iCommon) {
        super(context);

        this.iCommon = iCommon;
    }

    public void auth(String mobile, String smsCode, String name, String cardNO) {
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("smsCode", smsCode);
        param.put("name", (URLEncoder.encode(name)));
        param.put("cardNo", cardNO);

        doPost(param, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
                if (code.equals("00000")) {
                    // The name stored here is the plain parameter, not the URL-encoded copy sent
                    // in the map.
                    Config.get().getUserInfo().setCard_no(cardNO);
                    Config.get().getUserInfo().setName(name);
                    Config.get().getUserInfo().setIs_auth("1");
                    iCommon.onSuccess();
                }
                PromptUtil.toastshort(mContext, message);
            }
        });

    }

    @Override
    public String getCmd() {
        return "member/userAnth";
    }
}
