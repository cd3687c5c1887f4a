/*
 * Binds EditAddressFragment2's five view fields from a layout source and attaches click listeners
 * to three of them, then undoes all of it on unbind. bind returns an InnerUnbinder whose
 * constructor does every lookup at once. Each required lookup fails with the quoted description if
 * its id is absent. The three views that carry listeners are kept in private fields so unbind can
 * detach those listeners after the fragment's fields are nulled. Unbind may be called only once
 * per bind.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class EditAddressFragment2$$ViewBinder<T extends EditAddressFragment2> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the views that carry listeners; a non-null target marks the binding as
   * live.
   */
  protected static class InnerUnbinder<T extends EditAddressFragment2> implements Unbinder {
    protected T target;

    private View txtPickupAddressView;

    private View clearButtonView;

    private View pickupButtonView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.txtPickupAddress, "field 'txtPickupAddress' and method 'mainClickListenerHandler'");
      target.txtPickupAddress = (CustomAutoCompleteTextView) finder.castView(view, R.id.txtPickupAddress, "field 'txtPickupAddress'");
      txtPickupAddressView = view;
      // The address field and the pickup button both go to the same handler, which tells them
      // apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.mainClickListenerHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttRightEmbeddedIconButton, "field 'mBttButtonClear' and method 'clearPickupText'");
      target.mBttButtonClear = (CustomButton) finder.castView(view, R.id.bttRightEmbeddedIconButton, "field 'mBttButtonClear'");
      clearButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clearPickupText();
        }
      });
      view = finder.findRequiredView(source, R.id.bttPickupButton, "field 'mPickupButton' and method 'mainClickListenerHandler'");
      target.mPickupButton = (CustomButton) finder.castView(view, R.id.bttPickupButton, "field 'mPickupButton'");
      pickupButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.mainClickListenerHandler(p0);
        }
      });
      target.mEditAddressFrame = finder.findRequiredView(source, R.id.edit_address, "field 'mEditAddressFrame'");
      target.vPickupButton = finder.findRequiredView(source, R.id.pickupButtonLayout, "field 'vPickupButton'");
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws here because the first one nulls target at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.txtPickupAddress = null;
      target.mBttButtonClear = null;
      target.mPickupButton = null;
      target.mEditAddressFrame = null;
      target.vPickupButton = null;
      // The anonymous listeners capture target, so they are detached here to stop the views from
      // keeping the fragment reachable after unbinding.
      txtPickupAddressView.setOnClickListener(null);
      txtPickupAddressView = null;
      clearButtonView.setOnClickListener(null);
      clearButtonView = null;
      pickupButtonView.setOnClickListener(null);
      pickupButtonView = null;

      this.target = null;
    }
  }
}
