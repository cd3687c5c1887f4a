/*
 * Fills the fragment's bound fields with views found in its layout, plus pixel dimensions and
 * strings read from the context's resources, and clears the view fields again on unbind. bind
 * looks up the resources and passes everything to InnerUnbinder, whose constructor does all the
 * assignments at once. The returned unbinder may be called only once, because a second call
 * throws.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class CurrentLocationIdentifier$$ViewBinder<T extends CurrentLocationIdentifier>
    implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new CurrentLocationIdentifier$$ViewBinder.InnerUnbinder<>(target, finder, source, res);
  }

  protected static class InnerUnbinder<T extends CurrentLocationIdentifier> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source, Resources res) {
      this.target = target;

      // Each required lookup fails with an exception naming the quoted field if the id is missing
      // from the layout or the view is not of the given class.
      target.mCurrentLocationGraphic = finder.findRequiredViewAsType(source, R.id.currentlocationgraphic, "field 'mCurrentLocationGraphic'", ImageView.class);
      target.mCurrentLocationGraphic2 = finder.findRequiredViewAsType(source, R.id.currentlocationgraphic2, "field 'mCurrentLocationGraphic2'", ImageView.class);
      target.mSpinnerGraphic = finder.findRequiredViewAsType(source, R.id.spinnerGraphic, "field 'mSpinnerGraphic'", ImageView.class);
      target.mCurrentLocationTaxiIcon = finder.findRequiredViewAsType(source, R.id.taxiIcon, "field 'mCurrentLocationTaxiIcon'", CustomTextView.class);
      // getDimensionPixelSize turns each dimension into a whole pixel count, so these ints can
      // feed straight into text sizes and image load sizes.
      target.mMapCentreMarkerWidth = res.getDimensionPixelSize(R.dimen.main_screen_my_location_pin_width);
      target.mMapCentreMarkerHeight = res.getDimensionPixelSize(R.dimen.main_screen_my_location_pin_height);
      target.mMapCentreMarkerTextSize = res.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_textsize);
      target.mMapNoEtaIconSize = res.getDimensionPixelSize(R.dimen.medium_icon_size_larger);
      target.mPerson = res.getString(R.string.icon_ic_fa_user);
      target.mMapCentreMarkerEtaUnitsPlural = res.getString(R.string.mins_plural);
      target.mMapCentreMarkerEtaUnitesSingular = res.getString(R.string.mins_singular);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Only the four view references are cleared; the dimension and string fields keep their
      // values because they hold no reference into the view hierarchy.
      target.mCurrentLocationGraphic = null;
      target.mCurrentLocationGraphic2 = null;
      target.mSpinnerGraphic = null;
      target.mCurrentLocationTaxiIcon = null;

      // Clearing target is what makes a repeated unbind hit the IllegalStateException above.
      this.target = null;
    }
  }
}
