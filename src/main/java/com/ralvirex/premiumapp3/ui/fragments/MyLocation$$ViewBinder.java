/*
 * Binds the bttMyLocation field to its view and sends clicks on it to onClickHandler, passing the
 * clicked view. unbind clears the field and the listener, and throws if it is called a second
 * time.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class MyLocation$$ViewBinder<T extends MyLocation> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MyLocation> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the listener after the target's field has been nulled.
     */
    private View view2131755542;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.bttMyLocation, "field 'bttMyLocation' and method 'onClickHandler'");
      target.bttMyLocation = (CustomButton) finder.castView(view, R.id.bttMyLocation, "field 'bttMyLocation'");
      view2131755542 = view;
      // The debouncing listener ignores further clicks in quick succession and passes the clicked
      // view through to the handler.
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
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.bttMyLocation = null;

      // Dropping the listener removes the view's reference to the fragment held through the click
      // handler.
      view2131755542.setOnClickListener(null);
      view2131755542 = null;

      this.target = null;
    }
  }
}
