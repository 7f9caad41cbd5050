/*
 * Binds the five views of CreditCardListAdapter.ViewHolder by id in its constructor and sets them
 * back to null in unbind.
 */
package com.renbetro.funapplycard.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbetro.funapplycard.R;

public class CreditCardListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second call is detected.
   */
  private CreditCardListAdapter.ViewHolder target;

  @UiThread
  public CreditCardListAdapter$ViewHolder_ViewBinding(CreditCardListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted field name is used in that error.
    target.tvCreditCardName = Utils.findRequiredViewAsType(source, R.id.tv_creditCardName, "field 'tvCreditCardName'", TextView.class);
    target.imgCreditCard = Utils.findRequiredViewAsType(source, R.id.img_creditCard, "field 'imgCreditCard'", ImageView.class);
    target.tvCreditCardDesc = Utils.findRequiredViewAsType(source, R.id.tv_creditCardDesc, "field 'tvCreditCardDesc'", TextView.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tagLayout, "field 'tagLayout'", LinearLayout.class);
    target.tvQuickApply = Utils.findRequiredViewAsType(source, R.id.tv_quickApply, "field 'tvQuickApply'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditCardListAdapter.ViewHolder target = this.target;
    // A second unbind throws here, because the first call cleared the target before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCreditCardName = null;
    target.imgCreditCard = null;
    target.tvCreditCardDesc = null;
    target.tagLayout = null;
    target.tvQuickApply = null;
  }
}
