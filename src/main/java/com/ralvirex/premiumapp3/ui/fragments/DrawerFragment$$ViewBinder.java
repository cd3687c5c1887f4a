/*
 * Binds DrawerFragment's views, its two click handlers and one string resource, and returns an
 * unbinder that undoes the binding. bind gets Resources from the finder's context and passes
 * everything to InnerUnbinder, whose constructor does every lookup at once. The required lookups
 * reject a missing view at bind time. The unbinder keeps the two clickable views so that unbind
 * can detach their listeners later.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomRelativeLayout;

public class DrawerFragment$$ViewBinder<T extends DrawerFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new InnerUnbinder<>(target, finder, source, res);
  }

  /**
   * Holds the target and the two clickable views. A null target marks the bindings as already
   * cleared.
   */
  protected static class InnerUnbinder<T extends DrawerFragment> implements Unbinder {
    protected T target;

    private View view2131755545;

    private View view2131755546;

    protected InnerUnbinder(final T target, Finder finder, Object source, Resources res) {
      this.target = target;

      target.imgCityImage = finder.findRequiredViewAsType(source, R.id.cityImage, "field 'imgCityImage'", ImageView.class);
      target.imgLeftLogo = finder.findRequiredViewAsType(source, R.id.imgLeftLogo, "field 'imgLeftLogo'", ImageView.class);
      target.vNavigationBackground = finder.findRequiredViewAsType(source, R.id.navigationBackground, "field 'vNavigationBackground'", CustomRelativeLayout.class);
      target.mSoftwareVersionTextView = finder.findRequiredViewAsType(source, R.id.side_menu_software_version, "field 'mSoftwareVersionTextView'", TextView.class);
      View view = finder.findRequiredView(source, R.id.btnSignOut, "method 'onClickHandler'");
      view2131755545 = view;
      // Both buttons call the same target method, which switches on the view id.
      // DebouncingOnClickListener ignores another click until the main loop has run again, so a
      // rapid double tap reaches onClickHandler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btnCallUs, "method 'onClickHandler'");
      view2131755546 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });

      // Read from Resources rather than from a view, so unbind has nothing to clear for it.
      target.mSoftwareVersionString = res.getString(R.string.side_menu_header_software_version);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws here, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgCityImage = null;
      target.imgLeftLogo = null;
      target.vNavigationBackground = null;
      target.mSoftwareVersionTextView = null;

      // The listeners are cleared before the view references are dropped, so the buttons no longer
      // hold callbacks that capture the fragment.
      view2131755545.setOnClickListener(null);
      view2131755545 = null;
      view2131755546.setOnClickListener(null);
      view2131755546 = null;

      this.target = null;
    }
  }
}
