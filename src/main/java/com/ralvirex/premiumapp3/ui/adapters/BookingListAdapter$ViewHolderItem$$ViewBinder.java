/*
 * Binds the four text views of one booking row to a ViewHolderItem and later clears them. Building
 * the InnerUnbinder does all the lookups at once, so bind returns only after every field is set.
 * The returned object keeps the target until unbind releases both the views and its own reference.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class BookingListAdapter$ViewHolderItem$$ViewBinder<T extends BookingListAdapter.ViewHolderItem> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BookingListAdapter.ViewHolderItem> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required and typed, so a missing id or a view of another class fails at
      // this point instead of leaving a null field.
      target.mTxtJobAText = finder.findRequiredViewAsType(source, R.id.job_a_text, "field 'mTxtJobAText'", CustomTextView.class);
      target.mTxtJobBText = finder.findRequiredViewAsType(source, R.id.job_b_text, "field 'mTxtJobBText'", CustomTextView.class);
      target.mBookingDateTime = finder.findRequiredViewAsType(source, R.id.bookingDateTime, "field 'mBookingDateTime'", CustomTextView.class);
      target.mBookingStatusIcon = finder.findRequiredViewAsType(source, R.id.bookingStatusIcon, "field 'mBookingStatusIcon'", CustomTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTxtJobAText = null;
      target.mTxtJobBText = null;
      target.mBookingDateTime = null;
      target.mBookingStatusIcon = null;

      this.target = null;
    }
  }
}
