/*
 * Checks an SMS verification code against a mobile number under the command
 * Validate/validateSmscode. The nested ICheckValidCode hears only of success; a failing check
 * toasts the server message and gives the view no callback.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.utils.PromptUtil;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckValidCodePresenter extends BasePresenter {

    private static final String TAG = "CheckValidCodePresenter";
    ICheckValidCode iCheckValidCode;

    public interface ICheckValidCode {
        void onSuccess();
    }

    public CheckValidCodePresenter(Context context, ICheckValidCode iCheckValidCode) {
        super(context);

        this.iCheckValidCode = iCheckValidCode;
    }

    public void checkValidCode(String mobile, String smsCode) {

        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        // The parameter key here is smscode in lower case, while other presenters send smsCode.
        param.put("smscode", smsCode);

        doPost(param, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
                // Success shows no toast, so the view decides what to show next.
                if (code.equals("00000")) {
                    iCheckValidCode.onSuccess();
                } else {
                    PromptUtil.toastshort(mContext, message);
                }
            }
        });


    }

    @Override
    public String getCmd() {
        return "Validate/validateSmscode";
    }
}
