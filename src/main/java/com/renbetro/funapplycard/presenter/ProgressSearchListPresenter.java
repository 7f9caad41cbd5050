/*
 * Fetches one page of credit-card progress orders and hands the decoded list to an IProgress
 * listener. getProgressSearchList posts type and page through the inherited doPost, and the
 * callback decodes the response array into CreditProgress beans before forwarding them. When the
 * code is anything other than "00000", the response is dropped: the listener is not called and no
 * toast is shown.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.CreditProgress;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressSearchListPresenter extends BasePresenter {
    private static final String TAG = "ProgressSearchListPrese";

    /**
     * Set once in the constructor; it receives each decoded page.
     */
    IProgress iProgress;

    public ProgressSearchListPresenter(Context context, IProgress iProgress) {
        super(context);
        this.iProgress = iProgress;
    }

    public void getProgressSearchList(int type, int page){
        Map<String,String> param = new HashMap<>();
        // The parameter map holds only strings, so each int is turned into text with +""; for
        // example, page 2 is sent as "2".
        param.put("type",type+"");
        param.put("page",page+"");
        doPost(param, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
                if (code.equals("00000")){
                    // The TypeToken keeps the List<CreditProgress> element type at runtime, so
                    // Gson builds CreditProgress beans rather than maps. jsonArray must be
                    // non-null here because toString is called on it, and an empty array gives an
                    // empty list.
                    List<CreditProgress> creditProgressList = new Gson().fromJson(jsonArray.toString(),new TypeToken<List<CreditProgress>>(){}.getType());
                    iProgress.getProgressSearch(creditProgressList);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "CreditCardCenter/orderList";
    }

    public interface IProgress{
        void getProgressSearch(List<CreditProgress> creditProgressList);
    }
}
