/*
 * Connects LoyaltyViewHolder's fields to the views of an item layout. bind returns an
 * InnerUnbinder whose constructor finds each required view by ID in source and assigns it to the
 * holder. unbind later clears those fields and the unbinder's own target reference, so a second
 * unbind throws IllegalStateException.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;

public class LoyaltyAdapter$LoyaltyViewHolder$$ViewBinder<T extends LoyaltyAdapter.LoyaltyViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LoyaltyAdapter.LoyaltyViewHolder> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required, so a missing ID in the inflated layout makes binding fail; the
     * string names the field in that error.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mDateTextView = finder.findRequiredViewAsType(source, R.id.dateTextView, "field 'mDateTextView'", TextView.class);
      target.mAmountTextView = finder.findRequiredViewAsType(source, R.id.amountTextView, "field 'mAmountTextView'", TextView.class);
      target.mBalanceTextView = finder.findRequiredViewAsType(source, R.id.balanceTextView, "field 'mBalanceTextView'", TextView.class);
      target.mReasonTextView = finder.findRequiredViewAsType(source, R.id.reasonTextView, "field 'mReasonTextView'", TextView.class);
      target.mSeparatorLine = finder.findRequiredView(source, R.id.separatorLine, "field 'mSeparatorLine'");
    }

    /**
     * Nulls every view field so the holder no longer holds the views, then clears target to mark
     * the bindings as released.
     */
    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mDateTextView = null;
      target.mAmountTextView = null;
      target.mBalanceTextView = null;
      target.mReasonTextView = null;
      target.mSeparatorLine = null;

      this.target = null;
    }
  }
}
