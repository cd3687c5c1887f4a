/*
 * Binds the booking screen's views, click handlers and strings onto a BookingFragment, then
 * releases them again. bind reads the Resources for the source and hands everything to
 * InnerUnbinder, whose constructor does every lookup at once: it assigns view fields on the
 * target, attaches debounced click listeners that all call target.onClickHandler, and fills the
 * string fields. InnerUnbinder keeps the target and each clickable view so that unbind can later
 * null the target's view fields and detach those listeners. unbind may run once per binding; a
 * second call throws.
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

public class BookingFragment$$ViewBinder<T extends BookingFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Resources are taken from the finder's context for this source so the constructor can resolve
    // the string fields in the same pass as the views.
    Resources res = finder.getContext(source).getResources();
    return new InnerUnbinder<>(target, finder, source, res);
  }

  /**
   * Owns one binding. A non-null target means the binding is live, and unbind sets it to null.
   */
  protected static class InnerUnbinder<T extends BookingFragment> implements Unbinder {
    protected T target;

    /**
     * The clickable views are kept here as well as on the target because two of them have no
     * target field, and unbind needs every one of them to remove its listener.
     */
    private View bttSelectPaymentMethodView;

    private View bttAddButtonIconView;

    private View bttPromotionsView;

    private View bttPlaceBookingView;

    private View bttEditAddressNoteView;

    private View bttNotesButtonView;

    private View bttPickupDateView;

    protected InnerUnbinder(final T target, Finder finder, Object source, Resources res) {
      this.target = target;

      View view;
      // findRequiredView fails when the id is absent from source. The quoted text names the field
      // in that failure, so a layout missing any of these ids stops the binding at that step.
      target.mBookingScreenView = finder.findRequiredView(source, R.id.booking_screen, "field 'mBookingScreenView'");
      target.mBookingScreenTopFrame = finder.findRequiredView(source, R.id.booking_screen_top_frame, "field 'mBookingScreenTopFrame'");
      target.mBookingScreenBottomFrame = finder.findRequiredView(source, R.id.booking_screen_bottom_frame, "field 'mBookingScreenBottomFrame'");
      target.mBookingScreenFooter = finder.findRequiredView(source, R.id.booking_screen_footer, "field 'mBookingScreenFooter'");
      target.mTxtPickupAddress = finder.findRequiredViewAsType(source, R.id.txtPickupAddress, "field 'mTxtPickupAddress'", TextView.class);
      // Clickable views follow one pattern: look up the view once, cast it into the target field,
      // keep the raw view for unbind, then attach a listener. All seven share onClickHandler,
      // which tells them apart by view id.
      view = finder.findRequiredView(source, R.id.bttSelectPaymentMethod, "field 'mBttCard' and method 'onClickHandler'");
      target.mBttCard = finder.castView(view, R.id.bttSelectPaymentMethod, "field 'mBttCard'");
      bttSelectPaymentMethodView = view;
      // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not start the
      // same screen change twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttAddButtonIcon, "field 'mBttCard2' and method 'onClickHandler'");
      target.mBttCard2 = finder.castView(view, R.id.bttAddButtonIcon, "field 'mBttCard2'");
      bttAddButtonIconView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttPromotions, "field 'mBtnPromotions' and method 'onClickHandler'");
      target.mBtnPromotions = finder.castView(view, R.id.bttPromotions, "field 'mBtnPromotions'");
      bttPromotionsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttPlaceBooking, "field 'mBtnPlaceBooking' and method 'onClickHandler'");
      target.mBtnPlaceBooking = finder.castView(view, R.id.bttPlaceBooking, "field 'mBtnPlaceBooking'");
      bttPlaceBookingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      target.mTxtPickupDate = finder.findRequiredViewAsType(source, R.id.txtPickupDate, "field 'mTxtPickupDate'", CustomTextView.class);
      target.mTxtDestinationAddress = finder.findRequiredViewAsType(source, R.id.txtAddDestination, "field 'mTxtDestinationAddress'", CustomTextView.class);
      target.mTxtPromotions = finder.findRequiredViewAsType(source, R.id.promotionsTextView, "field 'mTxtPromotions'", CustomTextView.class);
      target.mCard1Layout = finder.findRequiredView(source, R.id.card1Layout, "field 'mCard1Layout'");
      target.mCard2Layout = finder.findRequiredView(source, R.id.card2Layout, "field 'mCard2Layout'");
      target.mTxtDescription1 = finder.findRequiredViewAsType(source, R.id.txtCardNumber, "field 'mTxtDescription1'", TextView.class);
      target.mTxtDescription2 = finder.findRequiredViewAsType(source, R.id.txtCardDescription, "field 'mTxtDescription2'", TextView.class);
      target.mImgCardType = finder.findRequiredViewAsType(source, R.id.imgCardType, "field 'mImgCardType'", ImageView.class);
      target.mIconMaterialCardType = finder.findRequiredViewAsType(source, R.id.row_icon_material_font, "field 'mIconMaterialCardType'", CustomTextView.class);
      target.mIconWebFontCardType = finder.findRequiredViewAsType(source, R.id.row_icon_web_font, "field 'mIconWebFontCardType'", CustomTextView.class);
      target.mTxtCardType = finder.findRequiredViewAsType(source, R.id.txtCardType, "field 'mTxtCardType'", CustomTextView.class);
      target.mTxtCardType2 = finder.findRequiredViewAsType(source, R.id.txtCardType2, "field 'mTxtCardType2'", CustomTextView.class);
      target.mQuoteTextView = finder.findRequiredViewAsType(source, R.id.txtQuote, "field 'mQuoteTextView'", CustomTextView.class);
      view = finder.findRequiredView(source, R.id.bttEditAddressNote, "field 'mBttEditAddressNote' and method 'onClickHandler'");
      target.mBttEditAddressNote = finder.castView(view, R.id.bttEditAddressNote, "field 'mBttEditAddressNote'");
      bttEditAddressNoteView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      target.mIcoPlane = finder.findRequiredViewAsType(source, R.id.imgPlane, "field 'mIcoPlane'", CustomTextView.class);
      // The notes button and the pickup date button get a click listener only. No target field
      // receives them, so the private field is the sole reference unbind can use.
      view = finder.findRequiredView(source, R.id.bttNotesButton, "method 'onClickHandler'");
      bttNotesButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttPickupDate, "method 'onClickHandler'");
      bttPickupDateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      // These strings are read once at bind time and stored as plain Strings on the target.
      // Resource changes after binding do not reach them.
      target.SCREEN_TITLE = res.getString(R.string.booking_screen_title);
      target.DESTINATION_DEFAULT_TEXT = res.getString(R.string.booking_screen_destination_text_default);
      target.QUOTE_POSTFIX_TEXT_ESTIMATED = res.getString(R.string.booking_screen_quote_postfix_text_estimated);
      target.QUOTE_POSTFIX_TEXT_FIXED = res.getString(R.string.booking_screen_quote_postfix_text_fixed);
      target.QUOTE_PREFIX_CURRENCY = res.getString(R.string.booking_screen_quote_currency_gb);
      target.NO_CARS_AVAILABLE = res.getString(R.string.nocarsavailable_screen_no_cars_available);
      target.FLIGHT_BOOKING_DIALOGUE_TITLE = res.getString(R.string.booking_screen_flight_pickup_dialogue_title);
      target.CANNOT_CHANGE_TIME = res.getString(R.string.booking_screen_unable_to_change_arrival_time);
      target.CASH = res.getString(R.string.booking_screen_cash);
      target.INVALID = res.getString(R.string.booking_screen_invalid_payment);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A cleared target marks a binding that was already released, so calling unbind twice is
      // rejected here rather than failing partway through.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // The view fields are nulled so the fragment keeps no references to a destroyed view
      // hierarchy. Fragment code that runs after unbind sees null in these fields.
      target.mBookingScreenView = null;
      target.mBookingScreenTopFrame = null;
      target.mBookingScreenBottomFrame = null;
      target.mBookingScreenFooter = null;
      target.mTxtPickupAddress = null;
      target.mBttCard = null;
      target.mBttCard2 = null;
      target.mBtnPromotions = null;
      target.mBtnPlaceBooking = null;
      target.mTxtPickupDate = null;
      target.mTxtDestinationAddress = null;
      target.mTxtPromotions = null;
      target.mCard1Layout = null;
      target.mCard2Layout = null;
      target.mTxtDescription1 = null;
      target.mTxtDescription2 = null;
      target.mImgCardType = null;
      target.mIconMaterialCardType = null;
      target.mIconWebFontCardType = null;
      target.mTxtCardType = null;
      target.mTxtCardType2 = null;
      target.mQuoteTextView = null;
      target.mBttEditAddressNote = null;
      target.mIcoPlane = null;

      // Each listener is removed before its view reference is dropped, so a view that outlives the
      // binding can no longer call back into the target.
      bttSelectPaymentMethodView.setOnClickListener(null);
      bttSelectPaymentMethodView = null;
      bttAddButtonIconView.setOnClickListener(null);
      bttAddButtonIconView = null;
      bttPromotionsView.setOnClickListener(null);
      bttPromotionsView = null;
      bttPlaceBookingView.setOnClickListener(null);
      bttPlaceBookingView = null;
      bttEditAddressNoteView.setOnClickListener(null);
      bttEditAddressNoteView = null;
      bttNotesButtonView.setOnClickListener(null);
      bttNotesButtonView = null;
      bttPickupDateView.setOnClickListener(null);
      bttPickupDateView = null;

      // Clearing the target last is what makes a second unbind call throw.
      this.target = null;
    }
  }
}
