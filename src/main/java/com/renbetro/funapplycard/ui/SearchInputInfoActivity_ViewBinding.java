/*
 * Connects SearchInputInfoActivity's annotated fields and onViewClicked handler to the views in
 * its layout. The constructor looks up each view by ID and stores it in the activity's field. For
 * the four clickable views it attaches a listener and keeps the view so that unbind can detach it.
 * unbind then clears every field and listener, and it may be called only once.
 */
package com.renbetro.funapplycard.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbetro.funapplycard.R;

public class SearchInputInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SearchInputInfoActivity target;

  /**
   * Views that carry click listeners, kept only so that unbind can remove the listeners.
   */
  private View imgGetValidView;
  private View tvGetValidView;
  private View ibBackView;
  private View btnSearchView;

  @UiThread
  public SearchInputInfoActivity_ViewBinding(SearchInputInfoActivity target) {
    // Uses the window's decor view as the root, so every bound ID must be found somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchInputInfoActivity_ViewBinding(final SearchInputInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.nameLayout, "field 'nameLayout'", LinearLayout.class);
    target.tvCardNo = Utils.findRequiredViewAsType(source, R.id.tv_cardNo, "field 'tvCardNo'", TextView.class);
    target.etCardNo = Utils.findRequiredViewAsType(source, R.id.et_cardNo, "field 'etCardNo'", EditText.class);
    target.cardNoLayout = Utils.findRequiredViewAsType(source, R.id.cardNoLayout, "field 'cardNoLayout'", LinearLayout.class);
    target.tvPaperNo = Utils.findRequiredViewAsType(source, R.id.tv_paperNo, "field 'tvPaperNo'", TextView.class);
    target.etPaperNo = Utils.findRequiredViewAsType(source, R.id.et_paperNo, "field 'etPaperNo'", EditText.class);
    target.paperNoLayout = Utils.findRequiredViewAsType(source, R.id.paperNoLayout, "field 'paperNoLayout'", LinearLayout.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.mobileLayout = Utils.findRequiredViewAsType(source, R.id.mobileLayout, "field 'mobileLayout'", LinearLayout.class);
    target.tvMobileCode = Utils.findRequiredViewAsType(source, R.id.tv_mobileCode, "field 'tvMobileCode'", TextView.class);
    target.etValidCode = Utils.findRequiredViewAsType(source, R.id.et_validCode, "field 'etValidCode'", EditText.class);
    target.mobileCodeLayout = Utils.findRequiredViewAsType(source, R.id.mobileCodeLayout, "field 'mobileCodeLayout'", LinearLayout.class);
    target.tvImageCode = Utils.findRequiredViewAsType(source, R.id.tv_imageCode, "field 'tvImageCode'", TextView.class);
    target.etImageCode = Utils.findRequiredViewAsType(source, R.id.et_imageCode, "field 'etImageCode'", EditText.class);
    target.imageCodeLayout = Utils.findRequiredViewAsType(source, R.id.imageCodeLayout, "field 'imageCodeLayout'", LinearLayout.class);
    // The captcha image is both a bound field and a click target, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.img_getValid, "field 'imgGetValid' and method 'onViewClicked'");
    target.imgGetValid = Utils.castView(view, R.id.img_getValid, "field 'imgGetValid'", ImageView.class);
    imgGetValidView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first
    // one, so a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_getValid, "field 'tvGetValid' and method 'onViewClicked'");
    target.tvGetValid = Utils.castView(view, R.id.tv_getValid, "field 'tvGetValid'", TextView.class);
    tvGetValidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Back and search have no field and are bound only to route their clicks to onViewClicked.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onViewClicked'");
    btnSearchView = view;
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
    SearchInputInfoActivity target = this.target;
    if (target == null) {
      // A second call finds target already null and fails here instead of doing the cleanup twice.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvName = null;
    target.etName = null;
    target.nameLayout = null;
    target.tvCardNo = null;
    target.etCardNo = null;
    target.cardNoLayout = null;
    target.tvPaperNo = null;
    target.etPaperNo = null;
    target.paperNoLayout = null;
    target.tvMobile = null;
    target.etMobile = null;
    target.mobileLayout = null;
    target.tvMobileCode = null;
    target.etValidCode = null;
    target.mobileCodeLayout = null;
    target.tvImageCode = null;
    target.etImageCode = null;
    target.imageCodeLayout = null;
    target.imgGetValid = null;
    target.tvGetValid = null;

    // Detaching the listeners stops the views from holding the activity through the
    // target.onViewClicked closures.
    imgGetValidView.setOnClickListener(null);
    imgGetValidView = null;
    tvGetValidView.setOnClickListener(null);
    tvGetValidView = null;
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
  }
}
