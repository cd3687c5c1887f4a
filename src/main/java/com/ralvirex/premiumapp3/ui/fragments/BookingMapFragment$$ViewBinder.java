/*
 * Copies colour, dimension and string resource values into a BookingMapFragment's fields; bind
 * gets the Resources and Theme from the source's Context and hands them to bindToTarget, which
 * does all the assignments.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;

public class BookingMapFragment$$ViewBinder<T extends BookingMapFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    bindToTarget(target, res, theme);
    // Only resource values are copied and no views are held, so there is nothing to release and
    // the shared empty unbinder is returned.
    return Unbinder.EMPTY;
  }

  protected static void bindToTarget(BookingMapFragment target, Resources res, Resources.Theme theme) {
    // Colours are looked up with the theme as well as the resources.
    target.CONNECTOR_A_COLOUR = Utils.getColor(res, theme, R.color.booking_list_job_connector_a_colour);
    target.CONNECTOR_B_COLOUR = Utils.getColor(res, theme, R.color.booking_list_job_connector_b_colour);
    // Dimensions are read as whole pixel sizes: getDimensionPixelSize rounds, and a non-zero
    // dimension never becomes 0.
    target.mRouteLineWidth = res.getDimensionPixelSize(R.dimen.tracking_screen_route_line_width);
    target.mMapCentreMarkerWidth = res.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_width);
    target.mMapCentreMarkerHeight = res.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_height);
    target.mMapCentreMarkerTextSize = res.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_textsize);
    target.ICON_PADDING = res.getDimensionPixelSize(R.dimen.tracking_map_view_icon_padding);
    target.ICON_TEXT_SIZE = res.getDimensionPixelSize(R.dimen.tracking_icon_text_size);
    target.mIconPerson = res.getString(R.string.icon_person);
  }
}
