/*
 * Loads one page of the user's team members and passes them to the nested IMyTeam callback as
 * UserInfo objects. isAgent and page are sent as decimal strings, and progress is shown. Unlike
 * the other presenters here, it reads the list from the top-level data array given to the callback
 * rather than from the result object.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.UserInfo;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamPresenter extends BasePresenter {

    private static final String TAG = MyTeamPresenter.class.getSimpleName();

    IMyTeam iMyTeam;
    public MyTeamPresenter(Context context, IMyTeam iMyTeam) {
        super(context);
        this.iMyTeam = iMyTeam;
    }
    public void getTeam(int isAgent, int page) {
        Map<String, String> param = new HashMap<>();
        // Both ints are sent as text, so isAgent 1 and page 2 go out as "1" and "2".
        param.put("isAgent", isAgent+"");
        param.put("page", page+"");

        doPost(param, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject result, JSONArray data) throws JSONException {
                if (code.equals("00000")) {

                    List<UserInfo> teamList = new Gson().fromJson(data.toString(), new TypeToken<List<UserInfo>>(){}.getType());
                    iMyTeam.getMyTeamResp(teamList);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "member/myteam";
    }

    /**
     * Receives one page of members and is called only for "00000" replies.
     */
    public interface IMyTeam {
        void getMyTeamResp(List<UserInfo> teamList);
    }
}
