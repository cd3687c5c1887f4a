/*
 * Connects a VersionUpdate fragment's fields to views looked up from a source, and sends clicks on
 * the update button to the fragment's onUpdateClicked. bind only creates an InnerUnbinder, whose
 * constructor does every lookup, so binding is complete once it returns. The unbinder keeps the
 * target and the button view so that unbind can clear the three fields and detach the click
 * listener. A second call to unbind throws.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class VersionUpdate$$ViewBinder<T extends VersionUpdate> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends VersionUpdate> implements Unbinder {
    protected T target;

    private View bttVersionUpdateView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Required lookups fail when the id is absent from the source, and the quoted text names the
      // field in that failure.
      target.mRootView = finder.findRequiredView(source, R.id.version_update_screen, "field 'mRootView'");
      target.mTxtMessage = finder.findRequiredViewAsType(source, R.id.txtVersionUpdateMessage, "field 'mTxtMessage'", CustomTextView.class);
      view = finder.findRequiredView(source, R.id.bttVersionUpdate, "field 'mBttUpdate' and method 'onUpdateClicked'");
      target.mBttUpdate = (CustomButton) finder.castView(view, R.id.bttVersionUpdate, "field 'mBttUpdate'");
      // The button is kept here as well as in the fragment because unbind clears target.mBttUpdate
      // but still has to reach the view to remove its listener.
      bttVersionUpdateView = view;
      // A debouncing listener drops a rapid repeat tap, so one press opens the update page once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onUpdateClicked(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so this check makes a second unbind fail instead of
      // acting on a released fragment.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRootView = null;
      target.mTxtMessage = null;
      target.mBttUpdate = null;

      // The listener is detached before the reference is dropped; otherwise the view would keep
      // calling into the unbound fragment.
      bttVersionUpdateView.setOnClickListener(null);
      bttVersionUpdateView = null;

      this.target = null;
    }
  }
}
