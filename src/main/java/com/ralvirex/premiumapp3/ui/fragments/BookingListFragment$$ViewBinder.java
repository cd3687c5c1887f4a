/*
 * Copies the fragment's layout views and string resources into its public fields, and routes
 * clicks from five views to the fragment's onClickHandler. bind gets Resources from the source's
 * context and passes everything to InnerUnbinder, whose constructor does every lookup and attaches
 * every listener. The views that receive listeners are also held in private fields of the
 * unbinder. unbind later nulls the fragment's view fields, detaches those listeners and drops the
 * target, and a second call throws.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

/**
 * The type parameter lets the same binder fill any BookingListFragment subtype, since it only
 * touches fields that BookingListFragment declares.
 */
public class BookingListFragment$$ViewBinder<T extends BookingListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Resources come from the context behind source and are used only for the string fields
    // assigned at the end of the constructor.
    Resources res = finder.getContext(source).getResources();
    return new InnerUnbinder<>(target, finder, source, res);
  }

  /**
   * Simplifies the view Binding by leveraging Java Generic Types to provide the correct type for target.
   */
  protected static class InnerUnbinder<T extends BookingListFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats null as "already cleared".
     */
    protected T target;
    /**
     * These private references keep each listener-carrying view reachable after unbind has nulled
     * the matching target field. Two of them, problem-call-us and next-booking, have no target
     * field at all.
     */
    private View bookingListView;

    private View bttTrackingButtonView;
    private View bttCancelBookingView;
    private View bttProblemCallUsView;
    private View nextBookingView;

    protected InnerUnbinder(T target, Finder finder, Object source, Resources res) {
      this.target = target;

      // findRequiredView fails with an exception that quotes the description string when the id is
      // absent from the inflated layout, so every view listed here must exist in it.
      target.mBookingListScreen = finder.findRequiredView(source, R.id.booking_list_screen, "field 'mBookingListScreen'");
      target.mBookingListOuterScreen = finder.findRequiredView(source, R.id.bookingListScreen, "field 'mBookingListOuterScreen'");
      // The AsType variant also casts the found view to the given class, so a layout element of
      // the wrong type fails here rather than later in the fragment.
      target.mTopScreenSegment = finder.findRequiredViewAsType(source, R.id.topBitmap, "field 'mTopScreenSegment'", ImageView.class);
      target.mBottomScreenSegment = finder.findRequiredViewAsType(source, R.id.bottomBitmap, "field 'mBottomScreenSegment'", ImageView.class);
      target.mBookingListButtonLayout = finder.findRequiredView(source, R.id.bookingListButtonLayout, "field 'mBookingListButtonLayout'");
      target.mTxtTimeToday = finder.findRequiredViewAsType(source, R.id.txtTimeToday, "field 'mTxtTimeToday'", CustomTextView.class);
      target.mTxtJobAText = finder.findRequiredViewAsType(source, R.id.job_a_text, "field 'mTxtJobAText'", CustomTextView.class);
      target.mTxtJobBText = finder.findRequiredViewAsType(source, R.id.job_b_text, "field 'mTxtJobBText'", CustomTextView.class);
      target.mMainContainer = finder.findRequiredViewAsType(source, R.id.mainContainer, "field 'mMainContainer'", ViewGroup.class);
      target.mMapTile = finder.findRequiredViewAsType(source, R.id.mapTile, "field 'mMapTile'", ImageView.class);
      target.mMapTile2 = finder.findRequiredViewAsType(source, R.id.mapTile2, "field 'mMapTile2'", ImageView.class);
      target.mMiniMapLocation = finder.findRequiredView(source, R.id.location_map, "field 'mMiniMapLocation'");

      View view;
      // One lookup serves both the field and the item-click binding, which is why the description
      // names both.
      view = finder.findRequiredView(source, R.id.bookingList, "field 'mBookingListView' and method 'onClickHandler'");
      // castView converts the found view to the field's declared type, ListView.
      target.mBookingListView = finder.castView(view, R.id.bookingList, "field 'mBookingListView'");
      bookingListView = view;
      ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
        // The handler passes the tapped row view p1, not the list, so onClickHandler switches on
        // the row's id. The position p2 and row id p3 are not used.
        @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          target.onClickHandler(p1);
        }
      });

      target.mMiniMapTitle = finder.findRequiredViewAsType(source, R.id.miniMapDetailsTitle, "field 'mMiniMapTitle'", CustomTextView.class);

      view = finder.findRequiredView(source, R.id.bttBookingListTrack, "field 'mBttTrackingButton' and method 'onClickHandler'");
      target.mBttTrackingButton = finder.castView(view, R.id.bttBookingListTrack, "field 'mBttTrackingButton'");
      bttTrackingButtonView = view;
      // ButterKnife's DebouncingOnClickListener shares one enabled flag across all such listeners
      // and re-enables it on a later main-thread post, so a quick second tap on any of these
      // buttons is dropped.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickHandler(v);
        }
      });
      view = finder.findRequiredView(source, R.id.bttBookingListCancelBooking, "field 'mBttCancelBooking' and method 'onClickHandler'");
      target.mBttCancelBooking = finder.castView(view, R.id.bttBookingListCancelBooking, "field 'mBttCancelBooking'");
      bttCancelBookingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickHandler(v);
        }
      });
      target.mTxtNoBookings = finder.findRequiredViewAsType(source, R.id.txtNoBookings, "field 'mTxtNoBookings'", TextView.class);
      target.mPrgLoadingBookingList = finder.findRequiredView(source, R.id.prgLoadingBookingList, "field 'mPrgLoadingBookingList'");
      // This view and rlNextBooking have no fragment field; they are looked up only to attach the
      // click listener.
      view = finder.findRequiredView(source, R.id.bttBookingListProblemCallUs, "method 'onClickHandler'");
      bttProblemCallUsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickHandler(v);
        }
      });
      view = finder.findRequiredView(source, R.id.rlNextBooking, "method 'onClickHandler'");
      nextBookingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickHandler(v);
        }
      });

      // The strings are resolved once at bind time and fill the fragment's @BindString fields.
      target.SCREEN_TITLE = res.getString(R.string.booking_list_screen_title);
      target.TIME_TEXT = res.getString(R.string.booking_list_screen_time_text);
      target.AS_DIRECTED = res.getString(R.string.booking_list_screen_as_directed);
      target.MINI_MAP_TITLE = res.getString(R.string.booking_list_screen_next_booking);
      target.LIST_SECTION_NEW_BOOKINGS = res.getString(R.string.booking_list_section_new_bookings_title);
      target.LIST_SECTION_OLD_BOOKINGS = res.getString(R.string.booking_list_section_old_bookings_title);
      target.NO_BOOKINGS = res.getString(R.string.booking_list_no_bookings);
      target.REFRESHING_BOOKINGS = res.getString(R.string.booking_list_refreshing);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind, or an unbind after a failed bind, ends here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // After these assignments the fragment's own null checks, such as those on mMainContainer
      // and mMapTile, see the views as gone.
      target.mBookingListScreen = null;
      target.mBookingListOuterScreen = null;
      target.mTopScreenSegment = null;
      target.mBottomScreenSegment = null;
      target.mBookingListButtonLayout = null;
      target.mTxtTimeToday = null;
      target.mTxtJobAText = null;
      target.mTxtJobBText = null;
      target.mMainContainer = null;
      target.mMapTile = null;
      target.mMapTile2 = null;
      target.mMiniMapLocation = null;
      target.mBookingListView = null;
      target.mMiniMapTitle = null;
      target.mBttTrackingButton = null;
      target.mBttCancelBooking = null;
      target.mTxtNoBookings = null;
      target.mPrgLoadingBookingList = null;

      ((AdapterView<?>) bookingListView).setOnItemClickListener(null);
      bookingListView = null;
      // Listeners are detached through the private references because the matching target fields
      // were nulled just above. Each reference is then cleared so the unbinder no longer holds the
      // views.
      bttTrackingButtonView.setOnClickListener(null);
      bttTrackingButtonView = null;
      bttCancelBookingView.setOnClickListener(null);
      bttCancelBookingView = null;
      bttProblemCallUsView.setOnClickListener(null);
      bttProblemCallUsView = null;
      nextBookingView.setOnClickListener(null);
      nextBookingView = null;

      // Clearing target is what makes a repeated unbind throw.
      this.target = null;
    }
  }
}
