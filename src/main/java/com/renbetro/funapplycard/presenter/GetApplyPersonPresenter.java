/*
 * Fetches the applicant's mobile, name and card number under CreditCardCenter/getApplicantInfo and
 * passes them to the nested IApplyPersonInfoResp. No parameters are sent. On code 00000 the view
 * always gets exactly one callback, with empty strings where data is absent. Other codes give no
 * callback and no toast.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;

import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetApplyPersonPresenter extends BasePresenter{

    private static final String TAG="GetApplyPersonPresenter";

    IApplyPersonInfoResp resp;
    public GetApplyPersonPresenter(Context context, IApplyPersonInfoResp resp) {
        super(context);
        this.resp=resp;
    }


    public void getApplyPersonInfo(){
        doPost(null, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
                if(code.equals("00000")){

                    if(jsonObject!=null) {
                        // optString returns "" for a missing key, so none of the three fields is
                        // ever null.
                        String mobile=jsonObject.optString("mobile");
                        String name=jsonObject.optString("name");
                        String cardNo=jsonObject.optString("cardNo");
                        resp.getApplyPersonInfoResp(mobile,name,cardNo);
                    }
                    else {
                        // A success reply without an object still answers, passing three empty
                        // strings.
                        resp.getApplyPersonInfoResp("","","");
                    }
                }
            }
        });
    }

    @Override
    public String getCmd() {
        return "CreditCardCenter/getApplicantInfo";
    }


    public interface IApplyPersonInfoResp{
        void getApplyPersonInfoResp(String mobile,String name,String cardNo);
    }

}
