/*
 * Loads the user's wallet and stores it on the UserInfo held in Config before notifying the
 * IMoneyPackage listener. It posts no parameters and shows no progress, and LoginPresenter runs it
 * as the last step of both login flows. Gson parses a "00000" reply from its "wallet" object, and
 * any other code passes the server message to getMoneyPackageFaild.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.MoneyPackage;
import com.renbetro.funapplycard.iview.IMoneyPackage;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMoneyDetailPresenter extends BasePresenter {

    private static final String TAG = MyMoneyDetailPresenter.class.getSimpleName();

    IMoneyPackage iMoneyPackage;
    public MyMoneyDetailPresenter(Context context, IMoneyPackage iMoneyPackage) {
        super(context);
        this.iMoneyPackage = iMoneyPackage;
    }

    public void getMoneyPackage() {
        doPost(null, false, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject result, JSONArray data) throws JSONException {
                if (code.equals("00000")) {
                    JSONObject wallet = result.optJSONObject("wallet");
                    MoneyPackage moneyPackage = new Gson().fromJson(wallet.toString(), MoneyPackage.class);
                    // Config must already hold a UserInfo at this point, which is why
                    // LoginPresenter sets the user before starting this request.
                    Config.get().getUserInfo().setMoneyPackage(moneyPackage);
                    iMoneyPackage.getMoneyPackageResp(moneyPackage);
                } else {
                    iMoneyPackage.getMoneyPackageFaild(message);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "Wallet/index";
    }
}
