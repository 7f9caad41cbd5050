/*
 * Uses a bare ProgressBar as content, styled with DialogStyle. Outside taps do not close it, while
 * back still cancels it, as a Dialog allows by default.
 */
package com.renbetro.funapplycard.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.renbetro.funapplycard.R;

/**
 * A spinning progress indicator shown while a request runs.
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
