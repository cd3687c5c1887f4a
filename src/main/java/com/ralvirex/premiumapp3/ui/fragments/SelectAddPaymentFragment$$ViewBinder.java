/*
 * Connects a SelectAddPaymentFragment to its layout. bind returns an InnerUnbinder whose
 * constructor looks up the root view and the three add buttons, stores them in the fragment's
 * fields and routes a click on any of the buttons to the fragment's onClick. The same object
 * undoes all of this through unbind, which may be called only once.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class SelectAddPaymentFragment$$ViewBinder<T extends SelectAddPaymentFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the fragment and its own references to the three buttons, so unbind can still remove
   * their click listeners after the fragment's fields are cleared.
   */
  protected static class InnerUnbinder<T extends SelectAddPaymentFragment> implements Unbinder {
    protected T target;

    private View bttSelectAddCreditCardView;

    private View bttSelectAddPayPalView;

    private View bttSelectAddAccountView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws when the id is not in the layout; the quoted text names the field
      // in that error.
      target.mRootView = finder.findRequiredView(source, R.id.select_add_payment_screen, "field 'mRootView'");
      view = finder.findRequiredView(source, R.id.bttSelectAddCreditCard, "field 'mBttAddCreditCard' and method 'onClick'");
      // castView fails when the view found is not a CustomButton.
      target.mBttAddCreditCard = (CustomButton) finder.castView(view, R.id.bttSelectAddCreditCard, "field 'mBttAddCreditCard'");
      bttSelectAddCreditCardView = view;
      // The debouncing listener drops further clicks until its posted re-enable has run, so a fast
      // double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttSelectAddPayPal, "field 'mBttAddPayPal' and method 'onClick'");
      target.mBttAddPayPal = (CustomButton) finder.castView(view, R.id.bttSelectAddPayPal, "field 'mBttAddPayPal'");
      bttSelectAddPayPalView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttSelectAddAccount, "field 'mBttAddAccount' and method 'onClick'");
      target.mBttAddAccount = (CustomButton) finder.castView(view, R.id.bttSelectAddAccount, "field 'mBttAddAccount'");
      bttSelectAddAccountView = view;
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
      // A second unbind finds target null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRootView = null;
      target.mBttAddCreditCard = null;
      target.mBttAddPayPal = null;
      target.mBttAddAccount = null;

      // Clearing the listeners drops the anonymous classes that capture the fragment, so the views
      // no longer reach it.
      bttSelectAddCreditCardView.setOnClickListener(null);
      bttSelectAddCreditCardView = null;
      bttSelectAddPayPalView.setOnClickListener(null);
      bttSelectAddPayPalView = null;
      bttSelectAddAccountView.setOnClickListener(null);
      bttSelectAddAccountView = null;

      this.target = null;
    }
  }
}
