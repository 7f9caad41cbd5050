/*
 * Holds two static helpers. One writes a bitmap as a JPEG into the shared pictures folder and
 * reports the outcome by toast; the other prepares a Umeng share panel.
 */
package com.renbetro.funapplycard.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommUtil {

    /**
     * Saves the bitmap as name_time.jpg in the pictures folder, tells the media store and toasts
     * the outcome.
     */
    public static void saveBmp2Gallery(Context context, Bitmap bmp, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp gives each save its own name, so saving under the same name
        // twice keeps both images.
        File file = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            PromptUtil.toastshort(context, "保存失败");
            return;
        }
        // Reached only after the write succeeded; the scan makes the new file show up in gallery
        // apps.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        PromptUtil.toastshort(context, "已保存到相册");
    }

    /**
     * The share panel offering WeChat, WeChat moments and QQ.
     */
    public static ShareAction getShareAction(Activity activity) {
        return new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ);
    }
}
