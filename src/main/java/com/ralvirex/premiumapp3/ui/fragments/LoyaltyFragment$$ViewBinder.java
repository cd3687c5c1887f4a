/*
 * Connects LoyaltyFragment to its layout. bind returns an InnerUnbinder whose constructor stores
 * the root view, the balance text and the rewards description into the fragment, and gives btnOK a
 * debounced listener that calls okClicked. btnOK itself is not stored in the fragment; only the
 * binder keeps it, so that unbind can remove its listener.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class LoyaltyFragment$$ViewBinder<T extends LoyaltyFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LoyaltyFragment> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can detach the OK button's listener.
     */
    private View view2131755500;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mRootView = finder.findRequiredView(source, R.id.loyaltyRootView, "field 'mRootView'");
      target.mBalanceTextView = finder.findRequiredViewAsType(source, R.id.balanceTextView, "field 'mBalanceTextView'", CustomTextView.class);
      target.mRewardsDescriptionTextView = finder.findRequiredViewAsType(source, R.id.rewardsDescriptionTextView, "field 'mRewardsDescriptionTextView'", TextView.class);
      view = finder.findRequiredView(source, R.id.btnOK, "method 'okClicked'");
      view2131755500 = view;
      // Debounced, so a quick double tap calls okClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.okClicked();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clears the fragment's view references so the fragment no longer holds views after
      // unbinding.
      target.mRootView = null;
      target.mBalanceTextView = null;
      target.mRewardsDescriptionTextView = null;

      view2131755500.setOnClickListener(null);
      view2131755500 = null;

      this.target = null;
    }
  }
}
