/*
 * Fills AddAccountFragment's view fields from the source by id and wires the add button to
 * onAddAccountClicked. The unbinder keeps the target and the button so unbind can null the fields
 * and detach the listener. Calls must go bind, then unbind once.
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

public class AddAccountFragment$$ViewBinder<T extends AddAccountFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AddAccountFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can clear the click listener after the target's field is nulled.
     */
    private View bttAddAccountView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws when the id is not in the source; the quoted text names the field
      // in that message.
      target.mRootView = finder.findRequiredView(source, R.id.add_account_screen, "field 'mRootView'");
      target.mTxtAccountIdentifier = finder.findRequiredViewAsType(source, R.id.txtAccountIdentifier, "field 'mTxtAccountIdentifier'", CustomEditText.class);
      target.mTxtAccountPassword = finder.findRequiredViewAsType(source, R.id.txtAccountPassword, "field 'mTxtAccountPassword'", CustomEditText.class);
      view = finder.findRequiredView(source, R.id.bttAddAccount, "field 'mBttAddAccount' and method 'onAddAccountClicked'");
      target.mBttAddAccount = (CustomButton) finder.castView(view, R.id.bttAddAccount, "field 'mBttAddAccount'");
      bttAddAccountView = view;
      // DebouncingOnClickListener ignores rapid repeat taps, so one press sends one validation.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onAddAccountClicked(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is nulled at the end, so a second unbind throws here instead of touching
      // cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRootView = null;
      target.mTxtAccountIdentifier = null;
      target.mTxtAccountPassword = null;
      target.mBttAddAccount = null;

      bttAddAccountView.setOnClickListener(null);
      bttAddAccountView = null;

      this.target = null;
    }
  }
}
