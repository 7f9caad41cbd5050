/*
 * Loads the home screen's content in one request and hands four lists to the IHome view. It sends
 * an empty parameter map without a progress indicator, and only a "00000" reply reaches the view.
 * The reply's "message" array becomes NoticeMessage objects. "finance", "life" and "query" are
 * three arrays of the same HomeButton shape, and Gson parses each one separately.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.HomeButton;
import com.renbetro.funapplycard.bean.NoticeMessage;
import com.renbetro.funapplycard.iview.IHome;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter extends BasePresenter {

    private static final String TAG = HomePresenter.class.getSimpleName();

    IHome iHome;
    public HomePresenter(Context context, IHome iHome) {
        super(context);
        this.iHome = iHome;
    }

    public void getHomeData() {

        Map<String, String> param = new HashMap<>();
        doPost(param, false, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject result, JSONArray data) throws JSONException {
                if (code.equals("00000")) {

                    JSONArray messageArray = result.optJSONArray("message");
                    // Each list starts empty and is replaced only when its array is present. A
                    // missing section therefore reaches the view as an empty list rather than
                    // null, and the four sections don't depend on one another.
                    List<NoticeMessage> noticeMessageList = new ArrayList<>();
                    if (messageArray != null) {
                        noticeMessageList = new Gson().fromJson(messageArray.toString(), new TypeToken<List<NoticeMessage>>(){}.getType());
                    }

                    JSONArray financeArray = result.optJSONArray("finance");
                    List<HomeButton> financeList = new ArrayList<>();
                    if (financeArray != null) {
                        financeList = new Gson().fromJson(financeArray.toString(), new TypeToken<List<HomeButton>>(){}.getType());
                    }

                    JSONArray lifeArray = result.optJSONArray("life");
                    List<HomeButton> lifeList = new ArrayList<>();
                    if (lifeArray != null) {
                        lifeList = new Gson().fromJson(lifeArray.toString(), new TypeToken<List<HomeButton>>(){}.getType());
                    }

                    JSONArray queryArray = result.optJSONArray("query");
                    List<HomeButton> queryList = new ArrayList<>();
                    if (queryArray != null) {
                        queryList = new Gson().fromJson(queryArray.toString(), new TypeToken<List<HomeButton>>(){}.getType());
                    }

                    // The lists go to the view in a fixed order: notices, finance, life, query.
                    iHome.getHomeDataResp(noticeMessageList, financeList, lifeList, queryList);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "welcome/index";
    }
}
