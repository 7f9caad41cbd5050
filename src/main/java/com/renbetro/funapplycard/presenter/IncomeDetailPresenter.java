/*
 * Fetches one page of the user's income records and passes them to the IincomeDetail view as
 * Income objects. The page number is sent as text under "page", and the caller chooses whether
 * progress is shown. Only a "00000" reply is handled: Gson parses the records from the result's
 * "items" array.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.Income;
import com.renbetro.funapplycard.iview.IincomeDetail;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetailPresenter extends BasePresenter {

    private static final String TAG = IncomeDetailPresenter.class.getSimpleName();

    IincomeDetail iincomeDetail;
    public IncomeDetailPresenter(Context context, IincomeDetail iincomeDetail) {
        super(context);
        this.iincomeDetail = iincomeDetail;
    }

    public void getIncomeDetail(int pageIndex, boolean isShowProgress) {

        Map<String, String> param = new HashMap<>();
        // Concatenating with "" turns the int into its decimal text, so 3 becomes "3".
        param.put("page", pageIndex+"");

        doPost(param, isShowProgress, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject result, JSONArray data) throws JSONException {
                if (code.equals("00000")) {
                    JSONArray items = result.optJSONArray("items");
                    List<Income> incomeList = new Gson().fromJson(items.toString(), new TypeToken<List<Income>>(){}.getType());
                    // The view receives only this page's records, because the presenter keeps no
                    // list of earlier pages.
                    iincomeDetail.getIncomeDetailResp(incomeList);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "Wallet/getIncomeList";
    }
}
