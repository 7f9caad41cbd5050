/*
 * Binds UploadCourseActivity's back button. The constructor finds the required ib_back view under
 * the source view (by default the activity window's decor view) and attaches a debouncing click
 * listener that calls onViewClicked. unbind detaches that listener and drops both references, and
 * a second unbind throws IllegalStateException.
 */
package com.renbetro.funapplycard.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbetro.funapplycard.R;

public class UploadCourseActivity_ViewBinding implements Unbinder {
    private UploadCourseActivity target;

    private View ibBackView;

    @UiThread
    public UploadCourseActivity_ViewBinding(UploadCourseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UploadCourseActivity_ViewBinding(final UploadCourseActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if ib_back is absent from the layout; the description string
        // names the method that needed it.
        view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
        ibBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UploadCourseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        ibBackView.setOnClickListener(null);
        ibBackView = null;
    }
}
