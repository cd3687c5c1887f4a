/*
 * Connects a SelectFlightPickupFragment to its layout. The InnerUnbinder built by bind looks up
 * the root view, the airport name text and the search field and writes them into the fragment's
 * fields, and unbind clears those fields again.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class SelectFlightPickupFragment$$ViewBinder<T extends SelectFlightPickupFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SelectFlightPickupFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mRootView = finder.findRequiredView(source, R.id.select_flight_pickup_screen, "field 'mRootView'");
      // findRequiredViewAsType both finds the view and checks its class, throwing when either
      // fails.
      target.mTxtAirportName = finder.findRequiredViewAsType(source, R.id.txtFlightAirportName, "field 'mTxtAirportName'", CustomTextView.class);
      target.mTxtFlightSearch = finder.findRequiredViewAsType(source, R.id.txtFlightSearch, "field 'mTxtFlightSearch'", CustomAutoCompleteTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind a second time throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRootView = null;
      target.mTxtAirportName = null;
      target.mTxtFlightSearch = null;

      this.target = null;
    }
  }
}
