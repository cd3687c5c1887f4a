/*
 * Binds the four snackbar views by resource id onto the fragment's public fields through
 * ButterKnife's Finder. It attaches no listeners; unbind only nulls those fields and can succeed
 * just once.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class CustomSnackBarFragment$$ViewBinder<T extends CustomSnackBarFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CustomSnackBarFragment> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required, so a missing id or a view of the wrong type fails while binding.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mSnackbarViewGroup = finder.findRequiredViewAsType(source, R.id.snackbarViewGroup, "field 'mSnackbarViewGroup'", ViewGroup.class);
      target.txtTextView = finder.findRequiredViewAsType(source, R.id.textField, "field 'txtTextView'", TextView.class);
      target.bttButton1 = finder.findRequiredViewAsType(source, R.id.bttButton1, "field 'bttButton1'", CustomButton.class);
      target.bttButton2 = finder.findRequiredViewAsType(source, R.id.bttButton2, "field 'bttButton2'", CustomButton.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind call throws here, because the first one cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mSnackbarViewGroup = null;
      target.txtTextView = null;
      target.bttButton1 = null;
      target.bttButton2 = null;

      this.target = null;
    }
  }
}
