/*
 * Fetches a list of CreditCardBank records under CreditCardCenter/applyCardList and passes it to
 * ICreditBank. getCreditBank sends null as the parameter map, so no fields go with the request.
 * The response's top-level jsonArray is parsed by Gson; any code other than 00000 is ignored
 * without a callback or a toast.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.CreditCardBank;
import com.renbetro.funapplycard.iview.ICreditBank;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardBankPresenter extends BasePresenter {

    private static final String TAG = "CreditCardBankPresenter";

    ICreditBank iCreditBank;

    public CreditCardBankPresenter(Context context, ICreditBank iCreditBank) {
        super(context);

        this.iCreditBank = iCreditBank;
    }

    public void getCreditBank() {

        doPost(null, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
                if (code.equals("00000")) {
                    // The TypeToken subclass keeps the List element type for Gson, which erasure
                    // would otherwise lose.
                    List<CreditCardBank> creditCardBanksList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CreditCardBank>>() {
                    }.getType());
                    iCreditBank.getCreditBank(creditCardBanksList);
                }
            }
        });

    }

    @Override
    public String getCmd() {
        return "CreditCardCenter/applyCardList";
    }
}
