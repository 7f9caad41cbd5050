/*
 * Deletes a bound bank card by id under the command wallet/deleteBank. The server message is
 * always toasted first. ICommon.onSuccess then runs only for code 00000, so nothing further
 * happens on failure.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.iview.ICommon;
import com.renbetro.funapplycard.utils.PromptUtil;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteBankCardPresenter extends BasePresenter {

    private static final String TAG="DeleteBankCardPresenter";

    ICommon iCommon;
    public DeleteBankCardPresenter(Context context,ICommon iCommon){
        super(context);

        this.iCommon=iCommon;
    }



    public void delete(String id){

        Map<String, String> param = new HashMap<>();
        // The id is the only parameter and goes as given, without encoding.
        param.put("id",id);

        doPost(param, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
                PromptUtil.toastshort(mContext,message);
                if(code.equals("00000")) {
                    iCommon.onSuccess();
                }
            }
        });
    }
    @Override
    public String getCmd() {
        return "wallet/deleteBank";
    }
}
