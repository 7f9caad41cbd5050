/*
 * Asks the server whether a newer Android version exists than currentVersion and passes the
 * returned type, url, version and content to IUpgrade. The caller's isShowDialog flag is passed
 * straight to doPost. When the code is anything other than "00000", the response is ignored and
 * the listener is not called.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.iview.IUpgrade;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradePresenter extends BasePresenter {
    private static final String TAG = "UpgradePresenter";
    IUpgrade iUpgrade;

    public UpgradePresenter(Context context, IUpgrade iUpgrade) {
        super(context);
        this.iUpgrade = iUpgrade;
    }

    public void checkUpgrade(String currentVersion,boolean isShowDialog){
        Map<String,String> param = new HashMap<>();
        param.put("version",currentVersion);
        param.put("client","Android");
        doPost(param, isShowDialog, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
                if(code.equals("00000")){
                    // The opt getters do not throw on missing keys: a missing type becomes 0 and
                    // missing strings become "". Note that the listener takes url before status.
                    int status = jsonObject.optInt("type");
                    String url = jsonObject.optString("url");
                    String version = jsonObject.optString("version");
                    String content = jsonObject.optString("content");
                    iUpgrade.upgrade(url,status,version,content);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "AppVersionCenter/getAppUpdate";
    }
}
