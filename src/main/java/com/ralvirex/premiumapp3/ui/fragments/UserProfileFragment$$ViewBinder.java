/*
 * Binds the profile fragment's views and its two button click handlers, and clears them again on
 * unbind. bind creates an InnerUnbinder whose constructor looks up each required view in the
 * source and stores it in the fragment's package-visible fields. It also wires the save and
 * change-password buttons to the fragment's single onClick through debouncing listeners. The
 * unbinder keeps both button views so unbind can detach their listeners, then nulls every bound
 * field; a second unbind throws because target is already null by then.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;

public class UserProfileFragment$$ViewBinder<T extends UserProfileFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The returned unbinder is the only handle on these bindings, so the caller must keep it to
    // release them later.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserProfileFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listener set in the constructor; the fragment has no
     * field for this button.
     */
    private View bttSaveView;

    private View bttChangePasswordView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredView fails with the given description if the id is absent from source, so a
      // layout missing any of these ids fails here at bind time rather than on first use.
      target.mRootView = finder.findRequiredView(source, R.id.user_profile_screen, "field 'mRootView'");
      target.mTxtFirstName = finder.findRequiredViewAsType(source, R.id.txtFirstName, "field 'mTxtFirstName'", CustomAutoCompleteTextView.class);
      target.mTxtLastName = finder.findRequiredViewAsType(source, R.id.txtLastName, "field 'mTxtLastName'", CustomAutoCompleteTextView.class);
      target.mTxtEmail = finder.findRequiredViewAsType(source, R.id.txtEmailAddress, "field 'mTxtEmail'", CustomAutoCompleteTextView.class);
      target.mTxtTelephone = finder.findRequiredViewAsType(source, R.id.txtTelephoneNumber, "field 'mTxtTelephone'", CustomAutoCompleteTextView.class);
      target.mSpnAreaCode = finder.findRequiredViewAsType(source, R.id.spnAreaCode, "field 'mSpnAreaCode'", Spinner.class);
      target.mLblTerms = finder.findRequiredViewAsType(source, R.id.lblTerms, "field 'mLblTerms'", TextView.class);
      // The description names the handler method rather than a field, so a missing button reports
      // which method could not be bound.
      View view = finder.findRequiredView(source, R.id.bttSave, "method 'onClick'");
      bttSaveView = view;
      // Each click reaches doClick, which forwards to the shared onClick; that handler tells the
      // two buttons apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttChangePassword, "method 'onClick'");
      bttChangePasswordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target doubles as the bound flag: it is nulled at the end of this method, so a repeated
      // call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRootView = null;
      target.mTxtFirstName = null;
      target.mTxtLastName = null;
      target.mTxtEmail = null;
      target.mTxtTelephone = null;
      target.mSpnAreaCode = null;
      target.mLblTerms = null;

      // Clearing the listeners drops the views' reference, through the anonymous listeners, to the
      // target fragment.
      bttSaveView.setOnClickListener(null);
      bttSaveView = null;
      bttChangePasswordView.setOnClickListener(null);
      bttChangePasswordView = null;

      this.target = null;
    }
  }
}
