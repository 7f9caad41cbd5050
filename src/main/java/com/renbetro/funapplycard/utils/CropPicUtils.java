/*
 * Starts the camera, gallery and crop screens for a result, and keeps in static fields the file
 * and Uri those screens write to, so the code handling the result can find them. Each start
 * overwrites these fields, so only the latest capture and crop are tracked, and the fields do not
 * survive the process being killed. parsePicturePath turns a returned Uri into a file path.
 */
package com.renbetro.funapplycard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Camera (request 100), album (101) and crop (102) steps of picking a picture.
 */
public class CropPicUtils {

    /**
     * Must equal the authority of the FileProvider declared in the manifest, or getUriForFile
     * throws.
     */
    private static final String AUTHORITY = "com.renbetro.funapplycard.fileprovider";
    /**
     * The photo file of the last takePictureFromCamera.
     */
    public static File mOutputImage;
    /**
     * The file Uri the last crop writes to.
     */
    public static Uri outputUri;

    public static void takePictureFromCamera(Activity activity) {
        // A timestamped name gives each shot a new file in the app's external cache folder.
        mOutputImage = new File(activity.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, mOutputImage));
        // Lets the camera app write to the content Uri it was handed.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 100);
    }

    public static void takePictureFromAlum(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
    }

    /**
     * API 24+: the file goes to the cropper through the FileProvider.
     */
    public static void cropPictureHighVersion(Activity activity, File file) {
        Intent intent = cropIntent(activity, FileProvider.getUriForFile(activity, AUTHORITY, file));
        // Lets the cropping app read the shared content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, 102);
    }

    public static void cropPictureLowVersion(Activity activity, Uri uri) {
        activity.startActivityForResult(cropIntent(activity, uri), 102);
    }

    /**
     * A square crop of uri written to a new outputUri.
     */
    private static Intent cropIntent(Activity activity, Uri uri) {
        // Sets the static outputUri as a side effect, and each crop gets a new file.
        outputUri = Uri.fromFile(new File(activity.getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false, the cropped image is not put into the result intent but written
        // to EXTRA_OUTPUT.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        return intent;
    }

    /**
     * The file path behind a file Uri or a media store content Uri, null when there is none.
     */
    public static String parsePicturePath(Context context, Uri uri) {
        // A file Uri already holds the path. Any other Uri is looked up through the content
        // resolver's DATA column, taking the first row.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
