/*
 * Binds the loyalty list fragment's view fields to the views found in a source by id, and sends
 * clicks on the top-up button to the fragment's topUpPressed. bind does nothing itself: the
 * returned InnerUnbinder performs every lookup in its constructor and undoes all of them in
 * unbind.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class LoyaltyListFragment$$ViewBinder<T extends LoyaltyListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LoyaltyListFragment> implements Unbinder {
    protected T target;

    /**
     * Keeps the top-up view so unbind can still detach its listener after the target's
     * mTopUpButton field has been nulled.
     */
    private View view2131755541;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mRootView = finder.findRequiredView(source, R.id.llLoyaltyScreen, "field 'mRootView'");
      target.mRecyclerViewHolder = finder.findRequiredView(source, R.id.recyclerViewHolder, "field 'mRecyclerViewHolder'");
      target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
      target.mTxtCurrentBalance = finder.findRequiredViewAsType(source, R.id.txtCurrentBalance, "field 'mTxtCurrentBalance'", CustomTextView.class);
      // One lookup serves both the field and the click method, so the same view is cast for the
      // field and then given the listener.
      view = finder.findRequiredView(source, R.id.btnTopUp, "field 'mTopUpButton' and method 'topUpPressed'");
      target.mTopUpButton = (CustomButton) finder.castView(view, R.id.btnTopUp, "field 'mTopUpButton'");
      view2131755541 = view;
      // DebouncingOnClickListener drops further clicks that arrive in quick succession, so a
      // double tap calls topUpPressed only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.topUpPressed();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the last step below sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRootView = null;
      target.mRecyclerViewHolder = null;
      target.mRecyclerView = null;
      target.mTxtCurrentBalance = null;
      target.mTopUpButton = null;

      // Removing the listener means the view no longer holds a reference to the fragment through
      // the anonymous click handler.
      view2131755541.setOnClickListener(null);
      view2131755541 = null;

      this.target = null;
    }
  }
}
