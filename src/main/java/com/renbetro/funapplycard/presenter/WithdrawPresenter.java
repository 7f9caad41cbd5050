/*
 * Submits a withdrawal of an amount to one of the user's bank cards, then refreshes the balance
 * before reporting success. The server message is toasted for every response code, whether or not
 * it is "00000". On "00000" a MyMoneyDetailPresenter fetches the new money package and stores it
 * on the Config user info, and only after that response is ICommon.onSuccess called. Other codes
 * get no callback.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.MoneyPackage;
import com.renbetro.funapplycard.iview.ICommon;
import com.renbetro.funapplycard.iview.IMoneyPackage;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.PromptUtil;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawPresenter extends BasePresenter {
    private static final String TAG = "WithdrawPresenter";
    /**
     * Typed as the shared ICommon listener; only onSuccess is used, and only after the balance
     * refresh returns.
     */
    ICommon iWithdraw;

    public WithdrawPresenter(Context context,ICommon iWithdraw) {
        super(context);
        this.iWithdraw = iWithdraw;
    }

    public void withdraw(String money,String userBankCardId){
        Map<String,String> param = new HashMap<>();
        // The amount is passed on as the caller's string and is not parsed or checked here.
        param.put("money",money);
        param.put("userBankCardId",userBankCardId);
        doPost(param, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
                PromptUtil.toastshort(mContext,message);
                if(code.equals("00000")){
                    //提现成功后，重新获取余额
                    MyMoneyDetailPresenter myMoneyDetailPresenter = new MyMoneyDetailPresenter(mContext, new IMoneyPackage() {
                        @Override
                        public void getMoneyPackageResp(MoneyPackage moneyPackage) {
                            // Config must already hold a UserInfo, because setMoneyPackage is
                            // called on the result of getUserInfo.
                            Config.get().getUserInfo().setMoneyPackage(moneyPackage);
                            iWithdraw.onSuccess();
                        }
                    });
                    myMoneyDetailPresenter.getMoneyPackage();

                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "Wallet/txApply";
    }
}
