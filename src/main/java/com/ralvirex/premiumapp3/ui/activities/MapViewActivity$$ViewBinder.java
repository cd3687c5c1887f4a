/*
 * Binds the activity's layout views into its public fields and routes the drawer list's item
 * clicks to its onItemClickHandler, then undoes both on unbind. bind does no work itself: it
 * returns an InnerUnbinder, and that constructor does every lookup against the given source. The
 * same object later clears the fields and the click listener. Each lookup uses a required-view
 * call, so a missing view id fails binding instead of leaving a field null.
 */
package com.ralvirex.premiumapp3.ui.activities;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.DrawerList;

public class MapViewActivity$$ViewBinder<T extends MapViewActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MapViewActivity> implements Unbinder {
    /**
     * Set to null by unbind, and serves as the marker that makes a second unbind throw.
     */
    protected T target;

    /**
     * Holds the drawer list view so unbind can still detach its click listener after the target's
     * field has been nulled.
     */
    private View view2131755544;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mDrawerlayout = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerlayout'", DrawerLayout.class);
      View view;
      view = finder.findRequiredView(source, R.id.lstLeftDrawer, "field 'mDrawerList' and method 'onItemClickHandler'");
      target.mDrawerList = finder.castView(view, R.id.lstLeftDrawer, "field 'mDrawerList'");
      view2131755544 = view;
      ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          // Only the clicked row view and its position reach the activity; the parent view and the
          // row id are dropped.
          target.onItemClickHandler(p1, p2);
        }
      });
      target.mToolbar = finder.findRequiredViewAsType(source, R.id.my_awesome_toolbar, "field 'mToolbar'", Toolbar.class);
      target.mDimmerPanel = finder.findRequiredViewAsType(source, R.id.dimmerPanel, "field 'mDimmerPanel'", FrameLayout.class);
      target.mConnectivityUnAvailable = finder.findRequiredViewAsType(source, R.id.connectivityUnAvailable, "field 'mConnectivityUnAvailable'", TextView.class);
      target.mTxtNotificationBubble = finder.findRequiredViewAsType(source, R.id.txtNotificationBubble, "field 'mTxtNotificationBubble'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // The fields are cleared first; then the saved list view's click listener is removed, which
      // drops the listener's captured reference to the target.
      target.mDrawerlayout = null;
      target.mDrawerList = null;
      target.mToolbar = null;
      target.mDimmerPanel = null;
      target.mConnectivityUnAvailable = null;
      target.mTxtNotificationBubble = null;

      ((AdapterView<?>) view2131755544).setOnItemClickListener(null);
      view2131755544 = null;

      this.target = null;
    }
  }
}
