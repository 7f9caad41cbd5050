/*
 * Sends this device's JPush registration ID to the server through doPost, with the flag set to
 * false. The callback body is empty, so the response, including any error code, is ignored and no
 * caller learns the outcome.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationIdPresenter extends BasePresenter {
    private static final String TAG = "RegistrationIdPresenter";

    public RegistrationIdPresenter(Context context) {
        super(context);
    }

    public void registrationPush(){
        Map<String,String> param = new HashMap<>();
        // The ID is read from JPushInterface at call time, using the context held by the base
        // class. Whatever the SDK returns is sent as is, with no check for an empty value.
        param.put("registrationId", JPushInterface.getRegistrationID(mContext));
        doPost(param, false, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {

            }
        });
    }

    @Override
    public String getCmd() {
        return "member/registration";
    }
}
