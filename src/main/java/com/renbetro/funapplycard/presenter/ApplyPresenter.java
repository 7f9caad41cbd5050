/*
 * Submits a credit card application through doPost under the command CreditCardCenter/applyGo and
 * hands the returned url to the nested IApply callback. toApply sends the applicant fields in a
 * map, with the name URL-encoded. On success the view gets the url and no toast; on any other code
 * only the server message is toasted.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.utils.PromptUtil;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyPresenter extends BasePresenter {

    private static final String TAG = "ApplyPresenter";

    IApply iApply;

    public ApplyPresenter(Context context, IApply iApply) {
        super(context);

        this.iApply = iApply;
    }

    public void toApply(String bankId, String name, String mobile, String cardNo, String chooseBankId) {
        Map<String, String> param = new HashMap<>();
        param.put("bankId", bankId);
        param.put("name", (URLEncoder.encode(name)));
        param.put("mobile", mobile);
        param.put("cardNo", cardNo);
        param.put("chooseBankId", chooseBankId);
        doPost(param, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
                if (code.equals("00000")) {
                    // optString yields an empty string when the response has no url key, so
                    // applyResp may receive "".
                    String url=jsonObject.optString("url");
                    iApply.applyResp(url);
                } else {
                    PromptUtil.toastshort(mContext, message);
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "CreditCardCenter/applyGo";
    }

    public interface IApply {
        void applyResp(String url);
    }
}
