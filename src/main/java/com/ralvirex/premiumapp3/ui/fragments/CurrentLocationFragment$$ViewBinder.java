/*
 * Binds the pickup screen's views, click handlers and two colours onto a CurrentLocationFragment
 * through Butter Knife's Finder, and undoes the view and listener part on unbind. bind gets the
 * Context, Resources and Theme from the source and hands them to InnerUnbinder, whose constructor
 * does every lookup at once. The returned Unbinder must be kept and called once when the views go
 * away. Four views get click listeners that all go to mainClickListenerHandler, which tells them
 * apart by view id.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.Slider;

public class CurrentLocationFragment$$ViewBinder<T extends CurrentLocationFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new InnerUnbinder<>(target, finder, source, res, theme);
  }

  /**
   * Holds the target and the four clickable views so unbind can detach their listeners; the search
   * icon has no field on the target, so the reference here is its only one.
   */
  protected static class InnerUnbinder<T extends CurrentLocationFragment> implements Unbinder {
    protected T target;

    private View view2131755377;

    private View view2131755194;

    private View view2131755542;

    private View view2131755381;

    protected InnerUnbinder(final T target, Finder finder, Object source, Resources res,
        Resources.Theme theme) {
      this.target = target;

      View view;
      // findRequiredView throws, quoting the description string, when the id is not in the layout,
      // so every id used below must exist in the inflated view.
      view = finder.findRequiredView(source, R.id.pickup_location, "field 'mPickupLocationView'");
      target.mPickupLocationView = view;
      view = finder.findRequiredView(source, R.id.txtPickupAddress, "field 'mTxtPickupAddress' and method 'mainClickListenerHandler'");
      // The one View found above is both stored in the field and given a click listener; castView
      // only checks its type and casts it to TextView.
      target.mTxtPickupAddress = (TextView) finder.castView(view, R.id.txtPickupAddress, "field 'mTxtPickupAddress'");
      view2131755377 = view;
      // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
      // handled, so a quick double tap reaches mainClickListenerHandler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.mainClickListenerHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttPickupButton, "field 'bttPickupButton' and method 'mainClickListenerHandler'");
      target.bttPickupButton = (CustomButton) finder.castView(view, R.id.bttPickupButton, "field 'bttPickupButton'");
      view2131755194 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.mainClickListenerHandler(p0);
        }
      });
      target.mVehicleSelection = finder.findRequiredViewAsType(source, R.id.vehicle_selection, "field 'mVehicleSelection'", ViewGroup.class);
      target.mVehicleSlider = finder.findRequiredViewAsType(source, R.id.slVehicleSelector, "field 'mVehicleSlider'", Slider.class);
      view = finder.findRequiredView(source, R.id.bttMyLocation, "field 'bttMyLocation' and method 'mainClickListenerHandler'");
      target.bttMyLocation = (CustomButton) finder.castView(view, R.id.bttMyLocation, "field 'bttMyLocation'");
      view2131755542 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.mainClickListenerHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttSearchIcon, "method 'mainClickListenerHandler'");
      view2131755381 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.mainClickListenerHandler(p0);
        }
      });
      
      // Both colours are resolved against the context theme once, at bind time; unbind does not
      // reset these ints, so they keep their values after the views are released.
      target.PAN_MODE_COLOUR = Utils.getColor(res, theme, R.color.main_screen_icon_pan_mode);
      target.MY_LOCATION_COLOUR = Utils.getColor(res, theme, R.color.main_screen_icon_my_location);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one clears target at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mPickupLocationView = null;
      target.mTxtPickupAddress = null;
      target.bttPickupButton = null;
      target.mVehicleSelection = null;
      target.mVehicleSlider = null;
      target.bttMyLocation = null;



      // Listeners are removed before the references are dropped, so views that outlive the binding
      // no longer call into the fragment through the captured target.
      view2131755377.setOnClickListener(null);
      view2131755377 = null;
      view2131755194.setOnClickListener(null);
      view2131755194 = null;
      view2131755542.setOnClickListener(null);
      view2131755542 = null;
      view2131755381.setOnClickListener(null);
      view2131755381 = null;

      this.target = null;
    }
  }
}
