/*
 * Binds AddAddressFragment's views, its list click handler and its header strings from a root
 * `source`, resolving strings through that source's `Resources`. `bind` only creates an
 * `InnerUnbinder`, whose constructor does all the assignments. Its `unbind` later nulls the view
 * fields and detaches the click listener but leaves the strings in place. `bind` and `unbind` must
 * be paired one to one, because a second `unbind` throws.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;

public class AddAddressFragment$$ViewBinder<T extends AddAddressFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Resources are resolved once from the source's context and handed to the unbinder so every
    // string lookup below uses the same instance.
    Resources res = finder.getContext(source).getResources();
    return new InnerUnbinder<>(target, finder, source, res);
  }

  protected static class InnerUnbinder<T extends AddAddressFragment> implements Unbinder {
    protected T target;

    /**
     * Keeps the list view separately so `unbind` can still reach it to remove the click listener
     * after the fragment's field has been nulled.
     */
    private View view2131755173;

    protected InnerUnbinder(final T target, Finder finder, Object source, Resources res) {
      this.target = target;

      View view;
      // A required lookup fails with the quoted description if the id is absent from the layout,
      // so layout and field must stay in step.
      target.mAddDestinationScreen = finder.findRequiredView(source, R.id.addDestinationScreen, "field 'mAddDestinationScreen'");
      target.mTopScreenSegment = finder.findRequiredViewAsType(source, R.id.topBitmap, "field 'mTopScreenSegment'", ImageView.class);
      target.mBottomScreenSegment = finder.findRequiredViewAsType(source, R.id.bottomBitmap, "field 'mBottomScreenSegment'", ImageView.class);
      // One lookup serves both the `mParentListView` field and the item-click handler, which is
      // why the description names both.
      view = finder.findRequiredView(source, R.id.lstParentListView, "field 'mParentListView' and method 'onLocationItemClicked'");
      target.mParentListView = finder.castView(view, R.id.lstParentListView, "field 'mParentListView'");
      view2131755173 = view;
      ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          // Only the clicked row view is forwarded; position and id are dropped, so the fragment
          // must work out the row from the view and its tag.
          target.onLocationItemClicked(p1);
        }
      });
      // Strings are plain values rather than views, so `unbind` does not clear them.
      target.mSearchHeaderString = res.getString(R.string.add_destination_screen_search_header);
      target.mAirportsHeaderString = res.getString(R.string.add_destination_screen_airports_header);
      target.mRecentsHeaderString = res.getString(R.string.add_destination_screen_recents_header);
      target.mNearbysHeaderString = res.getString(R.string.add_destination_screen_nearbys_header);
      target.SCREEN_TITLE = res.getString(R.string.add_destination_screen_title);
      target.mPopularsHeaderString = res.getString(R.string.add_destination_screen_populars_header);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second `unbind` on the same instance throws, because `target` is nulled at the end of
      // the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mAddDestinationScreen = null;
      target.mTopScreenSegment = null;
      target.mBottomScreenSegment = null;
      target.mParentListView = null;

      ((AdapterView<?>) view2131755173).setOnItemClickListener(null);
      view2131755173 = null;

      this.target = null;
    }
  }
}
