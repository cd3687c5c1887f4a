/*
 * Binds the dialog fragment's nine view fields by resource id through ButterKnife's Finder, and
 * wires the confirm and cancel buttons to the fragment's confirmPressed and cancelButton methods
 * through debouncing click listeners. bind only creates an InnerUnbinder, and that constructor
 * does every lookup, so a view missing from the source fails there. unbind reverses the work: it
 * nulls the fields, detaches both click listeners and drops the target. It can therefore succeed
 * only once per binding.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public class CustomMessageDialogFragment$$ViewBinder<T extends CustomMessageDialogFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and both clickable views, because unbind needs those views again to remove
   * the listeners it attached.
   */
  protected static class InnerUnbinder<T extends CustomMessageDialogFragment> implements Unbinder {
    protected T target;

    /**
     * Confirm button view, kept only so unbind can clear its click listener.
     */
    private View view2131755492;

    /**
     * Cancel button view, kept only so unbind can clear its click listener.
     */
    private View view2131755491;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mBackground = finder.findRequiredView(source, R.id.background, "field 'mBackground'");
      target.mMainHolder = finder.findRequiredView(source, R.id.mainHolder, "field 'mMainHolder'");
      target.mMessageTextView = finder.findRequiredViewAsType(source, R.id.messageTextView, "field 'mMessageTextView'", TextView.class);
      target.mTitleTextView = finder.findRequiredViewAsType(source, R.id.titleTextView, "field 'mTitleTextView'", TextView.class);
      target.mEditTextView = finder.findRequiredViewAsType(source, R.id.editTextView, "field 'mEditTextView'", EditText.class);
      target.mTextMainIcon = finder.findRequiredViewAsType(source, R.id.textMainIcon, "field 'mTextMainIcon'", CustomTextView.class);
      target.mImageView = finder.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", RoundedImageView.class);
      // The confirm button is looked up once as a plain View, cast for the field, and reused as
      // the listener host, so the field and the click handler always refer to the same view.
      view = finder.findRequiredView(source, R.id.confirmButton, "field 'mConfirmButton' and method 'confirmPressed'");
      target.mConfirmButton = finder.castView(view, R.id.confirmButton, "field 'mConfirmButton'");
      view2131755492 = view;
      // A DebouncingOnClickListener suppresses clicks that follow each other too quickly, so a
      // fast double tap calls confirmPressed only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.confirmPressed();
        }
      });
      view = finder.findRequiredView(source, R.id.cancelButton, "field 'mCancelButton' and method 'cancelButton'");
      target.mCancelButton = finder.castView(view, R.id.cancelButton, "field 'mCancelButton'");
      view2131755491 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.cancelButton();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind call fails here, because the first one set target to null in its last
      // step.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mBackground = null;
      target.mMainHolder = null;
      target.mMessageTextView = null;
      target.mTitleTextView = null;
      target.mEditTextView = null;
      target.mTextMainIcon = null;
      target.mImageView = null;
      target.mConfirmButton = null;
      target.mCancelButton = null;

      // Listeners are removed before the references are dropped, so the views no longer call back
      // into a fragment whose fields are now null.
      view2131755492.setOnClickListener(null);
      view2131755492 = null;
      view2131755491.setOnClickListener(null);
      view2131755491 = null;

      this.target = null;
    }
  }
}
