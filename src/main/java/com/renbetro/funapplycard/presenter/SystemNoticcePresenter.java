/*
 * Loads the system notice messages for a mobile number, decodes the response array into
 * NoticeMessage beans and hands the list to ISystemNotice. When the code is anything other than
 * "00000", nothing happens: there is no toast and no listener call.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.NoticeMessage;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemNoticcePresenter extends BasePresenter {
    private static final String TAG = "SystemNoticcePresenter";
    ISystemNotice iSystemNotice;

    public SystemNoticcePresenter(Context context,ISystemNotice iSystemNotice) {
        super(context);
        this.iSystemNotice = iSystemNotice;
    }

    public void getSystemNotice(String mobile){
        Map<String,String> param = new HashMap<>();
        // The mobile number is the only request parameter.
        param.put("mobile",mobile);
        doPost(param, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
                if (code.equals("00000")){
                    // jsonArray must be non-null here because toString is called on it. An empty
                    // array gives an empty list, which is still forwarded.
                    List<NoticeMessage> noticeMessageList = new Gson().fromJson(jsonArray.toString(),new TypeToken<List<NoticeMessage>>(){}.getType());
                    iSystemNotice.getSystemNotice(noticeMessageList);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "message/index";
    }

    public interface ISystemNotice{
        void getSystemNotice(List<NoticeMessage> noticeMessageList);
    }
}
