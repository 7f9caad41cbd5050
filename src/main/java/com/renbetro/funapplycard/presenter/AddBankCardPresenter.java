/*
 * Binds a bank card through the inherited doPost, with getCmd returning the command
 * Wallet/bindBank. addBankCard gathers the card fields into a map, and the ICommon given at
 * construction hears only of success. The server message is toasted whatever the outcome, so the
 * view need not show its own failure prompt.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.iview.ICommon;
import com.renbetro.funapplycard.utils.PromptUtil;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardPresenter extends BasePresenter {

    private static final String TAG="AddBankCardPresenter";

    ICommon iCommon;
    public AddBankCardPresenter(Context context,ICommon iCommon){
        super(context);

        this.iCommon=iCommon;
    }



    public void addBankCard(String bankNo,String name,String mobile,String smsCode,String cardNo){

        Map<String, String> param = new HashMap<>();
        param.put("bankNo", bankNo);
        // Only the name is URL-encoded; the one-argument URLEncoder.encode uses the platform
        // default charset.
        param.put("name", (URLEncoder.encode(name)));
        param.put("mobile", mobile);
        param.put("smsCode", smsCode);
        param.put("cardNo", cardNo);

        doPost(param, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
                PromptUtil.toastshort(mContext,message);
                // Only code 00000 counts as success; the toast above has already shown the
                // message.
                if(code.equals("00000")) {
                    iCommon.onSuccess();
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "Wallet/bindBank";
    }
}
