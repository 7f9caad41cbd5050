/*
 * Shows short or long toasts. Call these from a thread with a Looper, such as the main thread, and
 * not from OkHttp callbacks.
 */
package com.renbetro.funapplycard.utils;

import android.content.Context;
import android.widget.Toast;

public class PromptUtil {

    public static void toastshort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
