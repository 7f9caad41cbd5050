/*
 * Base class for presenters that send requests through HttpUtil and hand parsed JSON back on the
 * thread that built the presenter. doPost and doUpload use the server URL and the subclass's
 * getCmd, while doPostValidCode uses the valid-code URL, a caller-given cmd and the status/info
 * fields. Each request can show the shared WaitDialog, dismisses it when the call ends, then
 * parses the body and posts the result through myHandler: code 00422 gets a toast, anything else
 * goes to the callback. Network failures toast a retry notice and never reach the callback.
 */
package com.renbetro.funapplycard.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.LogUtil;
import com.renbetro.funapplycard.utils.PromptUtil;
import com.renbetro.funapplycard.utils.network.HttpUtil;
import com.renbetro.funapplycard.widget.WaitDialog;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePresenter {

    /**
     * Used for toasts and the WaitDialog; doUpload's parse-failure path casts it to Activity, so
     * it must be an Activity there.
     */
    protected Context mContext;
    WaitDialog waitDialog;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter, so
     * building the presenter on the main thread is what puts the callbacks on the UI thread.
     */
    private Handler myHandler = new Handler();

    public BasePresenter(Context mContext) {
        this.mContext = mContext;
        // One WaitDialog per presenter, shared by all its requests, so the first of two
        // overlapping requests to finish hides it for both.
        waitDialog = new WaitDialog(mContext);
    }

    protected void doPost(Map<String, String> param, boolean isShowProgress, final HttpUtil.HttpReuqestCallBack callback) {

        if (isShowProgress) {
            waitDialog.show();
        }

        HttpUtil.getInstance().doPost(Config.get().getServerUrl(), getCmd(), param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back off the main thread, so the toast and the dismissal are posted
                // to myHandler.
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PromptUtil.toastLong(mContext, "服务器眯一会，请稍后再试");
                        if (isShowProgress && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isShowProgress && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                try {
                    // The response body can be read only once; parsing it here on the callback
                    // thread sends a non-JSON reply to the catch below.
                    final String body = response.body().string();
                    final JSONObject jsonObject = new JSONObject(body);
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String code = jsonObject.optString("code");
                                String message = jsonObject.optString("message");
                                // data is read both ways: an object yields jsonObj with jsonArr
                                // null, an array the reverse, and a missing field leaves both
                                // null; e.g. {"code":"0","data":[1]} gives jsonObj null and
                                // jsonArr [1].
                                JSONObject jsonObj = jsonObject.optJSONObject("data");
                                JSONArray jsonArr = jsonObject.optJSONArray("data");
                                // Code 00422 only toasts the message and never reaches the
                                // callback; every other code goes to the callback, including the
                                // empty string optString returns when the field is missing.
                                if (code.equals("00422")) {
                                    PromptUtil.toastshort(mContext, message);
                                } else {
                                    callback.onResponse(code, message, call, jsonObj, jsonArr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Not JSON, such as an error page: say so, as doUpload does.
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PromptUtil.toastshort(mContext, "请求异常");
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as doPost, but against getValidCodeUrl and with cmd passed in instead of taken
     * from getCmd.
     */
    protected void doPostValidCode(Map<String, String> param, String cmd, boolean isShowProgress, final HttpUtil.HttpReuqestCallBack callback) {

        if (isShowProgress) {
            waitDialog.show();
        }

        HttpUtil.getInstance().doPostValidCode(Config.get().getValidCodeUrl(), cmd, param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PromptUtil.toastLong(mContext, "服务器眯一会，请稍后再试");
                        if (isShowProgress && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isShowProgress && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                final String body;
                try {
                    body = response.body().string();
                    final JSONObject jsonObject = new JSONObject(body);
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // This endpoint's reply names its fields status and info; they are
                                // handed to the callback as code and message.
                                String code = jsonObject.optString("status");
                                String message = jsonObject.optString("info");
                                JSONObject jsonObj = jsonObject.optJSONObject("data");
                                JSONArray jsonArr = jsonObject.optJSONArray("data");
                                if (code.equals("00422")) {
                                    PromptUtil.toastshort(mContext, message);
                                } else {
                                    callback.onResponse(code, message, call, jsonObj, jsonArr);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Not JSON, such as an error page: say so, as doUpload does.
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PromptUtil.toastshort(mContext, "请求异常");
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as doPost, but sent through HttpUtil.doUpload, still with getCmd as the command.
     */
    protected void doUpload(Map<String, String> param, boolean isShowProgress, final HttpUtil.HttpReuqestCallBack callback) {
        if (isShowProgress) {
            waitDialog.show();
        }
        HttpUtil.getInstance().doUpload(Config.get().getServerUrl(), getCmd(), param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PromptUtil.toastLong(mContext, "服务器眯一会，请稍后再试");
                        if (isShowProgress && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isShowProgress && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // Read before the try so the raw text is still there to log when parsing fails.
                final String result = response.body().string();

                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String code = jsonObject.optString("code");
                                String message = jsonObject.optString("message");
                                JSONObject jsonObj = jsonObject.optJSONObject("data");
                                JSONArray jsonArr = jsonObject.optJSONArray("data");
                                if (code.equals("00422")) {
                                    PromptUtil.toastshort(mContext, message);
                                } else {
                                    callback.onResponse(code, message, call, jsonObj, jsonArr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (JSONException e) {

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This path uses runOnUiThread instead of myHandler, which is why
                            // mContext must be an Activity; the raw body is logged under the
                            // exception tag.
                            Toast.makeText(mContext, "请求异常", Toast.LENGTH_SHORT).show();
                            LogUtil.i("exception", result);
                        }
                    });

                }
            }
        });

    }


    /**
     * Supplied by the subclass and read on every doPost and doUpload call; doPostValidCode ignores
     * it.
     */
    public abstract String getCmd();


}
