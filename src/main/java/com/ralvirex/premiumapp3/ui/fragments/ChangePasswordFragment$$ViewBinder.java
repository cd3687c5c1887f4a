/*
 * Wires ChangePasswordFragment's views and save button to its layout. bind creates an
 * InnerUnbinder, whose constructor finds the root screen, the three password fields and the save
 * button, stores them in the fragment's fields, and sends the button's clicks to onSaveClicked.
 * unbind undoes this once: it clears the fields and the click listener, and a second call throws.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomEditText;

public class ChangePasswordFragment$$ViewBinder<T extends ChangePasswordFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChangePasswordFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the click listener from the same view it was set on.
     */
    private View bttSavePasswordView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mRootView = finder.findRequiredView(source, R.id.change_password_screen, "field 'mRootView'");
      target.mTxtCurrentPassword = finder.findRequiredViewAsType(source, R.id.txtCurrentPassword, "field 'mTxtCurrentPassword'", CustomEditText.class);
      target.mTxtNewPassword = finder.findRequiredViewAsType(source, R.id.txtNewPassword, "field 'mTxtNewPassword'", CustomEditText.class);
      target.mTxtConfirmPassword = finder.findRequiredViewAsType(source, R.id.txtConfirmPassword, "field 'mTxtConfirmPassword'", CustomEditText.class);
      // One lookup serves both the field and the click handler, so the description names both uses
      // in case the view is missing.
      view = finder.findRequiredView(source, R.id.bttSavePassword, "field 'mBttSavePassword' and method 'onSaveClicked'");
      target.mBttSavePassword = (CustomButton) finder.castView(view, R.id.bttSavePassword, "field 'mBttSavePassword'");
      bttSavePasswordView = view;
      // Butter Knife's debouncing listener drops a tap that lands before the previous click's
      // frame has passed, so a fast double tap calls onSaveClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSaveClicked(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of the first call, so a second unbind stops here instead of
      // touching cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRootView = null;
      target.mTxtCurrentPassword = null;
      target.mTxtNewPassword = null;
      target.mTxtConfirmPassword = null;
      target.mBttSavePassword = null;

      bttSavePasswordView.setOnClickListener(null);
      bttSavePasswordView = null;

      this.target = null;
    }
  }
}
