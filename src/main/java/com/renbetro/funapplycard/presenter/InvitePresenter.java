/*
 * Requests share material of a given type and delivers it to the nested IInvite callback as a
 * ShareBean. The shareType string is sent as given, and SHARE_IMAGE is one value the class offers.
 * Gson maps the whole result object onto ShareBean, filling fields by matching key names. Replies
 * other than "00000" are ignored.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.ShareBean;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitePresenter extends BasePresenter {

    private static final String TAG = InvitePresenter.class.getSimpleName();

    IInvite invite;
    public InvitePresenter(Context context, IInvite invite) {
        super(context);
        this.invite = invite;
    }
    public static final String SHARE_IMAGE = "shareImage";

    public void getShare(String shareType) {
        Map<String, String> param = new HashMap<>();
        param.put("shareType", shareType);

        doPost(param, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject result, JSONArray data) throws JSONException {
                if (code.equals("00000")) {

                    ShareBean shareBean = new Gson().fromJson(result.toString(), ShareBean.class);
                    invite.inviteResp(shareBean);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "Promotionalmaterial/getShare";
    }

    /**
     * Receives the parsed share data and is called only on success.
     */
    public interface IInvite {
        void inviteResp(ShareBean shareBean);
    }
}
