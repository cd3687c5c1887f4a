/*
 * Connects a BookingDetailsFragment to its inflated layout. bind reads the Resources from the
 * source's context and hands everything to InnerUnbinder, whose constructor does all the work: it
 * finds each required view, casts it to its field's type, sends clicks on four buttons to the
 * fragment's onLocationItemClicked, and copies one dimension and several strings into the
 * fragment. The unbinder keeps the target and the four clickable views, so unbind can later null
 * every view field and detach the listeners. unbind may run only once per binding; a second call
 * throws.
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
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

/**
 * The bound type may be BookingDetailsFragment or a subclass of it. The returned Unbinder is the
 * only handle for undoing what its constructor did.
 */
public class BookingDetailsFragment$$ViewBinder<T extends BookingDetailsFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Resources come from the context of the source being searched, so strings and dimensions are
    // read from the same context the views belong to.
    Resources res = finder.getContext(source).getResources();
    return new InnerUnbinder<>(target, finder, source, res);
  }

  protected static class InnerUnbinder<T extends BookingDetailsFragment> implements Unbinder {
    /**
     * Set to null at the end of unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Each of the four view fields remembers one clickable view, so unbind can remove its
     * listener. view2131755242 is kept even though the fragment has no field for that button.
     */
    private View view2131755244;

    private View view2131755243;

    private View view2131755245;

    private View view2131755242;

    protected InnerUnbinder(T target, Finder finder, Object source, Resources res) {
      this.target = target;

      View view;
      // findRequiredView throws when the id is missing, and the exception uses the description
      // text naming the field. A layout that lacks any of these ids therefore fails at bind time,
      // not later through a null field.
      target.mRootView = finder.findRequiredView(source, R.id.booking_details_screen, "field 'mRootView'");
      target.mTopFrame = finder.findRequiredView(source, R.id.topframe, "field 'mTopFrame'");
      target.mTxtJobAText = finder.findRequiredViewAsType(source, R.id.job_a_text, "field 'mTxtJobAText'", CustomTextView.class);
      target.mTxtJobBText = finder.findRequiredViewAsType(source, R.id.job_b_text, "field 'mTxtJobBText'", CustomTextView.class);
      target.mMainContainer = finder.findRequiredView(source, R.id.mainContainer, "field 'mMainContainer'");
      target.mVehicleCapabilityContainer = finder.findRequiredView(source, R.id.vehicleCapabilitiesContainer, "field 'mVehicleCapabilityContainer'");
      target.mDriverImageContainer = finder.findRequiredView(source, R.id.driverImageContainer, "field 'mDriverImageContainer'");
      target.mDriverImage = finder.findRequiredViewAsType(source, R.id.imgDriverPicture, "field 'mDriverImage'", ImageView.class);
      target.mDriveIconUnknown = finder.findRequiredViewAsType(source, R.id.txtDriverIconUnknown, "field 'mDriveIconUnknown'", TextView.class);
      // The local view is reused for each clickable button. It is found once, cast into the
      // fragment's field, stored in the matching unbinder field, and then given a listener.
      view = finder.findRequiredView(source, R.id.bttTrack, "field 'mBttTrackBooking' and method 'onLocationItemClicked'");
      target.mBttTrackBooking = (CustomButton) finder.castView(view, R.id.bttTrack, "field 'mBttTrackBooking'");
      view2131755244 = view;
      // DebouncingOnClickListener drops repeated taps that arrive before it re-enables itself, so
      // a quick double tap does not reach onLocationItemClicked twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLocationItemClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttCancelBooking, "field 'mBttCancelBooking' and method 'onLocationItemClicked'");
      target.mBttCancelBooking = (CustomButton) finder.castView(view, R.id.bttCancelBooking, "field 'mBttCancelBooking'");
      view2131755243 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLocationItemClicked(p0);
        }
      });
      target.mTxtChangeDestinationWarning = finder.findRequiredViewAsType(source, R.id.txtChangeDestinationWarning, "field 'mTxtChangeDestinationWarning'", TextView.class);
      target.mTxtPaymentType = finder.findRequiredViewAsType(source, R.id.txtPaymentType, "field 'mTxtPaymentType'", CustomTextView.class);
      target.mTxtOperator = finder.findRequiredViewAsType(source, R.id.txtOperator, "field 'mTxtOperator'", CustomTextView.class);
      target.mTxtStatus = finder.findRequiredViewAsType(source, R.id.txtStatus, "field 'mTxtStatus'", CustomTextView.class);
      target.mTxtCurrency = finder.findRequiredViewAsType(source, R.id.txtCurrency, "field 'mTxtCurrency'", CustomTextView.class);
      target.mTxtFareTotal = finder.findRequiredViewAsType(source, R.id.txtFareTotalTop, "field 'mTxtFareTotal'", TextView.class);
      target.mTxtBookingReference = finder.findRequiredViewAsType(source, R.id.txtBookingReferenceTop, "field 'mTxtBookingReference'", TextView.class);
      target.mTxtBookingStatus = finder.findRequiredViewAsType(source, R.id.txtBookingStatusTop, "field 'mTxtBookingStatus'", TextView.class);
      target.mTxtStatusMessage = finder.findRequiredViewAsType(source, R.id.txtStatusMessageText, "field 'mTxtStatusMessage'", TextView.class);
      target.mTaxiCarImage = finder.findRequiredViewAsType(source, R.id.carImage, "field 'mTaxiCarImage'", ImageView.class);
      target.mTxtPassengerCount = finder.findRequiredViewAsType(source, R.id.txtPassgenerCount, "field 'mTxtPassengerCount'", CustomTextView.class);
      target.mTxtDriverName = finder.findRequiredViewAsType(source, R.id.txtDriverName, "field 'mTxtDriverName'", TextView.class);
      target.mTxtVehicleMake = finder.findRequiredViewAsType(source, R.id.txtVehicleMake, "field 'mTxtVehicleMake'", TextView.class);
      target.mTxtVehicleModel = finder.findRequiredViewAsType(source, R.id.txtVehicleModel, "field 'mTxtVehicleModel'", TextView.class);
      target.mTxtTimeOfJourney = finder.findRequiredViewAsType(source, R.id.txtTimeOfJourney, "field 'mTxtTimeOfJourney'", TextView.class);
      target.mTxtInstructions = finder.findRequiredViewAsType(source, R.id.txtInstructions, "field 'mTxtInstructions'", TextView.class);
      target.mRlInstructions = finder.findRequiredView(source, R.id.rlInstructions, "field 'mRlInstructions'");
      view = finder.findRequiredView(source, R.id.bttReleaseBooking, "field 'mBttReleaseBooking' and method 'onLocationItemClicked'");
      target.mBttReleaseBooking = (CustomButton) finder.castView(view, R.id.bttReleaseBooking, "field 'mBttReleaseBooking'");
      view2131755245 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLocationItemClicked(p0);
        }
      });
      // The call button has no field on the fragment. Only its listener is bound, and the view is
      // kept solely so unbind can detach it.
      view = finder.findRequiredView(source, R.id.bttCall, "method 'onLocationItemClicked'");
      view2131755242 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLocationItemClicked(p0);
        }
      });
      // The dimension and strings are copied once, at bind time. unbind does not clear them, so
      // they stay readable on the fragment after its views are released.
      target.mBottomPadding = res.getDimensionPixelSize(R.dimen.booking_details_map_padding_bottom);
      target.SCREEN_TITLE = res.getString(R.string.booking_details_screen_title);
      target.BOOKED_STATUS_ACTIVE = res.getString(R.string.booking_details_status_active);
      target.BOOKED_STATUS_CANCELED = res.getString(R.string.booking_details_cancelled);
      target.BOOKED_STATUS_DISPATCHED = res.getString(R.string.booking_details_status_dispatched);
      target.PASSENGER_ON_BOARD = res.getString(R.string.booking_details_status_pob);
      target.BOOKED_STATUS_COMPLETED = res.getString(R.string.booking_details_status_completed);
      target.BOOKED_MESSAGE_CANCELLED = res.getString(R.string.booking_details_status_message_cancelled);
      target.BOOKED_MESSAGE_OUTSIDE = res.getString(R.string.booking_details_status_message_outside);
      target.BOOKED_MESSAGE_DISPATCH_SHORTLY = res.getString(R.string.booking_details_status_message_dispatched_shortly);
      target.BOOKED_MESSAGE_DISPATCHED = res.getString(R.string.booking_details_status_message_dispatched);
      target.BOOKED_MESSAGE_COMPLETED = res.getString(R.string.booking_details_status_message_completed);
    }

    @Override public void unbind() {
      T target = this.target;
      // Guards against a second unbind. The target reference is cleared at the end of this method,
      // so any later call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the view fields lets fragment code, such as the driver-image callbacks, see that
      // the views are gone.
      target.mRootView = null;
      target.mTopFrame = null;
      target.mTxtJobAText = null;
      target.mTxtJobBText = null;
      target.mMainContainer = null;
      target.mVehicleCapabilityContainer = null;
      target.mDriverImageContainer = null;
      target.mDriverImage = null;
      target.mDriveIconUnknown = null;
      target.mBttTrackBooking = null;
      target.mBttCancelBooking = null;
      target.mTxtChangeDestinationWarning = null;
      target.mTxtPaymentType = null;
      target.mTxtOperator = null;
      target.mTxtStatus = null;
      target.mTxtCurrency = null;
      target.mTxtFareTotal = null;
      target.mTxtBookingReference = null;
      target.mTxtBookingStatus = null;
      target.mTxtStatusMessage = null;
      target.mTaxiCarImage = null;
      target.mTxtPassengerCount = null;
      target.mTxtDriverName = null;
      target.mTxtVehicleMake = null;
      target.mTxtVehicleModel = null;
      target.mTxtTimeOfJourney = null;
      target.mTxtInstructions = null;
      target.mRlInstructions = null;
      target.mBttReleaseBooking = null;

      // Detaching the listeners stops these views from keeping the fragment reachable through the
      // anonymous listener classes.
      view2131755244.setOnClickListener(null);
      view2131755244 = null;
      view2131755243.setOnClickListener(null);
      view2131755243 = null;
      view2131755245.setOnClickListener(null);
      view2131755245 = null;
      view2131755242.setOnClickListener(null);
      view2131755242 = null;

      this.target = null;
    }
  }
}
