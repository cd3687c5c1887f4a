/*
 * Copies five string resources into the public fields of a BookingListAdapter. bind gets the
 * Resources from the source's Context, and bindToTarget assigns each field. bind returns the empty
 * unbinder because plain strings hold no views that need releasing.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;

public class BookingListAdapter$$ViewBinder<T extends BookingListAdapter> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    bindToTarget(target, res);
    return Unbinder.EMPTY;
  }

  /**
   * Each field receives the string whose resource id matches the annotation on that field in
   * BookingListAdapter.
   */
  protected static void bindToTarget(BookingListAdapter target, Resources res) {
    target.AS_DIRECTED = res.getString(R.string.booking_list_screen_as_directed);
    target.ICON_CLOCK = res.getString(R.string.icon_clock);
    target.ICON_TICK = res.getString(R.string.icon_tick);
    target.ICON_CROSS = res.getString(R.string.icon_cross);
    target.ICON_RIGHT_ARROW = res.getString(R.string.icon_arrow_right);
  }
}
