/*
 * Connects LoginFragment to its layout views. bind creates an InnerUnbinder whose constructor
 * looks up each required view in source, stores it into the fragment's fields, and attaches
 * debounced click listeners to the sign-in and forgotten-password buttons. Both listeners call
 * onClickHandler. unbind reverses this by clearing the fields and listeners, and it may run only
 * once per binding.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the two clickable views so unbind can detach exactly the listeners set in
   * the constructor.
   */
  protected static class InnerUnbinder<T extends LoginFragment> implements Unbinder {
    protected T target;

    private View view2131755531;

    private View view2131755530;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Reused for each clickable view: the view is found once, cast into its fragment field,
      // remembered in its own view field, then given its listener.
      View view;
      target.mCustomRelativeLayout = finder.findRequiredView(source, R.id.loginScreen, "field 'mCustomRelativeLayout'");
      target.imgCityImage = finder.findRequiredViewAsType(source, R.id.cityImage, "field 'imgCityImage'", ImageView.class);
      target.mTxtEmailAddress = finder.findRequiredViewAsType(source, R.id.txtEmailAddress, "field 'mTxtEmailAddress'", CustomAutoCompleteTextView.class);
      target.mTxtPassword = finder.findRequiredViewAsType(source, R.id.txtPassword, "field 'mTxtPassword'", EditText.class);
      view = finder.findRequiredView(source, R.id.bttSignInButton, "field 'mBttSignInButton' and method 'onClickHandler'");
      target.mBttSignInButton = finder.castView(view, R.id.bttSignInButton, "field 'mBttSignInButton'");
      view2131755531 = view;
      // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
      // reaches onClickHandler once rather than twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.txtForgottenPassword, "field 'mTxtForgottonPassword' and method 'onClickHandler'");
      target.mTxtForgottonPassword = finder.castView(view, R.id.txtForgottenPassword, "field 'mTxtForgottonPassword'");
      view2131755530 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of touching views
      // that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCustomRelativeLayout = null;
      target.imgCityImage = null;
      target.mTxtEmailAddress = null;
      target.mTxtPassword = null;
      target.mBttSignInButton = null;
      target.mTxtForgottonPassword = null;

      // Listeners are removed before the view references are dropped, so the views stop holding
      // closures that point back at the fragment.
      view2131755531.setOnClickListener(null);
      view2131755531 = null;
      view2131755530.setOnClickListener(null);
      view2131755530 = null;

      this.target = null;
    }
  }
}
