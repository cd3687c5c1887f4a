/*
 * Copies the fragment's resource-backed fields from the Resources of the context behind the bound
 * source: colours resolved against the context's theme, pixel sizes and strings. bind only gathers
 * these lookups and hands them to bindToTarget, which writes the fourteen fields directly, so the
 * fragment's field names and package-private access must match what is written here.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;

public class TrackingMapViewChildFragment$$ViewBinder<T extends TrackingMapViewChildFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    bindToTarget(target, res, theme);
    // No views are bound, so the empty Unbinder has nothing to release and the fragment's later
    // unbind call leaves these fields as they are.
    return Unbinder.EMPTY;
  }

  protected static void bindToTarget(TrackingMapViewChildFragment target, Resources res,
      Resources.Theme theme) {
    target.mRouteColour = Utils.getColor(res, theme, R.color.tracking_screen_car_route_colour);
    target.CONNECTOR_A_COLOUR = Utils.getColor(res, theme, R.color.booking_list_job_connector_a_colour);
    target.CONNECTOR_B_COLOUR = Utils.getColor(res, theme, R.color.booking_list_job_connector_b_colour);
    // getDimensionPixelSize converts each dimension to a whole pixel count for the screen density,
    // e.g. 4dp becomes 12 px at density 3.
    target.mRouteLineWidth = res.getDimensionPixelSize(R.dimen.tracking_screen_route_line_width);
    target.mMapCentreMarkerWidth = res.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_width);
    target.mMapCentreMarkerHeight = res.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_height);
    target.mMapCentreMarkerTextSize = res.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_textsize);
    target.ICON_PADDING = res.getDimensionPixelSize(R.dimen.tracking_map_view_icon_padding);
    target.ICON_TEXT_SIZE = res.getDimensionPixelSize(R.dimen.tracking_icon_text_size);
    target.ETA_TEXT_SIZE = res.getDimensionPixelSize(R.dimen.tracking_eta_text_size);
    // MARKER_PADDING is read from the same dimension as mMapCentreMarkerHeight, so the two always
    // hold equal values.
    target.MARKER_PADDING = res.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_height);
    target.mMapCentreMarkerEtaUnits = res.getString(R.string.tracking_screen_eta_units);
    target.mTextBoxFG = res.getString(R.string.textBoxFGColour);
    target.mIconPerson = res.getString(R.string.icon_person);
  }
}
