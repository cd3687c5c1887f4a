/*
 * Binds the views and string resources of a booking-confirmation layout onto the public fields of
 * a BookingConfirmationFragment, and sends clicks on six buttons to its single onClickHandler.
 * bind reads Resources from the finder's context and passes them to an InnerUnbinder, whose
 * constructor does every lookup. The unbinder keeps each clickable view so that unbind can remove
 * its listener, and it also clears the target's view fields. unbind works once per binding: the
 * second call finds target already null and throws IllegalStateException.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

/**
 * The type bound T covers subclasses of the fragment, so the same binder fills the inherited
 * public fields of any subclass.
 */
public class BookingConfirmationFragment$$ViewBinder<T extends BookingConfirmationFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Resources are looked up once here and handed to the constructor, which needs them only for
    // the eight string fields at the end.
    Resources res = finder.getContext(source).getResources();
    return new InnerUnbinder<>(target, finder, source, res);
  }

  /**
   * All binding work happens in the constructor, and unbind undoes it. An instance belongs to one
   * target and one view tree.
   */
  protected static class InnerUnbinder<T extends BookingConfirmationFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null as its "already cleared" marker.
     */
    protected T target;

    /**
     * These six references exist only so unbind can detach listeners. The pickup-details close
     * button has no field on the fragment, so pickupDetailsCloseView is the only reference to that
     * view held here.
     */
    private View cancelBookingView;
    private View problemCallUsView;
    private View finishBookingView;
    private View closeView;
    private View pickupDetailsView;
    private View pickupDetailsCloseView;

    protected InnerUnbinder(T target, Finder finder, Object source, Resources res) {
      this.target = target;

      View view;
      // findRequiredView fails with an exception that names this description if the id is missing
      // from the layout. Every view bound here is therefore mandatory in the layout.
      target.mBookingConfirmedButtonLayout = finder.findRequiredView(source, R.id.bookingConfirmedButtonLayout, "field 'mBookingConfirmedButtonLayout'");
      target.mTxtTimeToday = finder.findRequiredViewAsType(source, R.id.txtTimeToday, "field 'mTxtTimeToday'", CustomTextView.class);
      target.mTxtThankYou = finder.findRequiredViewAsType(source, R.id.txtThankYou, "field 'mTxtThankYou'", CustomTextView.class);
      target.mMainContainer = finder.findRequiredViewAsType(source, R.id.mainContainer, "field 'mMainContainer'", RelativeLayout.class);
      target.mMiniMapTitle = finder.findRequiredViewAsType(source, R.id.miniMapDetailsTitle, "field 'mMiniMapTitle'", TextView.class);
      target.mMiniMapLocation = finder.findRequiredView(source, R.id.location_map, "field 'mMiniMapLocation'");
      target.mMapTile = finder.findRequiredViewAsType(source, R.id.mapTile, "field 'mMapTile'", ImageView.class);
      target.mMapTile2 = finder.findRequiredViewAsType(source, R.id.mapTile2, "field 'mMapTile2'", ImageView.class);
      target.mTxtJobAText = finder.findRequiredViewAsType(source, R.id.job_a_text, "field 'mTxtJobAText'", CustomTextView.class);
      target.mTxtJobBText = finder.findRequiredViewAsType(source, R.id.job_b_text, "field 'mTxtJobBText'", CustomTextView.class);
      target.mTxtBookingReference = finder.findRequiredViewAsType(source, R.id.txtBookingReference, "field 'mTxtBookingReference'", CustomTextView.class);
      target.mTxtVendor = finder.findRequiredViewAsType(source, R.id.txtVendor, "field 'mTxtVendor'", CustomTextView.class);
      // Each button is found once as a plain View. castView then stores it in the fragment's typed
      // field, and the same View instance gets the click listener.
      view = finder.findRequiredView(source, R.id.bttBookingConfirmedCancelBooking, "field 'bttCancelBooking' and method 'onClickHandler'");
      target.bttCancelBooking = finder.castView(view, R.id.bttBookingConfirmedCancelBooking, "field 'bttCancelBooking'");
      cancelBookingView = view;
      // Butter Knife's DebouncingOnClickListener drops a click that arrives while an earlier
      // debounced click is still pending re-enable. This keeps a double tap from running the
      // handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Here `target` is the constructor parameter, so the listener holds a reference to the
          // fragment. That is why unbind removes the listener and does not just drop the view.
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttBookingConfirmedProblemCallUs, "field 'bttProblemCallUs' and method 'onClickHandler'");
      target.bttProblemCallUs = finder.castView(view, R.id.bttBookingConfirmedProblemCallUs, "field 'bttProblemCallUs'");
      problemCallUsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttFinishBooking, "field 'bttFinishBooking' and method 'onClickHandler'");
      target.bttFinishBooking = finder.castView(view, R.id.bttFinishBooking, "field 'bttFinishBooking'");
      finishBookingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttClose, "field 'bttClose' and method 'onClickHandler'");
      target.bttClose = finder.castView(view, R.id.bttClose, "field 'bttClose'");
      closeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttPickupDetails, "field 'bttPickupDetails' and method 'onClickHandler'");
      target.bttPickupDetails = finder.castView(view, R.id.bttPickupDetails, "field 'bttPickupDetails'");
      pickupDetailsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      target.rlPickupDetailsOverlay = finder.findRequiredView(source, R.id.rlPickupDetailsOverlay, "field 'rlPickupDetailsOverlay'");
      target.txtInstructions = finder.findRequiredViewAsType(source, R.id.txtInstructions, "field 'txtInstructions'", TextView.class);
      target.txtChangeDestinationWarning = finder.findRequiredViewAsType(source, R.id.txtChangeDestinationWarning, "field 'txtChangeDestinationWarning'", CustomTextView.class);
      // This button gets a listener only, with no fragment field. Its click reaches onClickHandler
      // with the bttPickupDetailsClose id.
      view = finder.findRequiredView(source, R.id.bttPickupDetailsClose, "method 'onClickHandler'");
      pickupDetailsCloseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });

      // Strings are copied into fields once, at bind time. Later resource changes reach these
      // fields only through a new binding.
      target.SCREEN_TITLE = res.getString(R.string.booking_confirmation_screen_title);
      target.TIME_TEXT = res.getString(R.string.booking_confirmation_screen_today);
      target.AS_DIRECTED = res.getString(R.string.booking_list_screen_as_directed);
      target.REFERENCE = res.getString(R.string.booking_confirmation_screen_reference);
      target.MINI_MAP_TITLE = res.getString(R.string.booking_list_screen_next_booking);
      target.AIRPORT_PICKUP_FINISH_BUTTON_TEXT = res.getString(R.string.booking_confirmation_airport_pickup_finish_button_text);
      target.AIRPORT_PICKUP_BUTTON_DESCRIPTION = res.getString(R.string.booking_confirmation_pickup_details);
      target.TRACK = res.getString(R.string.booking_confirmation_screen_track_booking_text);
    }

    @Override
    public void unbind() {
      // The local copy lets the null check and the field clearing below use one read of the field.
      T target = this.target;
      // A second unbind lands here, because the last step of a successful unbind sets target to
      // null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the view fields stops the fragment from holding views after its view hierarchy is
      // gone. The string fields are left set.
      target.mBookingConfirmedButtonLayout = null;
      target.mTxtTimeToday = null;
      target.mTxtThankYou = null;
      target.mMainContainer = null;
      target.mMiniMapTitle = null;
      target.mMiniMapLocation = null;
      target.mMapTile = null;
      target.mMapTile2 = null;
      target.mTxtJobAText = null;
      target.mTxtJobBText = null;
      target.mTxtBookingReference = null;
      target.mTxtVendor = null;
      target.bttCancelBooking = null;
      target.bttProblemCallUs = null;
      target.bttFinishBooking = null;
      target.bttClose = null;
      target.bttPickupDetails = null;
      target.rlPickupDetailsOverlay = null;
      target.txtInstructions = null;
      target.txtChangeDestinationWarning = null;

      // Each listener is detached before its reference is dropped. Otherwise the view would keep
      // the captured fragment reachable through its listener.
      cancelBookingView.setOnClickListener(null);
      cancelBookingView = null;
      problemCallUsView.setOnClickListener(null);
      problemCallUsView = null;
      finishBookingView.setOnClickListener(null);
      finishBookingView = null;
      closeView.setOnClickListener(null);
      closeView = null;
      pickupDetailsView.setOnClickListener(null);
      pickupDetailsView = null;
      pickupDetailsCloseView.setOnClickListener(null);
      pickupDetailsCloseView = null;

      // This is done last, so a failure partway through leaves target set and a later call can
      // still see what was bound.
      this.target = null;
    }
  }
}
