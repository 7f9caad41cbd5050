/*
 * Logs a user in, either with a mobile number and SMS code or from an existing session, and
 * reports the outcome to the ILogin view. Both paths store the returned user in Config and then
 * chain a MyMoneyDetailPresenter request. loginSuccess therefore fires only after the wallet has
 * also loaded and been set on that user. The command string that getCmd returns depends on the
 * loginType given at construction.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.MoneyPackage;
import com.renbetro.funapplycard.bean.UserInfo;
import com.renbetro.funapplycard.iview.ILogin;
import com.renbetro.funapplycard.iview.IMoneyPackage;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.PromptUtil;
import com.renbetro.funapplycard.utils.SharePreferenceUtil;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter {

    private static final String TAG = LoginPresenter.class.getSimpleName();

    ILogin iLogin;
    /**
     * Set once in the constructor and read by getCmd, so one instance serves one kind of login.
     */
    private int loginType;
    /**
     * LOGIN_VALID selects welcome/dologin, and LOGIN_SESSION selects usercenter/userinfo.
     */
    public static final int LOGIN_VALID = 1;
    public static final int LOGIN_SESSION = 2;

    public LoginPresenter(Context context, ILogin iLogin, int loginType) {
        super(context);
        this.iLogin = iLogin;
        this.loginType = loginType;
    }

    /**
     * Posts mobile and smscode. On success it saves the session id and number, sets the user,
     * starts push registration, then loads the wallet before telling the view.
     */
    public void login(String mobile, String smscode, boolean isShowProgress) {

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("smscode", smscode);

        doPost(params, isShowProgress, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject result, JSONArray data) throws JSONException {
                if (code.equals("00000")) {
                    // Writing to SharePreferenceUtil can throw IOException, which is only printed,
                    // so the login carries on even if the session id was not saved.
                    try {
                        SharePreferenceUtil.get().set("sessionId", result.optString("sessionId"));
                        SharePreferenceUtil.get().set("mobile", mobile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    JSONObject userInfoObject = result.optJSONObject("user");
                    // Gson maps the "user" object onto UserInfo, and Config stores it before the
                    // wallet request. The order matters because the wallet step sets its
                    // MoneyPackage on Config's current user.
                    UserInfo userInfo = new Gson().fromJson(userInfoObject.toString(), UserInfo.class);
                    Config.get().setUserInfo(userInfo);

                    // Push registration is started without waiting for it or checking its result.
                    RegistrationIdPresenter registrationIdPresenter = new RegistrationIdPresenter(mContext);
                    registrationIdPresenter.registrationPush();
                    MyMoneyDetailPresenter myMoneyDetailPresenter = new MyMoneyDetailPresenter(mContext, new IMoneyPackage() {
                        @Override
                        public void getMoneyPackageResp(MoneyPackage moneyPackage) {
                            Config.get().getUserInfo().setMoneyPackage(moneyPackage);
                            iLogin.loginSuccess();
                        }

                        @Override
                        public void getMoneyPackageFaild(String message) {
                            // A wallet that can't be had fails the login like a refused code.
                            PromptUtil.toastshort(mContext, message);
                            iLogin.loginFaild();
                        }
                    });
                    myMoneyDetailPresenter.getMoneyPackage();
                } else {
                    PromptUtil.toastshort(mContext, message);
                    iLogin.loginFaild();
                }
            }
        });
    }

    /**
     * Checks an existing session by posting an empty map without progress. Unlike login, it stores
     * nothing in preferences and starts no push registration. Any failure, including a failed
     * wallet load, calls loginFaild without a toast.
     */
    public void autoLogin() {
        doPost(new HashMap<String, String>(), false, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject result, JSONArray data) throws JSONException {
                if (code.equals("00000")) {

                    JSONObject userInfoObject = result.optJSONObject("user");
                    UserInfo userInfo = new Gson().fromJson(userInfoObject.toString(), UserInfo.class);
                    Config.get().setUserInfo(userInfo);

                    MyMoneyDetailPresenter myMoneyDetailPresenter = new MyMoneyDetailPresenter(mContext, new IMoneyPackage() {
                        @Override
                        public void getMoneyPackageResp(MoneyPackage moneyPackage) {
                            Config.get().getUserInfo().setMoneyPackage(moneyPackage);
                            iLogin.loginSuccess();
                        }

                        @Override
                        public void getMoneyPackageFaild(String message) {
                            iLogin.loginFaild();
                        }
                    });
                    myMoneyDetailPresenter.getMoneyPackage();
                } else {
                    iLogin.loginFaild();
                }
            }
        });
    }

    @Override
    public String getCmd() {
        // Any loginType other than the two constants gives an empty string.
        if (loginType == LOGIN_VALID) {
            return "welcome/dologin";
        } else if (loginType == LOGIN_SESSION) {
            return "usercenter/userinfo";
        }
        return "";
    }
}
