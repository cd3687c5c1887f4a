/*
 * Drives the booking screen: it gathers pickup, destination, pickup date, payment method, driver
 * note and promotion code, asks for price quotes and places the booking. Changes arrive as Otto
 * bus events handled by the @Subscribe methods, which store the values, call searchOffers to
 * request a quote through doPlaceBooking with forQuote set, and then call updateUI. updateUI
 * touches views only while the fragment is resumed, and it first runs any deferred step held in
 * mUIState. Placing a booking goes through handlePlaceBookingPressed (an optional loyalty prompt),
 * then placeBooking (validation and security challenge), then doPlaceBooking. Meanwhile a no-cars
 * child fragment is shown and a 45 s timeout message is posted, and confirm, error or retry events
 * later settle the booking. Moves to other screens run through animateAway, which starts the next
 * screen once the exit animation ends.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_DESTINATION_ADDRESS;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS;
import com.ralvirex.premiumapp3.events.EVENT_GET_VEHICLE_AVERAGE_ETA;
import com.ralvirex.premiumapp3.events.EVENT_GET_VZERO_DEVICE_DATA;
import com.ralvirex.premiumapp3.events.EVENT_MAP_NEW_LOCATION_FOCUS_REQUIRED;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHOD_SELECTED;
import com.ralvirex.premiumapp3.events.EVENT_PICKUP_DATE;
import com.ralvirex.premiumapp3.events.EVENT_PLACE_BOOKING_AFTER_3D_SECURE;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_CONFIRM;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_DRIVER_NOTE_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_ROUTE;
import com.ralvirex.premiumapp3.events.EVENT_UI_NO_CARS_AVAILABLE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_PROMOTION_CODE_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_MARKERS_AVAILABLE;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.ETADetails;
import com.ralvirex.premiumapp3.feed.FlightDetails;
import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;
import com.ralvirex.premiumapp3.feed.GetPaymentMethods;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsResult;
import com.ralvirex.premiumapp3.feed.GetSearchBestOfferPapp3;
import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp3Content;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;

/**
 * The layout listener role recomputes the map padding whenever the top frame or footer is laid
 * out, so the map keeps its content clear of the overlaid panels.
 */
