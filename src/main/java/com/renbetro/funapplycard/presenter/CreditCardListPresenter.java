/*
 * Fetches the CreditCard list for one bank id under CreditCardCenter/getChooseList and hands it to
 * ICreditCardListResp. The bankId goes as the only parameter. On code 00000 the response's
 * top-level jsonArray is parsed with Gson. Other codes end the request with no toast and no
 * callback, so a view waiting on the list never hears back.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.CreditCard;
import com.renbetro.funapplycard.iview.ICreditCardListResp;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardListPresenter extends BasePresenter {

    private static final String TAG = "CreditCardListPresenter";

    ICreditCardListResp iCreditCardListResp;

    public CreditCardListPresenter(Context context, ICreditCardListResp iCreditCardListResp) {
        super(context);
        this.iCreditCardListResp = iCreditCardListResp;
    }

    public void getCreditCardList(String bankId) {

        Map<String, String> param = new HashMap<>();
        param.put("bankId", bankId);

        doPost(param, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
                if (code.equals("00000")) {
                    // Gson builds a new list on each call, so the view receives a fresh object per
                    // request rather than an updated one.
                    List<CreditCard> creditCardList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CreditCard>>() {
                    }.getType());
                    iCreditCardListResp.getCreditCardListResp(creditCardList);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "CreditCardCenter/getChooseList";
    }
}
