/*
 * Binds MyServiceActivity's views and click handlers. The constructor looks up each required view
 * under source and assigns it into the activity's fields. It also wraps the back and call buttons
 * in a DebouncingOnClickListener that forwards to onViewClicked. unbind reverses all of this by
 * clearing the fields and detaching the listeners, and it can run only once.
 */
package com.renbetro.funapplycard.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.widget.CircleImageView;

public class MyServiceActivity_ViewBinding implements Unbinder {
  private MyServiceActivity target;

  private View ibBackView;

  private View btnCallView;

  @UiThread
  public MyServiceActivity_ViewBinding(MyServiceActivity target) {
    // Uses the window's decor view as the root, so the lookup covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyServiceActivity_ViewBinding(final MyServiceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another type; the
    // description string names the field in that error.
    target.civParentIcon = Utils.findRequiredViewAsType(source, R.id.civ_parentIcon, "field 'civParentIcon'", CircleImageView.class);
    target.tvParentName = Utils.findRequiredViewAsType(source, R.id.tv_parentName, "field 'tvParentName'", TextView.class);
    target.tvJobNumber = Utils.findRequiredViewAsType(source, R.id.tv_jobNumber, "field 'tvJobNumber'", TextView.class);
    target.imgServiceWx = Utils.findRequiredViewAsType(source, R.id.img_serviceWx, "field 'imgServiceWx'", ImageView.class);
    target.tvParentMobile = Utils.findRequiredViewAsType(source, R.id.tv_parentMobile, "field 'tvParentMobile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    // The button is kept so unbind can detach its listener later.
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_call, "method 'onViewClicked'");
    btnCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyServiceActivity target = this.target;
    // target doubles as the bound flag: it is nulled right after this check, so a second unbind
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civParentIcon = null;
    target.tvParentName = null;
    target.tvJobNumber = null;
    target.imgServiceWx = null;
    target.tvParentMobile = null;

    ibBackView.setOnClickListener(null);
    ibBackView = null;
    btnCallView.setOnClickListener(null);
    btnCallView = null;
  }
}
