/*
 * Downloads a file, named as an apk, into the app's external cache and reports progress, success
 * or failure through IDownload. The constructor fixes the target path once and creates its folder
 * and an empty file. download then streams the response body into that path via
 * HttpUtil.doDownload instead of doPost, so getCmd returns nothing. Every IDownload call is posted
 * through the Handler, never made directly from the OkHttp callback.
 */
package com.renbetro.funapplycard.presenter;

import android.content.Context;
import android.os.Handler;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.BasePresenter;
import com.renbetro.funapplycard.iview.IDownload;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadFilePresenter extends BasePresenter {
    private static final String TAG = "DownloadFilePresenter";
    IDownload download;
    /**
     * new Handler() binds to the Looper of the thread that builds the presenter, so construction
     * must happen on a thread that has one.
     */
    Handler handler = new Handler();
    private static final String APK_PATH = "files_root/";
    private String apkPath;


    public DownloadFilePresenter(Context context, IDownload download) {
        super(context);

        this.download = download;

        // The timestamp is taken once here, so every download call on the same presenter writes to
        // the same file, which FileOutputStream truncates first.
        apkPath = context.getExternalCacheDir().getAbsolutePath() + File.separator + APK_PATH
                + context.getResources().getString(R.string.app_name)
                + "_" + System.currentTimeMillis() + ".apk";

        // A failure here is only printed; opening the path in download then throws and ends as
        // onFaild.
        try {
            isExistDir(apkPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void download(String url) {


        HttpUtil.getInstance().doDownload(url, "", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        download.onFaild();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    long total;
                    long sum = 0;
                    is = response.body().byteStream();
                    // An error page is not the apk: it goes to onFaild through the catch below.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the length is unknown; sum >= total then holds at
                    // the end, and the file is reported as complete.
                    total = response.body().contentLength();

                    /*保存Apk*/
                    File file = new File(apkPath);

                    fos = new FileOutputStream(file);

                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;

                        // Percent done, truncated: with total 10000 and sum 2048 after the first
                        // chunk, 2048/10000*100 = 20.48, posted as 20.
                        final int progress = (int) (sum * 1.0f / total * 100);

                        // One Runnable is posted per read of up to 2048 bytes, so the view may get
                        // several calls with the same percentage.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                download.onProgress(progress);
                            }
                        });
                    }
                    fos.flush();
                    //下载完成

                    if (sum >= total) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DownloadFilePresenter.this.download.onSuccess(apkPath);
                            }
                        });
                    } else {
                        // Fewer bytes than contentLength means the body ended early, so the
                        // partial file is reported as a failure.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DownloadFilePresenter.this.download.onFaild();
                            }
                        });
                    }
                } catch (Exception e) {

                    // Any exception, including the HTTP error thrown above and write errors, ends
                    // as onFaild on the Handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DownloadFilePresenter.this.download.onFaild();
                        }
                    });
                } finally {
                    // Close errors are swallowed so that one failing close does not skip the
                    // other.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }


            }
        });


    }

    /**
     * 判断下载目录是否存在，不存在则创建目录和文件
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(saveDir);
        // mkdir creates only one level, files_root, so it works only when the cache dir above it
        // exists.
        if (!downloadFile.getParentFile().exists()) {
            downloadFile.getParentFile().mkdir();
        }
        if (!downloadFile.exists()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }

    @Override
    public String getCmd() {
        return null;
    }
}
