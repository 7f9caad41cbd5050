/*
 * Builds form, multipart and plain GET requests and queues them all on one shared OkHttpClient,
 * which keeps a single connection pool. Every POST adds the session id from Config, which reads it
 * from SharePreferenceUtil, so that must be initialised first. Nothing here switches threads, so
 * callbacks that touch views must post to the main thread.
 */
package com.renbetro.funapplycard.utils.network;

import com.renbetro.funapplycard.utils.Config;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the app's requests on one OkHttpClient; every callback runs on an OkHttp thread.
 */
public class HttpUtil {

    private static final HttpUtil instance = new HttpUtil();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpUtil getInstance() {
        return instance;
    }

    /**
     * Posts params (may be null) as a form to url + cmd, with the stored session id as "sessionId".
     */
    public void doPost(String url, String cmd, Map<String, String> params, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        // Added after the caller's params, so a map with its own sessionId key sends two fields of
        // that name. With no stored session, it sends whatever getSessionId returns.
        builder.add("sessionId", Config.get().getSessionId());
        // url and cmd are joined as is, so the base must end with "/", e.g. getServerUrl() +
        // "SignManager/index".
        enqueue(new Request.Builder().url(url + cmd).post(builder.build()).build(), callback);
    }

    /**
     * Same as doPost; url is the valid-code base.
     */
    public void doPostValidCode(String url, String cmd, Map<String, String> params, Callback callback) {
        doPost(url, cmd, params, callback);
    }

    /**
     * Posts multipart: a value that is the path of an existing file goes as that file, the others
     * as text.
     */
    public void doUpload(String url, String cmd, Map<String, String> params, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // params must not be null here, unlike in doPost.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            File file = new File(entry.getValue());
            if (file.isFile()) {
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            } else {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        builder.addFormDataPart("sessionId", Config.get().getSessionId());
        enqueue(new Request.Builder().url(url + cmd).post(builder.build()).build(), callback);
    }

    /**
     * GETs url + cmd, e.g. the apk of an upgrade.
     */
    public void doDownload(String url, String cmd, Callback callback) {
        // No sessionId is added to a GET.
        enqueue(new Request.Builder().url(url + cmd).build(), callback);
    }

    private void enqueue(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }

    /**
     * A parsed reply: the code, the message and the data as an object or an array (the other is
     * null).
     */
    public interface HttpReuqestCallBack {
        void onResponse(String code, String message, Call call, JSONObject jsonObject, JSONArray jsonArray) throws JSONException;
    }
}
