/*
 * Submits a progress query for one order, posting the card number, mobile, name, application
 * number and both verification codes as strings. On "00000" only the server's message text is
 * passed to ISearchProgress; the response object and array are not read. Any other code shows that
 * message as a short toast instead.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.utils.PromptUtil;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchProgressPresenter extends BasePresenter {
    private static final String TAG = "SearchProgressPresenter";
    ISearchProgress iSearchProgress;

    public SearchProgressPresenter(Context context,ISearchProgress iSearchProgress) {
        super(context);
        this.iSearchProgress = iSearchProgress;
    }

    /**
     * Each argument goes into the map unchanged under its snake_case key. A null argument is
     * stored as a null value, since HashMap accepts nulls.
     */
    public void searchProgress(String orderId,String card_no,String mobile,String img_verification_code,String mobile_verification_code,String apply_number,String name){
        Map<String,String> param = new HashMap<>();
        param.put("orderId",orderId);
        param.put("card_no",card_no);
        param.put("mobile",mobile);
        param.put("img_verification_code",img_verification_code);
        param.put("mobile_verification_code",mobile_verification_code);
        param.put("apply_number",apply_number);
        param.put("name",name);

        doPost(param, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
                if(code.equals("00000")){
                    // The message string is the whole result handed to the view; jsonObject and
                    // jsonArray are ignored on this path.
                    iSearchProgress.onSearchProgressResp(message);
                }else{
                    PromptUtil.toastshort(mContext,message);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "CreditCardCenter/getProcess";
    }

    public interface ISearchProgress{
        void onSearchProgressResp(String message);
    }
}
