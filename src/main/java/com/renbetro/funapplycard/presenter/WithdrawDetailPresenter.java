/*
 * Loads one page of wallet payout records and hands the decoded WithdrawDetail list to
 * IWithdrawDetail. Unlike the presenters that decode the top-level array, this one reads the items
 * array nested inside the response object. The isShowProgress flag is passed through to doPost,
 * and codes other than "00000" produce no callback.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.WithdrawDetail;
import com.renbetro.funapplycard.iview.IWithdrawDetail;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawDetailPresenter extends BasePresenter {
    private static final String TAG = "WithdrawDetailPresenter";
    IWithdrawDetail iWithdrawDetail;

    public WithdrawDetailPresenter(Context context, IWithdrawDetail iWithdrawDetail) {
        super(context);
        this.iWithdrawDetail = iWithdrawDetail;
    }

    public void getWithdrawDetail(int pageIndex,boolean isShowProgress){
        Map<String,String> params = new HashMap<>();
        // pageIndex is sent as text under the key "page"; for example, 3 becomes "3".
        params.put("page",pageIndex+"");
        doPost(params, isShowProgress, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
                if (code.equals("00000")){
                    // optJSONArray returns null when "items" is missing or is not an array, so the
                    // toString on the next line requires it to be present. An empty array gives an
                    // empty list.
                    JSONArray items = jsonObject.optJSONArray("items");
                    List<WithdrawDetail> withdrawDetailList = new Gson().fromJson(items.toString(),new TypeToken<List<WithdrawDetail>>(){}.getType());
                    iWithdrawDetail.getWithdrawDetailResp(withdrawDetailList);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "Wallet/getPayList";
    }
}
