/*
 * Loads two bank lists in one request under the command CreditCardCenter/selectedCards and
 * delivers both to IBank together. getBank posts an empty parameter map with false as the second
 * doPost argument, unlike the other presenters here. Non-success codes are dropped without a
 * callback or a toast, so the view keeps whatever it already shows.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.Bank;
import com.renbetro.funapplycard.iview.IBank;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankPresenter extends BasePresenter {

    private static final String TAG = "BankPresenter";

    IBank iBank;

    public BankPresenter(Context context, IBank iBank) {
        super(context);

        this.iBank = iBank;
    }

    public void getBank() {
        Map<String, String> param = new HashMap<>();
        doPost(param, false, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {

                if (code.equals("00000")) {
                    // Both lists come from keys of the response object, not from the top-level
                    // jsonArray: selectedCardData becomes choiceBank and rollData becomes
                    // rollBank.
                    JSONArray bankArray = jsonObject.optJSONArray("selectedCardData");
                    List<Bank> bankList = new Gson().fromJson(bankArray.toString(), new TypeToken<List<Bank>>() {
                    }.getType());

                    JSONArray rollBankArray = jsonObject.optJSONArray("rollData");
                    List<Bank> rollBankList = new Gson().fromJson(rollBankArray.toString(), new TypeToken<List<Bank>>() {
                    }.getType());
                    iBank.getBankResp(bankList, rollBankList);
                }
            }
        });
    }


    @Override
    public String getCmd() {
        return "CreditCardCenter/selectedCards";
    }
}
