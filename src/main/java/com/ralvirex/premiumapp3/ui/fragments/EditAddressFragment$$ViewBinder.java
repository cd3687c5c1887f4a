/*
 * Gives EditAddressFragment its SeeThroughView on bind and takes it back on unbind. The
 * InnerUnbinder made for each bind holds the fragment until then.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.SeeThroughView;

/**
 * Binds EditAddressFragment's see-through backdrop. A missing view, or one of another type, fails
 * here with the quoted description.
 */
public class EditAddressFragment$$ViewBinder<T extends EditAddressFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends EditAddressFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // The lookup casts the view to SeeThroughView, so the field holds that type or bind fails.
      target.mSeeThroughView = finder.findRequiredViewAsType(source, R.id.seeThroughView, "field 'mSeeThroughView'", SeeThroughView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind, because the first one clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // After unbind the fragment holds no view; handleBackButtonPressed checks this field for
      // null.
      target.mSeeThroughView = null;

      this.target = null;
    }
  }
}