@InjectLayout(R.layout.booking_screen)
public class BookingFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * One tag serves as the back stack entry name, the fragment tag, and the key for
     * remotePopBackstack.
     */
    private static final String FRAGMENT_TAG = BookingFragment.class.getSimpleName();

    private static final String ANSWERS_BOOKING_TYPE = "BOOKING_TYPE";
    private static final String ANSWERS_HAS_DESTINATION  = "HAS_DESTINATION";
    private static final String ANSWERS_BOOKING_PRICE  = "CAB_BOOKING";

    private static final String AVERAGE_ETA_DETAILS = "AVERAGE_ETA_DETAILS";
    private static final String PUBLISHED_ETA = "PUBLISHED_ETA";
    private static final String DESTINATION_ADDRESS_KEY = "DESTINATION_ADDRESS_KEY";
    private static final String DESTINATION_FIRST_LINE = "DESTINATION_FIRST_LINE";
    private static final String PICKUP_ADDRESS = "PICKUP_ADDRESS";
    private static final String VEHICLE_SPECIFICATION = "VEHICLE_SPECIFICATION";
    private static final String FLIGHT_DETAILS = "FLIGHT_DETAILS";
    private static final String PAYMENT_METHOD_KEY = "PAYMENT_METHOD_KEY";
    private static final String QUOTE_KEY = "QUOTE_KEY";
    /**
     * The only message code that mHandler acts on. It is posted by placeBooking and resetUITimer
     * and cancelled by the confirm-error handler, the back key and onDestroy.
     */
    private static final int BOOKING_PROCESS_TIMEOUT = 99;
    private static final int REFRESH_PAGE = 101;
    /**
     * 45 * 1000 = 45000 ms between sending a booking request and treating it as timed out.
     */
    private static final int HOW_LONG_SHOULD_USER_WAIT_BEFORE_GIVING_UP_ON_BOOKING_PROCESS_MS = 45 * 1000; // 45 seconds

    private static final String PLACE_BOOKING_EVENT = "Booking placed";

    /**
     * In minutes. A pickup date within 15 minutes of now, on either side, is booked as immediate
     * (Now or ASAP) rather than as a pre-booking.
     */
    private static final int NOW_ASAP_OFFSET_TIME = 15;

    /**
     * Compared case-insensitively with a failed offer response's failure code, so this code shows
     * a localized invalid-card message instead of the server's reason.
     */
    private static final String LOYALTY_CARD_DOES_NOT_EXIST_CODE = "70";

    private static final int ANIMATION_DURATION_MS = 300;

    private static final int BRAINTREE_DATA_COLLECTOR_RESULT = 30002;

    /**
     * These public fields are filled by BookingFragment$$ViewBinder and set back to null by its
     * unbind.
     */
    @BindView(R.id.booking_screen) public View mBookingScreenView;
    @BindView(R.id.booking_screen_top_frame) public View mBookingScreenTopFrame;
    @BindView(R.id.booking_screen_bottom_frame) public View mBookingScreenBottomFrame;
    @BindView(R.id.booking_screen_footer) public View mBookingScreenFooter;
    @BindView(R.id.txtPickupAddress) public TextView mTxtPickupAddress;
    @BindView(R.id.bttSelectPaymentMethod) public CustomButton mBttCard;
    @BindView(R.id.bttAddButtonIcon) public CustomButton mBttCard2;
    @BindView(R.id.bttPromotions) public CustomButton mBtnPromotions;
    @BindView(R.id.bttPlaceBooking) public CustomButton mBtnPlaceBooking;
    @BindView(R.id.txtPickupDate) public CustomTextView mTxtPickupDate;
    @BindView(R.id.txtAddDestination) public CustomTextView mTxtDestinationAddress;
    @BindView(R.id.promotionsTextView) public CustomTextView mTxtPromotions;
    @BindView(R.id.card1Layout) public View mCard1Layout;
    @BindView(R.id.card2Layout) public View mCard2Layout;
    @BindView(R.id.txtCardNumber) public TextView mTxtDescription1;
    @BindView(R.id.txtCardDescription) public TextView mTxtDescription2;
    @BindView(R.id.imgCardType) public ImageView mImgCardType;
    @BindView(R.id.row_icon_material_font) public CustomTextView mIconMaterialCardType;
    @BindView(R.id.row_icon_web_font) public CustomTextView mIconWebFontCardType;
    @BindView(R.id.txtCardType) public CustomTextView mTxtCardType;
    @BindView(R.id.txtCardType2) public CustomTextView mTxtCardType2;
    @BindView(R.id.txtQuote) public CustomTextView mQuoteTextView;
    @BindView(R.id.bttEditAddressNote) public CustomTextView mBttEditAddressNote;
    @BindView(R.id.imgPlane) public CustomTextView mIcoPlane;

    /**
     * Shown over the screen while a booking is in progress. It is set by
     * presentNoCarsAvailableScreen and removed through removeChildFragment or doPlaceBooking.
     */
    private NoCarsAvailableFragment mNoCarsAvailableFragment;

    /**
     * The resource strings are filled at bind time. QUOTE_POSTFIX_TEXT_* is appended to the quote,
     * and CASH and INVALID label the payment row.
     */
    @BindString(R.string.booking_screen_title)public String SCREEN_TITLE;
    @BindString(R.string.booking_screen_destination_text_default)public String DESTINATION_DEFAULT_TEXT;
    @BindString(R.string.booking_screen_quote_postfix_text_estimated) public String QUOTE_POSTFIX_TEXT_ESTIMATED;
    @BindString(R.string.booking_screen_quote_postfix_text_fixed) public String QUOTE_POSTFIX_TEXT_FIXED;
    @BindString(R.string.booking_screen_quote_currency_gb) public String QUOTE_PREFIX_CURRENCY;
    @BindString(R.string.nocarsavailable_screen_no_cars_available) public String NO_CARS_AVAILABLE;
    @BindString(R.string.booking_screen_flight_pickup_dialogue_title) public String FLIGHT_BOOKING_DIALOGUE_TITLE;
    @BindString(R.string.booking_screen_unable_to_change_arrival_time) String CANNOT_CHANGE_TIME;
    @BindString(R.string.booking_screen_cash) public String CASH;
    @BindString(R.string.booking_screen_invalid_payment) String INVALID;

    /**
     * A step postponed until updateUI next runs while resumed. REMOVE_CHILD_FRAGMENT drops the
     * no-cars fragment, HANDLE_NEXT_SCREEN also opens the confirmation screen, and updateUI then
     * resets the state to NORMAL.
     */
    private enum UI_STATE { NORMAL, REMOVE_CHILD_FRAGMENT, HANDLE_NEXT_SCREEN; }

    private ETADetails mAverageETADetails;

    private GetPaymentMethodsContent mPaymentMethod;
    /**
     * Holds the numeric payment method type used by updatePaymentDetails' switch. It stays -1
     * until a method has been shown.
     */
    private int mPaymentMethodType = -1;

    /**
     * Kept from the confirm event so that a deferred HANDLE_NEXT_SCREEN can still reach the
     * booking content when updateUI runs later.
     */
    private GetAppBestOfferConfirm mAppBestOfferConfirmPayload = null;

    private Address mPickupAddress;
    private Address mDestinationAddress;
    private int mVehicleSpecification;
    private FlightDetails mFlightDetails;

    /**
     * null means the user has picked no date, which getTimeOffsetInMinutes treats as an offset of
     * 0, so the booking counts as immediate.
     */
    private Calendar mPickupDate;
    private boolean mPickupASAP = true;

    private String mDriverNote;
    private String mPromotionCode;

    /**
     * Quote state read by updateUI: 0 hides the price, a negative value (-1) shows a blinking
     * calculating text, and a positive value is shown as a formatted price.
     */
    public double mQuote;
    public String mQuoteCurrency;

    /**
     * Offer id from the last quote response, reset to 0 when a quote fails.
     */
    private int mReturnedOfferId;

    private boolean onViewCreated = false;

    /**
     * Average vehicle ETA from EVENT_GET_VEHICLE_AVERAGE_ETA, passed to the no-cars fragment as
     * "eta". It stays -1 until that event arrives.
     */
    private int mEta = ETA_DEFAULT_INITIALISED;
    private static final int ETA_DEFAULT_INITIALISED = -1;
    private int mEtaAdvertised = ETA_DEFAULT_INITIALISED;
    /**
     * The security answer of the last booking attempt, reused by handleRetryBooking so the user is
     * not asked again on a retry.
     */
    private String mSecurityCheck = "";
    private int mPublishedETA = -1;

    /**
     * The latest vehicle markers event. It provides route_eta for the pickup point and the average
     * ETA used by getPublishedETA.
     */
    private EVENT_VEHICLE_MARKERS_AVAILABLE markers = null;

    /**
     * Device data from the data collector event, sent with every offer request. It is null until
     * handleGetVZeroDeviceData runs.
     */
    private String mVZeroDeviceData = null;

    /**
     * Map padding in pixels sent with EVENT_UI_UPDATE_MAP_PADDING. Only top and bottom are
     * recomputed, so left and right stay 0.
     */
    private int mPaddingLeft = 0;
    private int mPaddingTop = 0;
    private int mPaddingRight = 0;
    private int mPaddingBottom = 0;

    /**
     * Set when the user accepts the loyalty prompt. It is sent with the offer request, skips the
     * card security challenge, and is cleared on back.
     */
    private boolean loyaltyApplied = false;

    /**
     * True when the app is a national app and the pickup lies outside the local zone. Computed
     * once in onCreate.
     */
    private boolean isNationalBooking = false;

    /**
     * The full list of payment methods from the latest payment events, searched by the loyalty
     * prompt logic.
     */
    private GetPaymentMethodsResult paymentMethods = null;

    /**
     * Route ETA for the pickup point from the markers event. It stays 0 until markers arrive, and
     * while it is negative an immediate booking is sent as ASAP instead of Now.
     */
    private long route_eta = 0;

    /**
     * Loyalty balance, compared against mQuote to decide whether the loyalty prompt is offered.
     */
    private double mLoyaltyBalance = 0;

    /**
     * Lets the loyalty prompt appear at most once. It is cleared after the first place-booking
     * press, on a zero balance, or when an upcoming loyalty booking exists.
     */
    private boolean mShouldShowLoyaltyPopUp = true;

    /**
     * The action run once the screen has animated away
     */
    private interface START_METHOD { void start(); }

    @Override
    public Object getBusContext() {
        return this;
    }

    /**
     * The deferred UI step, consumed and reset by updateUI.
     */
    UI_STATE mUIState = UI_STATE.NORMAL;

    /**
     * On timeout it first queues removal of the no-cars fragment, performed now if resumed or at
     * the next resumed updateUI, then tells the service layer and dismisses the progress view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case BOOKING_PROCESS_TIMEOUT:
                    mUIState = UI_STATE.REMOVE_CHILD_FRAGMENT;
                    updateUI();
                    timeoutBookingProcess();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Removes the fragment most recently added by presentNoCarsAvailableScreen.
     */
    private void removeChildFragment() {
        getChildFragmentManager().beginTransaction().remove(mNoCarsAvailableFragment).commit();
    }

    /**
     * Copies the fragment's own parameters so that adding "eta" and "prebook" does not change this
     * fragment's arguments. "prebook" is added only when a pickup date was chosen.
     */
    private void presentNoCarsAvailableScreen() {
        Bundle newParameters = new Bundle(getParameters());
        newParameters.putInt("eta",mEta);
        if(mPickupDate != null){
            newParameters.putBoolean("prebook",true);
        }
        mNoCarsAvailableFragment = new NoCarsAvailableFragment();
        mNoCarsAvailableFragment.setArguments(newParameters);
        getChildFragmentManager().beginTransaction().add(R.id.noCarsAvailable,mNoCarsAvailableFragment).commit();

    }

    /**
     * All seven clickable views on the screen route here. Branches that leave the screen pass
     * their target screen as a START_METHOD so it starts only after the exit animation.
     */
    @OnClick({ R.id.bttPromotions, R.id.bttPlaceBooking, R.id.bttNotesButton, R.id.bttEditAddressNote, R.id.bttSelectPaymentMethod, R.id.bttPickupDate, R.id.bttAddButtonIcon })
    public void onClickHandler(View view) {
        switch (view.getId()) {
            case R.id.bttPromotions:
                // The loyalty preference wins over the national check: with loyalty enabled, the
                // loyalty screen opens even for national bookings.
                if (Prefs.getInstance(getContext()).useLoyalty()) {
                    animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                        @Override
                        public void start() {
                            mPresentationController.showLoyaltyScreen();
                        }
                    });
                } else if (isNationalBooking){
                    // As elsewhere in this class, the dialog event is constructed without being
                    // kept; it requests the dialog.
                    new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_details_screen_title, R.string.booking_screen_promotions_unavailable_message, R.string.booking_screen_dialogue_box_close, CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
                } else {
                    animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                        @Override
                        public void start() {
                            mPresentationController.showPromotionsScreen(mPromotionCode);
                        }
                    });
                }
                break;

            case R.id.bttPlaceBooking:
                handlePlaceBookingPressed();
                break;

            case R.id.bttNotesButton:
            case R.id.bttEditAddressNote:
                animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                    @Override
                    public void start() {
                        mPresentationController.showDriverNotesScreen(mDriverNote);
                    }
                });
                break;

            case R.id.bttSelectPaymentMethod:
                animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                    @Override
                    public void start() {
                        mPresentationController.showSelectPaymentMethod(true, isNationalBooking, loyaltyApplied);
                    }
                });
                break;

            case R.id.bttPickupDate:
                // With flight details the pickup date comes from the flight arrival time set in
                // onViewCreated, so changing it is refused with a message.
                if(mFlightDetails == null){
                    animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                        @Override
                        public void start() {
                            mPresentationController.showSelectPickupDate(mPickupDate, !(isNationalBooking));
                        }
                    });
                }else{
                    new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_screen_flight_pickup_dialogue_title, R.string.booking_screen_unable_to_change_arrival_time, R.string.booking_screen_dialogue_ok, CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
                }
                break;

            case R.id.bttAddButtonIcon:
                animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                    @Override
                    public void start() {
                        mPresentationController.showAddDestinationScreen(mPickupAddress);
                    }
                });
                break;
        }
    }


    /**
     * Entry point for the place-booking button. Every path ends in placeBooking("") except
     * declining the prompt by other means, and the prompt is offered at most once per instance.
     */
    private void handlePlaceBookingPressed(){
        if(shouldShowLoyaltyPopUp()){
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.loyalty_apply_title, R.string.loyalty_apply_message, R.string.yes, R.string.no, CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON, CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION, false, false, -1, new CustomMessageDialogFragment.OnConfirmListener() {
                @Override
                public void onConfirm(String input) {
                    // Accepting the prompt applies loyalty and, when the current method is not a
                    // card, switches to the first card method marked in use. If no such card
                    // exists, the current method is kept.
                    loyaltyApplied = true;

                    if(!mPaymentMethod.isCardPaymentType()){
                        GetPaymentMethodsContent selectedPaymentMethod = null;

                        for (GetPaymentMethodsContent currentPaymentMethod: paymentMethods.content) {
                            if(currentPaymentMethod.isCardPaymentType() && currentPaymentMethod.isInUse){
                                selectedPaymentMethod = currentPaymentMethod;
                                break;
                            }
                        }

                        if(selectedPaymentMethod != null) mPaymentMethod = selectedPaymentMethod;
                    }

                    placeBooking("");
                }
            }, new CustomMessageDialogFragment.OnCancelListener() {
                @Override
                public void onCancel() {
                    // Declining still places the booking, only without loyalty.
                    placeBooking("");
                }
            });
        }else{
            placeBooking("");
        }

        // Cleared right after the dialog is requested, not after it is answered, so a second press
        // goes straight to placeBooking.
        mShouldShowLoyaltyPopUp = false;

    }

    /**
     * Each check can veto the prompt. For example, a balance of 20 against a quote of 25 returns
     * false, and so does a quote of 0. The prompt also needs at least one non-card method in
     * paymentMethods.
     */
    private boolean shouldShowLoyaltyPopUp(){
        if(!mShouldShowLoyaltyPopUp) return false;
        if(isNationalBooking) return false;
        if(mLoyaltyBalance < mQuote) return false;
        if(!Prefs.getInstance(getContext()).useLoyalty()) return false;
        if(mQuote == 0) return false;

        GetPaymentMethodsContent selectedPaymentMethod = null;

        for (GetPaymentMethodsContent currentPaymentMethod: paymentMethods.content) {
            if(!currentPaymentMethod.isCardPaymentType()){
                selectedPaymentMethod = currentPaymentMethod;
                break;
            }
        }

        if(selectedPaymentMethod == null) return false;

        return true;
    }

    /**
     * Validates and then either asks for a security answer or sends the booking. A non-empty
     * answer from the dialog re-enters this method with that answer, which then skips the
     * challenge branch because securityCheck is no longer empty.
     */
    public void placeBooking(final String securityCheck) {
        final boolean isPaymentCreditCard;

        if(mPaymentMethod != null && mPaymentMethod.getPaymentType() == GetPaymentMethods.PaymentType.CREDIT_CARD){
            isPaymentCreditCard = true;
        }else{
            isPaymentCreditCard = false;
        }

        // For example, with no destination and a credit card method selected, a destination is
        // required only when the force-destination-for-card setting is on. A national booking with
        // no destination always requires one.
        final boolean destinationRequired = mDestinationAddress == null
                && (isNationalBooking
                    || Settings.getInstance().isForceDestination()
                    || (isPaymentCreditCard && Settings.getInstance().isForceDestinationForCreditCard()));

        Utility.CreditCardSecurityType securityCheckType = Settings.getInstance().getTranslatedSettings().getCreditCardSecurityCheck();

        final Utility.CreditCardSecurityType securityChallenge = securityCheckType;
        // Cleared before validation so that a failed attempt does not leave an old answer for
        // handleRetryBooking.
        mSecurityCheck = "";

        if (mPaymentMethod == null || mPaymentMethod.getPaymentType() == GetPaymentMethods.PaymentType.INVALID) {
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_details_screen_title, R.string.booking_screen_invalid_payment, R.string.booking_screen_dialogue_box_close, CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
        } else {
            if (destinationRequired) {
                new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_screen_destination_required_title, R.string.booking_screen_destination_required_subtitle, R.string.booking_screen_dialogue_box_close, CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
            } else {
                // The challenge is asked only for credit card payments, when a challenge type is
                // configured, no answer was given yet, and loyalty is not applied. The dialog
                // title and hint follow CV2 or password.
                if (isPaymentCreditCard && securityChallenge != Utility.CreditCardSecurityType.None && (securityCheck == null || securityCheck.equals("")) && !loyaltyApplied) {
                    int title = securityChallenge == Utility.CreditCardSecurityType.CV2 ? R.string.booking_screen_enter_cv2_title : R.string.booking_screen_enter_password_title;
                    String placeHolder = securityChallenge == Utility.CreditCardSecurityType.CV2 ? getString(R.string.booking_screen_security_placeholder_cv2) : getString(R.string.booking_screen_security_placeholder_password);

                    new EVENT_UI_SHOW_MESSAGE_DIALOG(getString(title), "", getString(R.string.booking_screen_dialogue_ok), getString(R.string.booking_screen_dialogue_cancel), CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON, CustomMessageDialogFragment.DIALOG_PURPOSE.QUESTION, true, true, placeHolder, new CustomMessageDialogFragment.OnConfirmListener() {
                        @Override
                        public void onConfirm(final String input) {
                            // An empty answer does nothing, so the booking is not placed.
                            if (!input.equals("")) {
                                if(securityChallenge == Utility.CreditCardSecurityType.PASSWORD){
                                    Prefs prefs = Prefs.getInstance(ApplicationInstance.getContext());
                                    // The typed password is hashed with MD5 and compared with the
                                    // stored auto-login value. Only a match re-enters
                                    // placeBooking.
                                    String hashedPassword = Utility.getMD5String(input);

                                    if(prefs.getAutoLoginPassword().equals(hashedPassword)){
                                        placeBooking(input);
                                    }else{
                                        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);

                                        // On a wrong password a progress view is shown, then 600
                                        // ms later it is dismissed and the invalid-password
                                        // warning appears.
                                        mBookingScreenView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
                                                new EVENT_UI_SHOW_MESSAGE_DIALOG(getString(R.string.invalid_password), "", getString(R.string.change_password_dialogue_ok), CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
                                            }
                                        }, 600);
                                    }
                                }else{
                                    placeBooking(input);
                                }
                            }
                        }
                    }, null);
                } else {
                    // Saved for handleRetryBooking, which resends with the same answer.
                    mSecurityCheck = securityCheck;
                    doPlaceBooking(securityCheck, false, false);
                    // The no-cars fragment appears as soon as the request is sent. Confirm, error,
                    // timeout or a declined retry later remove it.
                    presentNoCarsAvailableScreen();


                    // Starts the 45 s limit. A confirm error cancels it and a retry restarts it.
                    mHandler.sendMessageDelayed(Message.obtain(mHandler, BOOKING_PROCESS_TIMEOUT), HOW_LONG_SHOULD_USER_WAIT_BEFORE_GIVING_UP_ON_BOOKING_PROCESS_MS);
                }
            }
        }
    }

    /**
     * Sends an offer request, either as a quote (forQuote) or as a real booking. forceASAP is set
     * by the retry path to send the booking as ASAP even when route_eta would allow Now.
     */
    public void doPlaceBooking(String securityCheck, boolean forceASAP, boolean forQuote) {
        final int bookingType = getBookingTypeOrdinal(forceASAP);

        String deviceData = mVZeroDeviceData;

        // A national app with a national booking whose type has the ASAP flag but not the Now flag
        // sends nothing. It shows the national-zone message, clears the quote and removes any
        // no-cars fragment.
        if(Settings.getInstance().getTranslatedSettings().isNationalApp() &&
                isNationalBooking &&
                (bookingType & GetSearchBestOfferPapp3.BookingType.ASAP.ordinal()) != 0 &&
                (bookingType &GetSearchBestOfferPapp3.BookingType.Now.ordinal()) == 0){
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.nocarsavailable_screen_no_cars, R.string.nocarsavailable_national_zone,R.string.booking_screen_dialogue_box_close, CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
            mQuote = 0.0d;

            if (mNoCarsAvailableFragment != null) {
                getChildFragmentManager().beginTransaction().remove(mNoCarsAvailableFragment).commit();
                mNoCarsAvailableFragment = null;
            }

            updateUI();
        }
        else {
            // Analytics are logged for real bookings only, with the type flags joined by " | "
            // (for example "ASAP | National"), or "Pre-book" when neither Now nor ASAP is set.
            if(!forQuote){
                StringBuilder typeString = new StringBuilder();
                String sep = "";
                boolean isPreBook = true;

                if ((bookingType & GetSearchBestOfferPapp3.BookingType.Now.ordinal()) != 0) {
                    typeString.append("Now");
                    sep = " | ";
                    isPreBook = false;
                }

                if ((bookingType & GetSearchBestOfferPapp3.BookingType.ASAP.ordinal()) != 0) {
                    typeString.append(sep);
                    typeString.append("ASAP");
                    sep = " | ";
                    isPreBook = false;
                }

                if ((bookingType & GetSearchBestOfferPapp3.BookingType.National.ordinal()) != 0) {
                    typeString.append(sep);
                    typeString.append("National");
                    sep = " | ";
                }

                if (isPreBook){
                    typeString.append(sep);
                    typeString.append("Pre-book");
                }

                Answers.getInstance().logCustom(new CustomEvent(PLACE_BOOKING_EVENT)
                        .putCustomAttribute(ANSWERS_BOOKING_TYPE, typeString.toString())
                        .putCustomAttribute(ANSWERS_HAS_DESTINATION, mDestinationAddress != null ? "TRUE" : "FALSE"));
            }else{
                // -1 makes updateUI show the blinking calculating text until the quote response
                // arrives.
                mQuote = -1;
                updateUI();
            }

            GetSearchBestOfferPapp3.BookingType bookingTypeEnum = getBookingType(bookingType);

            // The same request serves quotes and bookings; forQuote tells them apart.
            // getPublishedETA and route_eta both come from the markers state.
            ServiceAPI.sendGetBestOfferRequest(mPickupAddress, mDestinationAddress, getPickupAddressFirstlineAsString(), mPickupDate, bookingTypeEnum, mDriverNote, mPromotionCode, mPaymentMethod, mVehicleSpecification, mAverageETADetails, getPublishedETA(),(int)route_eta, securityCheck, mFlightDetails, loyaltyApplied, deviceData, forQuote);
        }
    }

    /**
     * The smaller of route_eta and the markers' average ETA. For example, a route of 8 and an
     * average of 5 gives 5. Without markers it is route_eta, which is 0 until markers arrive.
     */
    public int getPublishedETA(){
        int value = (int) route_eta;

        if(markers != null
            && markers.getVehicleSpecificationList() != null
            && markers.getVehicleSpecificationList().getAverageETA() < value)
        {
            value = markers.getVehicleSpecificationList().getAverageETA();
        }

        return value;
    }

    /**
     * Builds the booking type by OR-ing enum ordinals. An immediate pickup adds Now when route_eta
     * is not negative and not forced, otherwise ASAP. A national booking adds National.
     */
    private int getBookingTypeOrdinal(boolean forceASAP) {

        int value = 0;

        // A null pickup date gives an offset of 0, so a booking with no chosen date is always
        // treated as immediate.
        if (getTimeOffsetInMinutes(mPickupDate) < NOW_ASAP_OFFSET_TIME) {
            value |= (route_eta >= 0 && !forceASAP) ? GetSearchBestOfferPapp3.BookingType.Now.ordinal() : GetSearchBestOfferPapp3.BookingType.ASAP.ordinal();
        }

        if (isNationalBooking) {
            value |= GetSearchBestOfferPapp3.BookingType.National.ordinal();
        }

        Debug.info(String.format("BOOKING_TYPE: %d", value));

        return value;
    }

    /**
     * Tells the service layer the booking wait has ended and dismisses the progress view. It is
     * used on timeout, on back during progress, and on confirm errors.
     */
    public void timeoutBookingProcess() {
        ServiceAPI.sendUIBookingProcessTimeoutRequest();
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Debug.info();
        savedInstanceState.putParcelable(DESTINATION_ADDRESS_KEY, mDestinationAddress);
        savedInstanceState.putParcelable(PAYMENT_METHOD_KEY, mPaymentMethod);
        savedInstanceState.putDouble(QUOTE_KEY, mQuote);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Debug.info();
        setBusRegisterBackgroundEvents(true);
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(DESTINATION_ADDRESS_KEY)) {
                mDestinationAddress = savedInstanceState.getParcelable(DESTINATION_ADDRESS_KEY);
            }

            if (savedInstanceState.containsKey(PAYMENT_METHOD_KEY)) {
                mPaymentMethod = (GetPaymentMethodsContent) savedInstanceState.getParcelable(PAYMENT_METHOD_KEY);
            }

            if (savedInstanceState.containsKey(QUOTE_KEY)) {
                mQuote = savedInstanceState.getDouble(QUOTE_KEY);
            }
        }

        Bundle parameters = getArguments();
        // The arguments come from show(). The pickup address must be present, since
        // isPickupInLocalZone reads its coordinates below.
        mPickupAddress = parameters.getParcelable(PICKUP_ADDRESS);
        mVehicleSpecification = parameters.getInt(VEHICLE_SPECIFICATION);
        mAverageETADetails = parameters.getParcelable(AVERAGE_ETA_DETAILS);
        // route_eta is still 0 at this point in a new instance, so the PUBLISHED_ETA argument is
        // the value used.
        mPublishedETA = (route_eta > 0)? (int) route_eta: parameters.getInt(PUBLISHED_ETA);
        mFlightDetails = parameters.getParcelable(FLIGHT_DETAILS);
        // The date is reset on every creation. onViewCreated sets it again from the flight arrival
        // when flight details exist.
        mPickupDate = null;

        isNationalBooking = Settings.getInstance().getTranslatedSettings().isNationalApp() && !isPickupInLocalZone();

        if(paymentMethods != null && isNationalBooking){
            updateAvailablePaymentMethods(paymentMethods);
            Debug.info(String.format("PaymentMethods: OnCreate; Selected: %s", mPaymentMethod.getPaymentType()));
        }

        Debug.warn(String.format("isNationalBooking = %s", isNationalBooking));

        LocationClient.getInstance();
    }

    private boolean isPickupInLocalZone() {
        return LocationClient.getInstance().isInLocalZone(new LatLng(mPickupAddress.getLatitude(), mPickupAddress.getLongitude()));
    }

    @Override
    public void onResume() {
        Debug.info();
        super.onResume();

        // Requests loyalty transactions on each resume. The reply arrives in
        // handleRetrieveLoyaltyBalance, which may go on to fetch the booking list.
        ServiceAPI.getLoyaltyCardTransactions(new Date(), 0, 0);

        // This call also runs any mUIState step deferred while the fragment was not resumed.
        updateUI();
    }

    @Override
    public void onDestroy() {
        Debug.info();
        // Dismisses the progress view and drops any pending timeout so the handler does not act on
        // a destroyed fragment.
        new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void animateIn() {
        Debug.info();

        new AnimationBuilder()
                .with(mBookingScreenView)
                .animateIn(ANIMATION_DURATION_MS, mBookingScreenTopFrame, mBookingScreenBottomFrame)
                .perform();
    }

    /**
     * Hides the route and animates the top and bottom frames away. When the animation ends, it
     * runs start_method only for STARTED_VIA.OTHER (the back path passes null), then pops this
     * fragment if a manual pop was requested.
     */
    private void animateAway(final STARTED_VIA started_via, final START_METHOD start_method) {
        Debug.info();

        new EVENT_UI_HIDE_ROUTE();

        new AnimationBuilder()
                .with(mBookingScreenView)
                .animateAway(ANIMATION_DURATION_MS, mBookingScreenTopFrame, mBookingScreenBottomFrame)
                .animateAwayBottomListener(new com.ralvirex.premiumapp3.utils.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Debug.info();

                        if (started_via == STARTED_VIA.OTHER) {
                            start_method.start();
                        }

                        if (mPresentationController.isManualPopBackStack()) {
                            mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                        }
                    }
                })
                .perform();
    }

    @Override
    public void onBackKeyPressed() {
        Debug.info();

        // With no progress view showing, back animates the screen away. While a booking is in
        // progress, back instead cancels the timeout, notifies the service layer, dismisses
        // progress and marks a manual pop without animating.
        if (mPresentationController.getProgressWaitingScreenStatus() == EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS) {
            if (isVisible()) {
                mPresentationController.setManualPopBackStack();
                animateAway(STARTED_VIA.STARTED_VIA_BACKBUTTON, null);
            }
        } else {
            mHandler.removeCallbacksAndMessages(null);
            timeoutBookingProcess();
            mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
            mPresentationController.setManualPopBackStack();
        }

        // Loyalty is unapplied on every back press, so a later booking starts without it.
        loyaltyApplied = false;
    }


    /**
     * Returns the first address line, or "" when the address is null.
     */
    public String getAddressAsString(Address address){
        String retVal = "";

        if(address != null){
            retVal = address.getAddressLine(0);
        }

        return retVal;
    }

    private String getPickupAddressFirstlineAsString(){
        return getAddressAsString(mPickupAddress);
    }

    private String getDestinationAddressFirstlineAsString(){
        return getAddressAsString(mDestinationAddress);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Debug.info();

        // The device data returns asynchronously through handleGetVZeroDeviceData. The hosting
        // activity must be a MapViewActivity for this cast.
        requestVZeroDeviceData();

        String destinationAddressString = getDestinationAddressFirstlineAsString();

        mTxtPickupAddress.setText(getPickupAddressFirstlineAsString());

        if (destinationAddressString != null && !destinationAddressString.isEmpty()) {
            mTxtDestinationAddress.setText(destinationAddressString);
        } else {
            mTxtDestinationAddress.setText(DESTINATION_DEFAULT_TEXT);
        }

        if(mFlightDetails != null){
            // For a flight pickup the date is the arrival time plus 30 minutes. For example, an
            // arrival at 14:00 gives a pickup at 14:30.
            mPickupDate = Calendar.getInstance();
            mPickupDate.setTime(Utility.getDateFromString(mFlightDetails.arrivalDate, false));
            mPickupDate.add(Calendar.MINUTE, 30);
        }

        // Posted so the entry animation starts after the view is attached and laid out.
        view.post(new Runnable() {
            @Override
            public void run() {
                animateIn();
            }
        });

        if (mPickupDate == null) {
            mTxtPickupDate.setText(getString(R.string.booking_screen_button_text_pickup_date));
        } else {
            // Shown as a relative date, for example "Tomorrow" inside a day and weekday plus
            // numeric date inside a week.
            String dateValue = DateUtils.getRelativeDateTimeString(getContext(), mPickupDate.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY).toString();

            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
            DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

             mTxtPickupDate.setText(String.format("%s", dateValue));
        }

        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);

        // Both views feed onGlobalLayout, because map padding depends on the top frame's bottom
        // and the footer's height.
        mBookingScreenTopFrame.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mBookingScreenFooter.getViewTreeObserver().addOnGlobalLayoutListener(this);

        BookingMapFragment bookingMap;

        // The map child is added only when absent, so a recreated view that already holds one does
        // not get a second map.
        if (getChildFragmentManager().findFragmentById(R.id.booking_map) == null) {
            bookingMap = new BookingMapFragment();
            Bundle args = new Bundle();
            args.putDouble("MAP_LATITUDE", mPickupAddress.getLatitude());
            args.putDouble("MAP_LONGITUDE", mPickupAddress.getLongitude());
            bookingMap.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.booking_map, bookingMap).commit();
        }

        mIcoPlane.setVisibility(mFlightDetails == null ? View.GONE:View.VISIBLE);

        if(Settings.getInstance().getTranslatedSettings().isAllowAddressEdit()){
            mBttEditAddressNote.setVisibility(View.VISIBLE);
        }
        // Sets route_eta if markers arrived before the view. Setting onViewCreated afterwards lets
        // updatePaymentDetails start drawing.
        updateRouteETA();
        onViewCreated = true;
    }

    @Override
    public void onGlobalLayout() {
        if (mBookingScreenBottomFrame != null && mBookingScreenTopFrame != null) {
            mPaddingTop = mBookingScreenTopFrame.getBottom() + getResources().getDimensionPixelSize(R.dimen.main_screen_map_marker_default_height);
            mPaddingBottom = mBookingScreenFooter.getHeight();

            new EVENT_UI_UPDATE_MAP_PADDING(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
        }
    }

    @Override
    public void onDestroyView() {
        Debug.info();
        onViewCreated = false;
        // The listeners are removed before super.onDestroyView, while these fields are still
        // bound.
        mBookingScreenTopFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        mBookingScreenFooter.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        super.onDestroyView();
    }

    /**
     * Builds the argument bundle read in onCreate, refocuses the map on the pickup when one is
     * given, and shows the fragment.
     */
    public static void show(PresentationController presentationController, Address pickupAddress, Address destinationAddressFirstLine, int vehicleSpecification, ETADetails selectedETADetails, int publishedETA, FlightDetails flight) {
        Debug.info("pickup BaseAddress: " + pickupAddress + " Destination address first line = " + destinationAddressFirstLine);

        BaseFragment fragment = new BookingFragment();
        Bundle parameters = new Bundle(2);
        parameters.putParcelable(PICKUP_ADDRESS, pickupAddress);
        parameters.putInt(VEHICLE_SPECIFICATION, vehicleSpecification);
        parameters.putParcelable(AVERAGE_ETA_DETAILS, selectedETADetails);
        parameters.putInt(PUBLISHED_ETA, publishedETA);
        parameters.putParcelable(FLIGHT_DETAILS, flight);
        fragment.setArguments(parameters);

        if(pickupAddress !=null ) {
            new EVENT_MAP_NEW_LOCATION_FOCUS_REQUIRED(pickupAddress);
        }

        presentationController.showFragment(fragment);
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm) {
        // Replaces the container and adds a back stack entry named with the same tag that
        // remotePopBackstack uses.
        return fm.beginTransaction().addToBackStack(FRAGMENT_TAG).replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm) {
        // Removal goes through the presentation controller's back stack pop, so no transaction is
        // returned.
        Debug.info("popping the backstack...");
        mPresentationController.popBackstack();
        return null;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * Hides only the two description texts. Icons shown for an earlier method keep their
     * visibility.
     */
    private void resetPaymentUI() {
        mTxtDescription1.setVisibility(View.GONE);
        mTxtDescription2.setVisibility(View.GONE);
    }

    /**
     * Stores the method even before the view exists, but draws only once onViewCreated is true.
     * Each case shows a different mix of icon and description.
     */
    private void updatePaymentDetails(GetPaymentMethodsContent paymentMethod) {
        Debug.info();
        mPaymentMethod = paymentMethod;

        if (!onViewCreated || mPaymentMethod == null) {
            return;
        }

        mPaymentMethodType = mPaymentMethod.getPaymentMethodType();

        resetPaymentUI();
        switch (mPaymentMethodType) {
            case 0:
                mTxtDescription2.setText(INVALID);
                mTxtDescription2.setVisibility(View.VISIBLE);
                mTxtCardType2.setText(GetPaymentMethods.getPaymentMethodIcon(mPaymentMethod));
                mTxtCardType2.setVisibility(View.VISIBLE);
                break;
            case 1:
                mTxtDescription2.setText(CASH);
                mTxtDescription2.setVisibility(View.VISIBLE);
                mTxtCardType2.setText(GetPaymentMethods.getPaymentMethodIcon(mPaymentMethod));
                mTxtCardType2.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (mPaymentMethod.creditCardData != null) {
                    // Shows the card ending only when card data is present. The icon is shown
                    // either way.
                    mTxtDescription1.setText(Utility.getCreditCardLastFour(8, mPaymentMethod.creditCardData.creditCardLastFour));
                    mTxtDescription1.setVisibility(View.VISIBLE);
                }
                mIconWebFontCardType.setText(GetPaymentMethods.getPaymentMethodIcon(mPaymentMethod));
                mIconWebFontCardType.setVisibility(View.VISIBLE);
                break;
            case 3:
                mIconWebFontCardType.setText(GetPaymentMethods.getPaymentMethodIcon(mPaymentMethod));
                mIconWebFontCardType.setVisibility(View.VISIBLE);
                mTxtDescription1.setText(mPaymentMethod.description);
                mTxtDescription1.setVisibility(View.VISIBLE);
                break;
            case 4:
                mIconMaterialCardType.setText(GetPaymentMethods.getPaymentMethodIcon(mPaymentMethod));
                mIconMaterialCardType.setVisibility(View.VISIBLE);
                mTxtDescription1.setText(mPaymentMethod.description);
                mTxtDescription1.setVisibility(View.VISIBLE);
                break;
            case 5:
                mTxtCardType.setText(GetPaymentMethods.getPaymentMethodIcon(mPaymentMethod));
                mTxtCardType.setVisibility(View.VISIBLE);
                mTxtDescription1.setText(mPaymentMethod.description);
                mTxtDescription1.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The absolute difference in whole minutes. For example, a pickup 14 min 59 s from now gives
     * 14, which is below 15 and so immediate. null gives 0.
     */
    private int getTimeOffsetInMinutes(Calendar date) {
        if (date == null) {
            return 0;
        }

        Calendar now = Calendar.getInstance();

        return (int) (Math.abs(date.getTimeInMillis() - now.getTimeInMillis()) / (1000 * 60));
    }

    /**
     * Returns the constant whose ordinal equals the combined value, and falls back to PreBook when
     * none matches, as for 0.
     */
    private GetSearchBestOfferPapp3.BookingType getBookingType(int ordinal) {
        GetSearchBestOfferPapp3.BookingType[] values = GetSearchBestOfferPapp3.BookingType.values();

        GetSearchBestOfferPapp3.BookingType returnValue = GetSearchBestOfferPapp3.BookingType.PreBook;

        for (GetSearchBestOfferPapp3.BookingType bookingType : values) {
            if (bookingType.ordinal() == ordinal) {
                returnValue = bookingType;
            }
        }

        return returnValue;
    }

    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    private static final int THIRTY_MINUTES_IN_MS = 30 * 60 * 1000;

    /**
     * Quotes need a destination. An invalid or missing payment method clears the quote so the
     * price is hidden instead of requested.
     */
    private void searchOffers() {
        if (mDestinationAddress != null) {
            if (mPaymentMethod == null || mPaymentMethod.getPaymentType() == GetPaymentMethods.PaymentType.INVALID) {
                mQuote = 0f;
                updateUI();
            } else {
                doPlaceBooking("", false, true);
            }
        }
    }

    /**
     * Does nothing unless the fragment is resumed, in which case mUIState keeps its pending step
     * until a later call, for example from onResume.
     */
    private void updateUI() {
        if(isResumed()){
            switch (mUIState){
                case REMOVE_CHILD_FRAGMENT:
                    removeChildFragment();
                    break;

                case HANDLE_NEXT_SCREEN:
                    // Opens the confirmation screen from the payload saved by
                    // handleSearchBestOfferConfirm, then removes the no-cars fragment.
                    handleNextScreenFragmentIfPossible(mAppBestOfferConfirmPayload.payload.content);
                    removeChildFragment();
                    break;
            }

            mUIState = UI_STATE.NORMAL;

            GetPaymentMethodsContent paymentMethod = mPaymentMethod;

            if (paymentMethod != null) {

                if (mQuote != 0f) {
                    mQuoteTextView.setVisibility(View.VISIBLE);

                    if (mQuote > 0) {

                        // The price shows if any listed type equals the method type, because once
                        // showQuote is true the loop keeps it true. For example, settings
                        // ["1","2"] with method type 2 shows the price.
                        List<String> quotedTypes = Settings.getInstance().getTranslatedSettings().getShowBookingQuotes();
                        boolean showQuote = false;
                        for (String type: quotedTypes) {
                            int type_integer = Integer.parseInt(type);
                            if(showQuote || type_integer == paymentMethod.getPaymentMethodType()){
                                showQuote = true;
                            }else{
                                showQuote = false;
                            }
                        }

                        if(showQuote) {
                            // The formatted price is followed by the estimated or the fixed
                            // postfix. clearAnimation stops the calculating blink.
                            mQuoteTextView.setText(Utility.getFormattedPrice(mQuoteCurrency, (float) mQuote) + " " + (mPricingMethod == SearchBestOfferPapp3Content.PricingMethod.ESTIMATED ? QUOTE_POSTFIX_TEXT_ESTIMATED : QUOTE_POSTFIX_TEXT_FIXED));
                            mQuoteTextView.clearAnimation();
                        }else{
                            mQuoteTextView.setVisibility(View.GONE);
                        }
                    } else {
                        mQuoteTextView.setText(getString(R.string.booking_screen_calculating_price));

                        // The calculating text fades from full to clear and back every 500 ms
                        // until a price or hide replaces it.
                        Animation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setRepeatMode(Animation.REVERSE);
                        animation.setDuration(500);
                        animation.setRepeatCount(Animation.INFINITE);

                        mQuoteTextView.startAnimation(animation);
                    }
                } else {
                    mQuoteTextView.setVisibility(View.GONE);
                }

                updatePaymentDetails(paymentMethod);
            }

            // With loyalty enabled, the promotions button shows the star icon and the loyalty
            // title.
            if (Prefs.getInstance(getContext()).useLoyalty()) {
                mBtnPromotions.setText(R.string.icon_ic_fa_star);
                mTxtPromotions.setText(R.string.loyalty_screen_title);
            }

            mBtnPromotions.setTextColor(ContextCompat.getColor(getContext(), R.color.booking_screen_bottom_frame_side_button_icons_colour));
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handlePaymentMethodsUpdated(EVENT_PAYMENT_METHODS_UPDATED payment_methods_updated) {
        Debug.info();
        // The method is replaced only when none is selected or the current one is no longer
        // listed, so a user's choice survives an update.
        if (mPaymentMethod == null || !payment_methods_updated.getPaymentMethods().contains(mPaymentMethod)) {
            mPaymentMethod = payment_methods_updated.getPaymentMethodsResult().getCurrentPaymentMethod(isNationalBooking);
            paymentMethods = payment_methods_updated.getPaymentMethodsResult();
            updateUI();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handlePaymentMethodSelected(EVENT_PAYMENT_METHOD_SELECTED payment_method_selected) {
        Debug.info();

        // A new method invalidates the old price, so the quote is cleared and requested again.
        mPaymentMethod = payment_method_selected.getSelectedPaymentMethod();
        mQuote = 0f;
        searchOffers();
        updateUI();
    }

    /**
     * Picks the current method for national or local bookings and redraws only when one exists.
     */
    private void updateAvailablePaymentMethods(GetPaymentMethodsResult payment_methods_updated){
        if(payment_methods_updated != null) {
            mPaymentMethod = payment_methods_updated.getCurrentPaymentMethod(isNationalBooking);

            if(mPaymentMethod != null){
                Debug.info(String.format("PaymentMethods: Available; paymentMethod: %s", mPaymentMethod.getPaymentType()));
                updateUI();
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handlePaymentMethodsAvailable(EVENT_PAYMENT_METHODS_AVAILABLE payment_methods_available) {
        Debug.info();

        paymentMethods = payment_methods_available.getPaymentMethods();
        // This value is immediately replaced by the national-aware choice inside
        // updateAvailablePaymentMethods when the list is not null.
        mPaymentMethod = payment_methods_available.getCurrentPaymentMethod();
        updateAvailablePaymentMethods(payment_methods_available.getPaymentMethods());
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handleDestinationAddressUpdated(EVENT_DESTINATION_ADDRESS destination_address_updated) {
        Debug.info();

        // The destination triggers a new quote and a route. The route is either requested from the
        // service, or a response carrying just both points is posted after 1000 ms.
        mDestinationAddress = destination_address_updated.getDestinationAddress();
        searchOffers();
        updateUI();

        LatLng origin = new LatLng(mPickupAddress.getLatitude(), mPickupAddress.getLongitude());
        LatLng destination = new LatLng(mDestinationAddress.getLatitude(), mDestinationAddress.getLongitude());

        if(Settings.getInstance().getTranslatedSettings().shouldGetGoogleRoute()){
            ServiceAPI.sendGetGoogleRoute(origin, destination, false);
        }else{
            ApplicationInstance.mBus.postDelayed(new EVENT_GET_GOOGLE_ROUTE_RESPONSE(origin, destination), 1000);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handlePickupDateUpdated(EVENT_PICKUP_DATE pickup_date_updated) {
        Debug.info();
        Calendar now = Calendar.getInstance();
        Calendar pickupDate = EVENT_PICKUP_DATE.getPickupDate();

        //if it is national we need 30 mins and rounded up to the nearest 5
        if(isNationalBooking && pickupDate != null && pickupDate.getTimeInMillis() < now.getTimeInMillis() + THIRTY_MINUTES_IN_MS){

            // For example, if now is 10:02 the pickup becomes 10:32. Minute 32 leaves a remainder
            // of 2, so 3 minutes are added to give 10:35. Seconds are left as they are.
            pickupDate.setTimeInMillis(now.getTimeInMillis() + THIRTY_MINUTES_IN_MS);

            int minute = pickupDate.get(Calendar.MINUTE);
            int modulo = minute % 5;

            if(modulo >  0){
                pickupDate.add(Calendar.MINUTE,5 - modulo);
            }
        }

        mPickupDate = pickupDate;

        // Only a quote request follows, and it runs only when a destination exists.
        searchOffers();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handleSearchBestOfferResponse(EVENT_SEARCH_BEST_OFFER_RESPONSE search_best_offer_response) {
        Debug.info();

        // A failure clears the offer id and the quote, so the price hides behind the error dialog.
        if (!search_best_offer_response.isSuccess()) {
            mReturnedOfferId = 0;

            String failureText = search_best_offer_response.getFailureCode().equalsIgnoreCase(LOYALTY_CARD_DOES_NOT_EXIST_CODE) ? getString(R.string.booking_screen_invalid_loyalty_card) : search_best_offer_response.getFailureReason();

            new EVENT_UI_SHOW_MESSAGE_DIALOG(getString(R.string.booking_screen_error_dialog_title), failureText, getString(R.string.booking_screen_dialog_close), CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
            mQuote = 0f;
        } else {
            mReturnedOfferId = search_best_offer_response.getOfferId();
            // National bookings show the pre-authorised price; other bookings show the plain
            // price.
            mQuote = isNationalBooking ? search_best_offer_response.getPreAuthPrice() : search_best_offer_response.getPrice();

            mQuoteCurrency = search_best_offer_response.getSearchBestOffer().payload.content.currency;
            mPricingMethod = search_best_offer_response.getSearchBestOffer().payload.content.getPricingMethod();
        }

        updateUI();
    }

    public SearchBestOfferPapp3Content.PricingMethod mPricingMethod;

    /**
     * Runs only while visible. After the exit animation it pops this screen and opens the booking
     * confirmation.
     */
    public void handleNextScreenFragmentIfPossible(final BookingContent booking){
        if(isVisible()){
            animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                @Override
                public void start() {
                    mPresentationController.setAutoPopBackStack();
                    mPresentationController.popBackstack();
                    mPresentationController.showBookingConfirmationScreen(booking);
                }
            });
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handleSearchBestOfferConfirm(EVENT_SEARCH_BEST_OFFER_CONFIRM search_best_offer_confirm) {
        Debug.info();

        // The payload is kept for the deferred HANDLE_NEXT_SCREEN step. A purchase is logged only
        // for a price above 0, in the payload's currency.
        mAppBestOfferConfirmPayload = search_best_offer_confirm.getBestOfferConfirm();

        if(mAppBestOfferConfirmPayload.payload.content.getPrice() != null && mAppBestOfferConfirmPayload.payload.content.getPrice() > 0f) {
            Answers.getInstance().logPurchase(new PurchaseEvent()
                .putSuccess(true)
                .putItemPrice(new BigDecimal(search_best_offer_confirm.getBestOfferConfirm().payload.content.getPrice().floatValue()))
                .putCurrency(Currency.getInstance(mAppBestOfferConfirmPayload.payload.content.getCurrency()))
                .putItemName(ANSWERS_BOOKING_PRICE));
        }

        // Records the booking as in progress before the screen changes.
        LocationClient.getInstance().setInProgressBooking(search_best_offer_confirm.getBestOfferConfirm().payload.content);

        mUIState = UI_STATE.HANDLE_NEXT_SCREEN;
        updateUI();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handleSearchBestOfferConfirmError(EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR search_best_offer_confirm_error) {

        // Stops the timeout, queues removal of the no-cars fragment and ends the wait before
        // deciding what to show.
        mHandler.removeMessages(BOOKING_PROCESS_TIMEOUT);
        mUIState = UI_STATE.REMOVE_CHILD_FRAGMENT;

        updateUI();
        timeoutBookingProcess();

        GetAppBestOfferConfirm confirm = search_best_offer_confirm_error.getBestOfferConfirm();

        String msg = NO_CARS_AVAILABLE;

        // A 3-D Secure result opens the 3-D Secure screen instead of an error. Otherwise the
        // message is the first info message's details, or the no-cars text when none is given.
        if(confirm != null && confirm.payload != null && confirm.payload.content != null && confirm.payload.content.getThreeDSecureResult() != null){
            mPresentationController.showThreeDSecureScreen(confirm.payload.content);
        }else{
            if(confirm != null && confirm.payload != null && confirm.payload.info != null && confirm.payload.info.messages != null && confirm.payload.info.messages.size() > 0) {
                msg = confirm.payload.info.messages.get(0).details;
            } else if(confirm == null) {
                msg = getString(R.string.nocarsavailable_screen_no_cars_available);
            }
            new EVENT_UI_SHOW_MESSAGE_DIALOG(getString(R.string.booking_screen_error_dialog_title), msg, getString(R.string.booking_screen_dialog_close), CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handleVehicleAverageETA(EVENT_GET_VEHICLE_AVERAGE_ETA event_get_vehicle_average_eta) {
        Debug.info();

        mEta = event_get_vehicle_average_eta.getAverageETA();
    }

    /**
     * Restarts the 45 s limit and removes any earlier pending timeout first, so only one is
     * pending.
     */
    private void resetUITimer() {
        if (mHandler.hasMessages(BOOKING_PROCESS_TIMEOUT)) {
            mHandler.removeMessages(BOOKING_PROCESS_TIMEOUT);
        }

        mHandler.sendMessageDelayed(Message.obtain(mHandler, BOOKING_PROCESS_TIMEOUT), HOW_LONG_SHOULD_USER_WAIT_BEFORE_GIVING_UP_ON_BOOKING_PROCESS_MS);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handleRetryBooking(EVENT_UI_NO_CARS_AVAILABLE_RESPONSE no_cars_available_response) {
        Debug.info("answer = " + no_cars_available_response.getResponse());

        resetUITimer();

        // Yes resends the booking as ASAP with the saved security answer. No queues removal of the
        // no-cars fragment.
        if (no_cars_available_response.getResponse()) {
            doPlaceBooking(mSecurityCheck, true, false);
        } else {
            mUIState = UI_STATE.REMOVE_CHILD_FRAGMENT;
            updateUI();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handleDriverNoteAvailable(EVENT_UI_DRIVER_NOTE_AVAILABLE driver_note_available) {
        Debug.info("driver note = " + driver_note_available.getDriverNote());
        // Stored only; the note is sent with the next offer request.
        mDriverNote = driver_note_available.getDriverNote();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handlePromotionCodeAvailable(EVENT_UI_PROMOTION_CODE_AVAILABLE promotion_code_available) {
        Debug.info("promotion code = " + promotion_code_available.getPromotionCode());
        // A new code changes the price, so a fresh quote is requested.
        mPromotionCode = promotion_code_available.getPromotionCode();
        searchOffers();
        updateUI();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handlePlaceBookingAfter3DSecure(EVENT_PLACE_BOOKING_AFTER_3D_SECURE ThreeDSecureBooking){
        // After 3-D Secure the confirmation screen opens directly from the event's booking, and
        // the no-cars fragment is removed.
        handleNextScreenFragmentIfPossible(ThreeDSecureBooking.getBooking());
        removeChildFragment();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handleVehicleMarkersAvailable(EVENT_VEHICLE_MARKERS_AVAILABLE vehicle_markers_available) {
        // New markers refresh route_eta for the pickup point.
        markers = vehicle_markers_available;
        updateRouteETA();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handleRetrieveLoyaltyBalance(EVENT_GET_LOYALTY_CARD_TRANSACTIONS loyalty_card_transactions){
        // Acts only while visible. A positive balance is stored and the booking list is fetched,
        // while zero or less disables the loyalty prompt.
        if(isVisible()) {
            if(loyalty_card_transactions.content.balance > 0){
                mLoyaltyBalance = loyalty_card_transactions.content.balance;
                ServiceAPI.sendGetAppBookingListRequestForUser();
            }else {
                mShouldShowLoyaltyPopUp = false;
            }
        }
    }

    private void requestVZeroDeviceData() {
        ((MapViewActivity) getActivity()).collectVZeroDeviceData();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handleGetVZeroDeviceData(EVENT_GET_VZERO_DEVICE_DATA device_data) {
         // Stored for the next offer request that doPlaceBooking sends.
         mVZeroDeviceData = device_data.getDeviceData();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void handleBookingListResponse(EVENT_BOOKING_LIST_FOR_USER_RESPONSE event_booking_list_for_user_response) {
        // Any upcoming booking that already uses loyalty disables the prompt, so loyalty is not
        // offered twice.
        if(isVisible()) {
            for (BookingContent currentBooking : event_booking_list_for_user_response.getBookingList()) {
                if (currentBooking.isUpcoming() && currentBooking.hasLoyalty()) {
                    mShouldShowLoyaltyPopUp = false;
                    break;
                }
            }
        }
    }

    private void updateRouteETA(){
        // Needs both markers and a pickup address. Otherwise route_eta keeps its last value.
        if(markers != null && mPickupAddress != null) route_eta = markers.getVehicleSpecificationList().getRouteEta(new LatLng(mPickupAddress.getLatitude(), mPickupAddress.getLongitude()));
    }
}
