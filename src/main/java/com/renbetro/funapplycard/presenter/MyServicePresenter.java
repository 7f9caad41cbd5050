/*
 * Fetches the details of the user's parent account and passes them to the nested IService
 * callback. No parameters are sent and progress is shown. Gson reads a "00000" reply from its
 * "patent1Info" object into the same UserInfo type used for the logged-in user. Other codes are
 * ignored.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.UserInfo;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyServicePresenter extends BasePresenter {

    private static final String TAG = MyServicePresenter.class.getSimpleName();

    IService iService;
    public MyServicePresenter(Context context, IService iService) {
        super(context);
        this.iService = iService;
    }

    public void getService() {

        doPost(null, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject result, JSONArray data) throws JSONException {
                if (code.equals("00000")) {

                    // The key "patent1Info" must match the server's reply exactly as written.
                    JSONObject parent = result.optJSONObject("patent1Info");
                    UserInfo parentInfo = new Gson().fromJson(parent.toString(), UserInfo.class);
                    iService.getServiceResp(parentInfo);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "member/myParent";
    }

    /**
     * Receives the parent's details and is called only on success.
     */
    public interface IService {
        void getServiceResp(UserInfo parentInfo);
    }
}
