/*
 * Requests SMS verification codes and runs a 60-second countdown that both kinds of request share.
 * getValidCode posts the mobile number and treats "00000" as success. getSearchValidCode posts
 * card and identity fields to a path built from the bank code and treats "210" as success. On
 * success either method starts the single countdownTimer field, which reports each second and its
 * end to the IGetValidCode view. On failure the view gets onGetValidFaild, and stopTimeDown
 * cancels the countdown.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;
import android.os.CountDownTimer;

import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.iview.IGetValidCode;
import com.renbetro.funapplycard.utils.PromptUtil;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetValidCodePresenter extends BasePresenter {

    private static final String TAG = GetValidCodePresenter.class.getSimpleName();

    IGetValidCode iGetValidCode;
    public GetValidCodePresenter(Context context, IGetValidCode iGetValidCode) {
        super(context);
        this.iGetValidCode = iGetValidCode;
    }

    public void getValidCode(String mobile, boolean isShowProgress) {

        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        doPost(param, isShowProgress, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject result, JSONArray data) throws JSONException {
                if (code.equals("00000")) {

                    countDownTimer.start();
                } else {
                    // For this call the server message is not shown; the view only learns that the
                    // request failed.
                    iGetValidCode.onGetValidFaild();
                }
            }
        });
    }

    public void getSearchValidCode(String id, String mobile, String card_no, String verify_code, String appi_app_id, String name, String bankCode) {

        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("mobile", mobile);
        param.put("card_no", card_no);
        param.put("verify_code", verify_code);
        param.put("appi_app_id", appi_app_id);
        param.put("name", name);
        // The path is the bank code followed by "/sendSmsCode", so a bankCode of "abc" gives
        // "abc/sendSmsCode". bankCode itself is not sent as a parameter.
        doPostValidCode(param, bankCode+"/sendSmsCode", true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public void onResponse(String code, String message, Call call, JSONObject result, JSONArray data) throws JSONException {
                // This call counts "210" as success, not the "00000" used elsewhere. Any other
                // code shows the server message as a toast before reporting failure.
                if (code.equals("210")) {
                    countDownTimer.start();
                } else {
                    PromptUtil.toastshort(mContext, message);
                    iGetValidCode.onGetValidFaild();
                }
            }
        });
    }

    /**
     * Cancelling keeps the timer object, so a later successful request can start it again.
     */
    public void stopTimeDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Counts down 60 seconds in 1-second steps. The field is created with the presenter, so both
     * request methods drive this one timer.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns milliseconds into whole seconds, so 59500 ms left is reported
            // as 59.
            iGetValidCode.onGetValidProgress(millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            iGetValidCode.onGetValidCountDownFinish();
        }
    };

    @Override
    public String getCmd() {
        return "welcome/sendMobileSms";
    }
}
