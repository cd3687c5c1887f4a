/*
 * Connects the fragment's layout views to its fields and two click handlers, then undoes that
 * connection. bind creates an InnerUnbinder. Its constructor looks up each view by id in source
 * through the Finder and assigns it to the matching target field. It also attaches click listeners
 * to the payment and confirm buttons that call selectPayment and confirmSelected. The unbinder
 * keeps the target and both button views so that unbind can null every field, detach both
 * listeners and mark itself cleared.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class LoyaltyTopUpFragment$$ViewBinder<T extends LoyaltyTopUpFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned Unbinder is the only handle for clearing these bindings later.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LoyaltyTopUpFragment> implements Unbinder {
    protected T target;

    /**
     * Kept separately because unbind nulls target.mChoosePaymentButton before it removes the
     * listener.
     */
    private View choosePaymentButtonView;

    private View btnConfirmView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails when the id is absent, and the description string names the field
      // in that error.
      view = finder.findRequiredView(source, R.id.rootView, "field 'mRootView'");
      target.mRootView = view;
      target.mCurrencyEditText = finder.findRequiredViewAsType(source, R.id.currencyEditText, "field 'mCurrencyEditText'", EditText.class);
      target.mUserEmailEditText = finder.findRequiredViewAsType(source, R.id.userEmailEditText, "field 'mUserEmailEditText'", EditText.class);
      target.mUserDetailsTextView = finder.findRequiredViewAsType(source, R.id.userDetailsTextView, "field 'mUserDetailsTextView'", TextView.class);
      target.mUserInfoHolder = finder.findRequiredViewAsType(source, R.id.userInfoHolder, "field 'mUserInfoHolder'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.userInfoSeparator, "field 'mUserInfoSeparator'");
      target.mUserInfoSeparator = view;
      target.mCurrencySymbol = finder.findRequiredViewAsType(source, R.id.currencySymbol, "field 'mCurrencySymbol'", CustomTextView.class);
      target.mAtSymbol = finder.findRequiredViewAsType(source, R.id.atSymbol, "field 'mAtSymbol'", CustomTextView.class);
      target.mAddressBookSymbol = finder.findRequiredViewAsType(source, R.id.addressBookSymbol, "field 'mAddressBookSymbol'", CustomTextView.class);
      // The button is looked up once, cast for the field, and the same instance is kept for
      // detaching the listener later.
      view = finder.findRequiredView(source, R.id.choosePaymentButton, "field 'mChoosePaymentButton' and method 'selectPayment'");
      target.mChoosePaymentButton = (Button) finder.castView(view, R.id.choosePaymentButton, "field 'mChoosePaymentButton'");
      choosePaymentButtonView = view;
      // The debouncing listener drops rapid repeat clicks, so a double tap does not run
      // selectPayment twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.selectPayment();
        }
      });
      view = finder.findRequiredView(source, R.id.btnConfirm, "field 'mConfirmButton' and method 'confirmSelected'");
      target.mConfirmButton = (CustomButton) finder.castView(view, R.id.btnConfirm, "field 'mConfirmButton'");
      btnConfirmView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.confirmSelected();
        }
      });
      target.mCurrencyCheckMark = finder.findRequiredViewAsType(source, R.id.currencyCheckMark, "field 'mCurrencyCheckMark'", CustomTextView.class);
      target.mEmailCheckMark = finder.findRequiredViewAsType(source, R.id.emailCheckMark, "field 'mEmailCheckMark'", CustomTextView.class);
      target.mEmailInfoCheckMark = finder.findRequiredViewAsType(source, R.id.emailInfoCheckMark, "field 'mEmailInfoCheckMark'", CustomTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a second call ends up here and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRootView = null;
      target.mCurrencyEditText = null;
      target.mUserEmailEditText = null;
      target.mUserDetailsTextView = null;
      target.mUserInfoHolder = null;
      target.mUserInfoSeparator = null;
      target.mCurrencySymbol = null;
      target.mAtSymbol = null;
      target.mAddressBookSymbol = null;
      target.mChoosePaymentButton = null;
      target.mConfirmButton = null;
      target.mCurrencyCheckMark = null;
      target.mEmailCheckMark = null;
      target.mEmailInfoCheckMark = null;

      // Removing the listeners means the views no longer hold the anonymous classes that capture
      // target.
      choosePaymentButtonView.setOnClickListener(null);
      choosePaymentButtonView = null;
      btnConfirmView.setOnClickListener(null);
      btnConfirmView = null;

      this.target = null;
    }
  }
}
