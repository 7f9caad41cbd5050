/*
 * Tells the server to end the session and calls the ICommon view's onSuccess when the reply code
 * is "00000". No parameters are sent and progress is shown. Other codes call nothing, so the view
 * hears only of success.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.iview.ICommon;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoutPresenter extends BasePresenter {

    private static final String TAG = LogoutPresenter.class.getSimpleName();

    ICommon iCommon;
    public LogoutPresenter(Context context, ICommon iCommon) {
        super(context);
        this.iCommon = iCommon;
    }

    public void logout() {

        doPost(null, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject result, JSONArray data) throws JSONException {
                // This method clears no stored session data itself.
                if (code.equals("00000")) {
                    iCommon.onSuccess();
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "welcome/logout";
    }
}
