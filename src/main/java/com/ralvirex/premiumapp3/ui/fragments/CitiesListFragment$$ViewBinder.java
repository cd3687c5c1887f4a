/*
 * Binds CitiesListFragment's single list view field and clears it again, through one InnerUnbinder
 * created for each bind call.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;

/**
 * Binds CitiesListFragment's list view. A missing view, or one of another type, fails here with
 * the quoted description.
 */
public class CitiesListFragment$$ViewBinder<T extends CitiesListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CitiesListFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // The found view goes straight into the fragment's public field and stays there until
      // unbind.
      target.mCitiesListView = finder.findRequiredViewAsType(source, R.id.lstCities, "field 'mCitiesListView'", ListView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The first unbind nulls target, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCitiesListView = null;

      this.target = null;
    }
  }
}
