/*
 * Requests the query configuration for one order and bank. On "00000" it decodes the response
 * array into SearchConfig beans and passes them to ISearchConfig, together with the same bankCode
 * and orderId. On any other code the server message is shown as a short toast and the listener is
 * not called.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.bean.SearchConfig;
import com.renbetro.funapplycard.utils.PromptUtil;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchConfigPresenter extends BasePresenter {
    private static final String TAG = "SearchConfigPresenter";
    ISearchConfig iSearchConfig;

    public SearchConfigPresenter(Context context,ISearchConfig iSearchConfig) {
        super(context);
        this.iSearchConfig = iSearchConfig;
    }

    /**
     * Both arguments are final because the anonymous callback captures them and echoes them back
     * to the listener, so the view knows which order and bank the list belongs to.
     */
    public void getSearchConfig(final String orderId, final String bankCode){
        Map<String,String> param = new HashMap<>();
        param.put("orderId",orderId);
        param.put("bankCode",bankCode);
        doPost(param, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
                if(code.equals("00000")){
                    // jsonArray must be non-null here because toString is called on it. An empty
                    // array gives an empty list, which is still passed to the listener.
                    List<SearchConfig> searchConfigList = new Gson().fromJson(jsonArray.toString(),new TypeToken<List<SearchConfig>>(){}.getType());
                    iSearchConfig.getSearchConfig(searchConfigList,bankCode,orderId);
                }else{
                    // The failure path uses the base class context for the toast; the view
                    // receives no callback in this case.
                    PromptUtil.toastshort(mContext,message);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "CreditCardCenter/setOrderCookie";
    }

    public interface ISearchConfig{
        /**
         * In this callback orderId comes last, while getSearchConfig takes orderId first, so the
         * argument order differs between the two.
         */
        void getSearchConfig(List<SearchConfig> searchConfigList, String bankcode,String orderId);
    }
}
