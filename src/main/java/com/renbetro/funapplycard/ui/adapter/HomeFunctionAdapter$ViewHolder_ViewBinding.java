/*
 * Binds the small and large images of HomeFunctionAdapter.ViewHolder by id in its constructor and
 * sets them back to null in unbind.
 */
package com.renbetro.funapplycard.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbetro.funapplycard.R;

public class HomeFunctionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second call throws IllegalStateException.
   */
  private HomeFunctionAdapter.ViewHolder target;

  @UiThread
  public HomeFunctionAdapter$ViewHolder_ViewBinding(HomeFunctionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws at bind time if either id is missing or is not an ImageView.
    target.imgHomeFunctionSmall = Utils.findRequiredViewAsType(source, R.id.img_homeFunctionSmall, "field 'imgHomeFunctionSmall'", ImageView.class);
    target.imgHomeFunctionBig = Utils.findRequiredViewAsType(source, R.id.img_homeFunctionBig, "field 'imgHomeFunctionBig'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFunctionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHomeFunctionSmall = null;
    target.imgHomeFunctionBig = null;
  }
}
