/*
 * Updates the user's nickname, avatar and QR image paths through doUpload, then chains a wallet
 * refresh before reporting back. On "00000" the returned object is decoded into a UserInfo and
 * stored in the Config singleton. A MyMoneyDetailPresenter then fetches the money package and
 * attaches it to that stored UserInfo, and only then is ICommon.onSuccess called. The order
 * matters: the package is set on whatever getUserInfo returns, so setUserInfo must run first or
 * the balance would land on the old object.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.MoneyPackage;
import com.renbetro.funapplycard.bean.UserInfo;
import com.renbetro.funapplycard.iview.ICommon;
import com.renbetro.funapplycard.iview.IMoneyPackage;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserPresenter extends BasePresenter {
    private static final String TAG = "UpdateUserPresenter";
    ICommon iCommon;

    public UpdateUserPresenter(Context context,ICommon iCommon) {
        super(context);
        this.iCommon = iCommon;
    }

    public void updateUser(String nickname,String imgPath,String qrPath){
        Map<String,String> param = new HashMap<>();
        // Arguments map to the server keys nickName, headImageUrl and weixinQrUrl, and are sent
        // with doUpload rather than doPost.
        param.put("nickName",nickname);
        param.put("headImageUrl",imgPath);
        param.put("weixinQrUrl",qrPath);
        doUpload(param, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
                if (code.equals("00000")){
                    // The user info is decoded from jsonObject, not from the array, so jsonObject
                    // must be non-null when the code is "00000".
                    UserInfo userInfo = new Gson().fromJson(jsonObject.toString(), UserInfo.class);
                    Config.get().setUserInfo(userInfo);
                    //更新用户信息，再拉取一下余额最新数据
                    MyMoneyDetailPresenter myMoneyDetailPresenter = new MyMoneyDetailPresenter(mContext, new IMoneyPackage() {
                        @Override
                        public void getMoneyPackageResp(MoneyPackage moneyPackage) {
                            // This writes onto the UserInfo stored just before, and onSuccess
                            // follows it, so the view sees both the new profile and the new
                            // balance.
                            Config.get().getUserInfo().setMoneyPackage(moneyPackage);
                            iCommon.onSuccess();
                        }
                    });
                    myMoneyDetailPresenter.getMoneyPackage();
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "member/updateUser";
    }
}
