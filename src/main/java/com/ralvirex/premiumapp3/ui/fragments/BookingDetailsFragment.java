/*
 * Shows the details of one booking, which show() passes as a parcelable argument under
 * "BOOKING_RECORD". onCreate copies the fragment arguments into mParameters, and onViewCreated
 * then reads the booking, fills the text views, and picks which views are visible and which status
 * texts appear from its BookingStatus. It also adds a tracking map child fragment once, after the
 * first pre-draw, and starts loading the driver and vehicle images asynchronously. Touches on the
 * main container slide the bottom panel and republish the map padding, and global layouts
 * republish it using the stored mOffset. Buttons lead to tracking, cancelling, calling or
 * releasing the booking, and bus subscribers react to the server's cancellation and release
 * responses.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_RELEASE_BOOKING_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.feed.ImagePreference;
import com.ralvirex.premiumapp3.feed.TranslatedSettings;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the touch listener of the main container and as its global layout listener.
 * The global layout listener is removed again in onDestroyView.
 */
@InjectLayout(R.layout.booking_details)
public class BookingDetailsFragment extends BaseFragment implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The what-code mHandler acts on. It requests car details for the int stored under "BookingId"
     * in the message's Bundle.
     */
    private static final int GET_CAR_DETAILS_REQUEST = 346238;
    private static final int CANCEL_BOOKING_REQUEST_TIMEOUT = 99;
    private static final int HOW_LONG_SHOULD_USER_WAIT_BEFORE_GIVING_UP_ON_CANCELLATION_MS = 30000;
    /**
     * The slide of the bottom panel in both directions lasts 250 ms.
     */
    private static final int BOTTOM_PANEL_ANIMATION_DURATION_MS = 250;
    /**
     * The same tag names both the back-stack entry and the fragment in getFragmentTransaction.
     */
    private static final String FRAGMENT_TAG = BookingDetailsFragment.class.getSimpleName();
    private static final String CHILD_FRAGMENT_CREATED_STATE = "CHILD_FRAGMENT_CREATED_STATE";
    private static final int ANIMATION_DURATION_MS = 300;
    /**
     * View fields are filled by the ViewBinder when the fragment binds and set to null on unbind.
     * They are valid only between onViewCreated and the unbind, which is why asynchronous
     * callbacks check them for null.
     */
    @BindView(R.id.booking_details_screen)
    View mRootView;
    @BindView(R.id.topframe)
    View mTopFrame;
    @BindView(R.id.job_a_text)
    CustomTextView mTxtJobAText;
    @BindView(R.id.job_b_text)
    CustomTextView mTxtJobBText;
    @BindView(R.id.mainContainer)
    View mMainContainer;
    @BindView(R.id.vehicleCapabilitiesContainer)
    View mVehicleCapabilityContainer;
    @BindView(R.id.driverImageContainer)
    View mDriverImageContainer;
    @BindView(R.id.imgDriverPicture)
    ImageView mDriverImage;
    @BindView(R.id.txtDriverIconUnknown)
    TextView mDriveIconUnknown;
    @BindView(R.id.bttTrack)
    CustomButton mBttTrackBooking;
    @BindView(R.id.bttCancelBooking)
    CustomButton mBttCancelBooking;
    @BindView(R.id.txtChangeDestinationWarning)
    TextView mTxtChangeDestinationWarning;
    @BindView(R.id.txtPaymentType)
    CustomTextView mTxtPaymentType;
    @BindView(R.id.txtOperator)
    CustomTextView mTxtOperator;
    @BindView(R.id.txtStatus)
    CustomTextView mTxtStatus;
    @BindView(R.id.txtCurrency)
    CustomTextView mTxtCurrency;
    @BindView(R.id.txtFareTotalTop)
    TextView mTxtFareTotal;
    @BindView(R.id.txtBookingReferenceTop)
    TextView mTxtBookingReference;
    @BindView(R.id.txtBookingStatusTop)
    TextView mTxtBookingStatus;
    @BindView(R.id.txtStatusMessageText)
    TextView mTxtStatusMessage;
    @BindView(R.id.carImage)
    ImageView mTaxiCarImage;
    @BindView(R.id.txtPassgenerCount)
    CustomTextView mTxtPassengerCount;
    @BindView(R.id.txtDriverName)
    TextView mTxtDriverName;
    @BindView(R.id.txtVehicleMake)
    TextView mTxtVehicleMake;
    @BindView(R.id.txtVehicleModel)
    TextView mTxtVehicleModel;
    @BindView(R.id.txtTimeOfJourney)
    TextView mTxtTimeOfJourney;
    @BindView(R.id.txtInstructions)
    TextView mTxtInstructions;
    @BindView(R.id.rlInstructions)
    View mRlInstructions;
    @BindView(R.id.bttReleaseBooking)
    CustomButton mBttReleaseBooking;

    /**
     * Pixel size of the bottom map padding. setupMapFragment subtracts it from the main
     * container's height.
     */
    @BindDimen(R.dimen.booking_details_map_padding_bottom)
    int mBottomPadding;

    /**
     * Localised texts bound from resources. onViewCreated chooses among the status and message
     * strings by booking status.
     */
    @BindString(R.string.booking_details_screen_title)
    String SCREEN_TITLE;
    @BindString(R.string.booking_details_status_active)
    String BOOKED_STATUS_ACTIVE;
    @BindString(R.string.booking_details_cancelled)
    String BOOKED_STATUS_CANCELED;
    @BindString(R.string.booking_details_status_dispatched)
    String BOOKED_STATUS_DISPATCHED;
    @BindString(R.string.booking_details_status_pob)
    String PASSENGER_ON_BOARD;
    @BindString(R.string.booking_details_status_completed)
    String BOOKED_STATUS_COMPLETED;
    @BindString(R.string.booking_details_status_message_cancelled)
    String BOOKED_MESSAGE_CANCELLED;
    @BindString(R.string.booking_details_status_message_outside)
    String BOOKED_MESSAGE_OUTSIDE;
    @BindString(R.string.booking_details_status_message_dispatched_shortly)
    String BOOKED_MESSAGE_DISPATCH_SHORTLY;
    @BindString(R.string.booking_details_status_message_dispatched)
    String BOOKED_MESSAGE_DISPATCHED;
    @BindString(R.string.booking_details_status_message_completed)
    String BOOKED_MESSAGE_COMPLETED;
    /**
     * Stays -1 until onViewCreated reads the booking. The cancel and release requests send this
     * value.
     */
    private int mBookingId = -1;
    private BookingContent mBookingContent;
    /**
     * onCreate replaces this empty Bundle with the fragment's arguments. setupMapFragment copies
     * it as the base for the child map's arguments.
     */
    private Bundle mParameters = new Bundle();
    private TrackingMapViewChildFragment mTrackingMapViewChildFragment;

    /**
     * Set on the first setupMapFragment call and never reset in this class, so a fragment instance
     * adds the map child at most once.
     */
    private boolean mCreatedChildFragment = false;
    /**
     * The field initialisers index element 0 here and below. Settings must therefore supply at
     * least one vehicle marker icon name and one vehicle specification when the fragment is
     * constructed. getMatchingVehicleSpecification also relies on this list being non-empty.
     */
    private List<TranslatedSettings.VehicleSpecifications> mVehicleSpecs = Settings.getInstance().getVehicleSpecifications();
    private String mVehicleMarkerIconName = Settings.getInstance().getVehicleMarkerIconNames().get(0);
    private String mVehicleModel;
    private String mVehicleMake;
    private String mVehicleMarkerIconColor = Settings.getInstance().getVehicleSpecifications().get(0).getColor();
    private String mVehicleRegistration;
    private String mDriverForename;
    private String mDriverSurname;
    /**
     * Current downward translation of the bottom panel in pixels: 0 when the panel is shown, the
     * rounded off-screen offset when it is slid away. onGlobalLayout reuses it for the map
     * padding.
     */
    private int mOffset = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment. Only GET_CAR_DETAILS_REQUEST
     * messages are acted on, and their obj must be a Bundle.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CAR_DETAILS_REQUEST:
                    Bundle bun = (Bundle) msg.obj;
                    ServiceAPI.sendGetCarDetails(bun.getInt("BookingId"));
                    break;
            }
        }
    };
    boolean mAnimatedIn = false;

    /**
     * A single handler for four buttons, dispatched on the clicked view's id. Every branch except
     * cancel reads mBookingContent or mBookingId, so clicks are expected only after onViewCreated
     * has set them.
     */
    @OnClick({R.id.bttTrack, R.id.bttCancelBooking, R.id.bttCall, R.id.bttReleaseBooking})
    public void onLocationItemClicked(View btt) {
        Debug.info();
        Debug.dumpResourceId(btt.getId());
        switch (btt.getId()) {
            case R.id.bttTrack:
                mPresentationController.showTrackingScreenBasedOnBookingRecord(mBookingContent);
                break;

            case R.id.bttCancelBooking:
                // Cancelling asks for confirmation first. Only the confirm listener shows the
                // progress screen and sends the request.
                new EVENT_UI_SHOW_MESSAGE_DIALOG(
                        R.string.booking_details_cancellation,
                        R.string.booking_details_cancellation_message,
                        R.string.booking_details_cancellation_yes,
                        R.string.booking_details_cancellation_no,
                        CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON,
                        CustomMessageDialogFragment.DIALOG_PURPOSE.QUESTION,
                        false,
                        false,
                        -1,
                        new CustomMessageDialogFragment.OnConfirmListener() {
                            public void onConfirm(String value) {
                                // The progress screen stays up until handleBookingCancellation or
                                // handleBookingCancellationFailure dismisses it.
                                mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
                                ServiceAPI.sendBookingCancellationRequest(mBookingId);
                            }
                        },
                        null);
                break;

            case R.id.bttCall:
                // Null when the booking has no vehicle details.
                String driverTelephoneNumber = (mBookingContent.getVehicleDetails() == null) ? null : mBookingContent.getVehicleDetails().getDriverTelephoneNumber();

                // The driver is called only while the status is Dispatched or VehicleArrived and a
                // non-empty driver number exists. For example, a PassengerOnBoard booking with a
                // driver number still falls to the else branch. That branch calls the vendor
                // phone, or the parameterless overload when the vendor phone is null or empty.
                if ((mBookingContent.getBookingStatus() == BookingStatus.Dispatched || mBookingContent.getBookingStatus() == BookingStatus.VehicleArrived) && driverTelephoneNumber != null && !driverTelephoneNumber.equals("")) {

                    mPresentationController.callTelephoneNumber(getContext(), driverTelephoneNumber);

                } else {

                    if (mBookingContent.getVendorPhone() == null || mBookingContent.getVendorPhone().equals(""))
                        mPresentationController.callTelephoneNumber(getContext());
                    else
                        mPresentationController.callTelephoneNumber(getContext(), mBookingContent.getVendorPhone());
                }
                break;

            case R.id.bttReleaseBooking:
                // The server's answer arrives as EVENT_RELEASE_BOOKING_RESPONSE and is handled by
                // handleBookingRelease.
                ServiceAPI.sendBookingReleaseRequest(mBookingId);
                break;
        }
    }

    @Override
    public Object getBusContext() {
        return this;
    }


    public void onCreate(@Nullable Bundle savedInstanceState) {
        Debug.info();

        // Called before super.onCreate, so the flag is already set while the base class's onCreate
        // runs.
        setBusRegisterBackgroundEvents(true);

        super.onCreate(savedInstanceState);
        // show() always puts the booking under "BOOKING_RECORD" in these arguments, and
        // onViewCreated reads it from there.
        mParameters = this.getArguments();

    }

    /**
     * Waits for the first pre-draw because the frame heights used for map padding are only known
     * after layout. The mCreatedChildFragment guard keeps a second call from adding another
     * listener.
     */
    private void setupMapFragment() {

        Debug.info();

        if (!mCreatedChildFragment) {

            mCreatedChildFragment = true;

            mMainContainer.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first, so the child fragment is created
                            // on the first pre-draw only.
                            mMainContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                            // A copy is used so the map child's extra keys do not change this
                            // fragment's own arguments. The copy still carries "BOOKING_RECORD".
                            Bundle arguments = new Bundle(mParameters);
                            arguments.putInt("MAP_PADDING_TOP", mTopFrame.getHeight());
                            // For example, a 600 px container with an 80 px padding dimension
                            // gives a bottom padding of 520.
                            arguments.putInt("MAP_PADDING_BOTTOM", mMainContainer.getHeight() - mBottomPadding);
                            arguments.putBoolean("DISABLE_TRACKING", true);

                            // A route is requested only for bookings that are still live.
                            // Cancelled, Completed and every other status get false.
                            switch (mBookingContent.getBookingStatus()) {
                                case Confirmed:
                                case Dispatched:
                                case BookedActive:
                                case BookedNotActive:
                                case PassengerOnBoard:
                                case VehicleArrived:
                                    arguments.putBoolean("EXTRA_SHOULD_GET_GOOGLE_ROUTE", true);
                                    break;
                                default:
                                    arguments.putBoolean("EXTRA_SHOULD_GET_GOOGLE_ROUTE", false);
                                    break;

                            }
                            mTrackingMapViewChildFragment = new TrackingMapViewChildFragment();
                            mTrackingMapViewChildFragment.setArguments(arguments);
                            // The map is placed in R.id.location_map inside this fragment's
                            // layout, using the child fragment manager.
                            getChildFragmentManager().beginTransaction().add(R.id.location_map, mTrackingMapViewChildFragment).commit();
                            // Returning true lets the current frame draw.
                            return true;
                        }
                    }
            );
        }
    }

    /**
     * As-directed bookings leave the fare text as it is in the layout. Otherwise it shows the
     * formatted price and pricing method separated by a space.
     */
    private void getNonCompletedPrice() {

        if (!mBookingContent.isAsDirected())
            mTxtFareTotal.setText(mBookingContent.getFormattedPrice() + " " + mBookingContent.getFormattedPricingMethod());
    }

    private void loadDriverImage() {

        // Loads the driver's picture by booking id. Success hides the unknown-driver icon and
        // shows the picture; failure does the reverse.
        Utility.loadDriverImageData(mDriverImage, mBookingId, new Utility.ImageLoadInterface() {
            @Override
            public void onSuccess(Bitmap b) {

                // The views may already be unbound when the image arrives.

                if (mDriveIconUnknown != null && mDriverImage != null) {
                    Debug.info();
                    mDriveIconUnknown.setVisibility(View.GONE);
                    mDriverImage.setImageBitmap(b);
                    mDriverImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {

                // The views may already be unbound when the result arrives.

                if (mDriveIconUnknown != null && mDriverImage != null) {
                    mDriveIconUnknown.setVisibility(View.VISIBLE);
                    mDriverImage.setVisibility(View.GONE);
                    Debug.info();
                }
            }
        });
    }


    /**
     * Relies on onCreate having set mParameters. If the "BOOKING_RECORD" parcelable is missing,
     * mBookingContent is null and the next line throws.
     */
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        mBookingContent = mParameters.getParcelable("BOOKING_RECORD");
        mBookingId = mBookingContent.getBookingId();

        mTxtPaymentType.setText(mBookingContent.getPaymentType());
        mTxtOperator.setText(mBookingContent.getVendorName());
        // Paired with the removal in onDestroyView.
        mMainContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Driver and vehicle texts are filled only when the booking has vehicle details. Otherwise
        // they keep their layout defaults.
        if (mBookingContent.hasVehicleDetails()) {
            mVehicleRegistration = mBookingContent.getVehicleDetails().getVehicleRegistrationNumber();
            mVehicleModel = mBookingContent.getVehicleDetails().getVehicleModel();
            mVehicleMake = mBookingContent.getVehicleDetails().getVehicleMake();
            mTxtDriverName.setText(mBookingContent.getVehicleDetails().getDriverName());
            mTxtVehicleModel.setText(mVehicleModel);
            mTxtVehicleMake.setText(mVehicleMake);
        }

        BookingStatus bookedStatus = mBookingContent.getBookingStatus();

        // Each status group sets its own mix of visibility and texts. Anything not set in a branch
        // keeps its layout default, and statuses absent from this switch set nothing here.
        switch (bookedStatus) {

            case Confirmed:
            case BookedActive:
            case BookedNotActive:
                mBttCancelBooking.setVisibility(View.VISIBLE);
                mTxtChangeDestinationWarning.setVisibility(mBookingContent.isNational() ? View.VISIBLE : View.GONE);
                mTxtStatusMessage.setText(BOOKED_MESSAGE_DISPATCH_SHORTLY);
                mTxtBookingStatus.setText(BOOKED_STATUS_ACTIVE);
                mVehicleCapabilityContainer.setVisibility(View.VISIBLE);
                getNonCompletedPrice();
                break;

            case Dispatched:
                mBttCancelBooking.setVisibility(View.VISIBLE);
                mTxtChangeDestinationWarning.setVisibility(mBookingContent.isNational() ? View.VISIBLE : View.GONE);
                // The dispatched message is set but stays hidden because the view is gone.
                mTxtStatusMessage.setVisibility(View.GONE);
                mTxtStatusMessage.setText(BOOKED_MESSAGE_DISPATCHED);
                mTxtBookingStatus.setText(BOOKED_STATUS_DISPATCHED);
                mBttTrackBooking.setVisibility(View.VISIBLE);
                mDriverImageContainer.setVisibility(View.VISIBLE);
                getNonCompletedPrice();
                loadDriverImage();
                break;

            case PassengerOnBoard:
                mBttCancelBooking.setVisibility(View.GONE);
                mTxtChangeDestinationWarning.setVisibility(mBookingContent.isNational() ? View.VISIBLE : View.GONE);
                mTxtBookingStatus.setText(PASSENGER_ON_BOARD);
                mTxtStatusMessage.setVisibility(View.GONE);
                mDriverImageContainer.setVisibility(View.VISIBLE);
                // Track is shown for PassengerOnBoard, and again for VehicleArrived, only when
                // isTrackPOBEnabled is on.
                mBttTrackBooking.setVisibility(Settings.getInstance().getTranslatedSettings().isTrackPOBEnabled() ? View.VISIBLE : View.GONE);
                getNonCompletedPrice();
                loadDriverImage();
                break;

            case VehicleArrived:
                mBttCancelBooking.setVisibility(View.VISIBLE);
                mTxtChangeDestinationWarning.setVisibility(mBookingContent.isNational() ? View.VISIBLE : View.GONE);
                mTxtStatusMessage.setText(BOOKED_MESSAGE_OUTSIDE);
                mTxtBookingStatus.setText(BOOKED_STATUS_ACTIVE);
                mDriverImageContainer.setVisibility(View.VISIBLE);
                mBttTrackBooking.setVisibility(Settings.getInstance().getTranslatedSettings().isTrackPOBEnabled() ? View.VISIBLE : View.GONE);
                getNonCompletedPrice();
                loadDriverImage();
                break;

            // All four terminal or unknown statuses are shown as cancelled.
            case Cancelled:
            case Any:
            case NoFare:
            case Stopped:
                mTxtBookingStatus.setText(BOOKED_STATUS_CANCELED);
                mTxtStatusMessage.setText(BOOKED_MESSAGE_CANCELLED);
                mVehicleCapabilityContainer.setVisibility(View.VISIBLE);
                getNonCompletedPrice();
                break;

            // Completed bookings show only the formatted price, without the pricing method and
            // even when the booking is as-directed.
            case Completed:
                mTxtBookingStatus.setText(BOOKED_STATUS_COMPLETED);
                mTxtStatusMessage.setText(BOOKED_MESSAGE_COMPLETED);
                mTxtStatusMessage.setVisibility(View.GONE);
                mDriverImageContainer.setVisibility(View.VISIBLE);
                mTxtFareTotal.setText(mBookingContent.getFormattedPrice());
                loadDriverImage();
                break;
        }

        // Set Free text booking status box
        mTxtStatus.setText(BookingStatus.getStatusAsString(bookedStatus));

        // Currency
        mTxtCurrency.setText(mBookingContent.getCurrency());

        // Booking Reference
        mTxtBookingReference.setText(mBookingContent.getBookingReferenceShort());

        // Addresses
        mTxtJobAText.setText(mBookingContent.getFromAddress().getAddressFirstLine());
        // As-directed bookings have no destination line, so the B text keeps its layout default.
        if (!mBookingContent.isAsDirected()) {
            mTxtJobBText.setText(mBookingContent.getToAddress().getAddressFirstLine());
        }

        // Must follow the read of mBookingContent, because the pre-draw listener reads its status.
        setupMapFragment();

        // Vehicle Specification
        TranslatedSettings.VehicleSpecifications vehicleSpecification = getMatchingVehicleSpecification(mBookingContent);

        if (vehicleSpecification != null) {
            // The specification's position is the index into the vehicle icon list used by
            // loadVehicleIconIntoImageView.
            loadVehicleIconIntoImageView(vehicleSpecification.getPosition(), mTaxiCarImage, Utility.Gravity.CENTRE);
            mTxtPassengerCount.setText(String.format(Locale.getDefault(), "%d", vehicleSpecification.getPassengerCount()));
        } else {
            mVehicleCapabilityContainer.setVisibility(View.GONE);
        }

        // The panel's translationY starts at 0, so this first call takes the slide-away branch.
        // The bottom panel therefore starts off screen until the user touches the container.
        toggleBottomPanel();

        mMainContainer.setOnTouchListener(this);
        mTxtTimeOfJourney.setText(Utility.getFriendlyDate(mBookingContent.getLocalPickupDate()));

        // Pickup instructions and the release button appear only together. This needs a non-empty
        // pickup message and a Confirmed, BookedActive or BookedNotActive status.
        if (!Utility.StringIsNullOrEmpty(mBookingContent.getPickupMessage()) &&
                (mBookingContent.getBookingStatus() == BookingStatus.Confirmed ||
                        mBookingContent.getBookingStatus() == BookingStatus.BookedActive ||
                        mBookingContent.getBookingStatus() == BookingStatus.BookedNotActive)) {
            mTxtInstructions.setText(mBookingContent.getPickupMessage());
            mRlInstructions.setVisibility(View.VISIBLE);

            mBttReleaseBooking.setVisibility(View.VISIBLE);
            mBttReleaseBooking.setText(Settings.getInstance().getTranslatedSettings().getReleaseBookingTitle());


        } else {
            mRlInstructions.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while the container field may still be bound. The null
        // check covers a container that has already been cleared.
        if (mMainContainer != null) {
            mMainContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        super.onDestroyView();
    }

    /**
     * A touch down toggles the panel. Moves are consumed so they do nothing, and every other
     * action is left unhandled.
     */
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                toggleBottomPanel();
                return true;

            case MotionEvent.ACTION_MOVE:
                return true;
        }
        return false;
    }

    /**
     * Republishes the padding on each layout pass using the current mOffset, so the map padding
     * follows the panel's position.
     */
    public void onGlobalLayout() {
        setMapPadding(mOffset);
    }

    /**
     * Bottom padding is the container's top minus the slide offset plus the padding dimension. For
     * example, top 900, offset 300 and dimension 80 give 680. Nothing is published while either
     * view is unbound.
     */
    private void setMapPadding(int bottomOffset) {
        // set google map's padding
        if (mTopFrame != null && mMainContainer != null) {
            int top = mTopFrame.getHeight();

            //Set map padding
            int bottom = Math.round(mMainContainer.getTop()) - bottomOffset + getResources().getDimensionPixelSize(R.dimen.booking_details_map_padding_bottom);
            new EVENT_UI_UPDATE_MAP_PADDING(0, top, 0, bottom);
        }
    }

    /**
     * A positive translation means the panel is slid away, so it slides back to 0 with zero
     * offset; otherwise it slides down by the off-screen dimension. The padding is published at
     * once with the target offset, not after the 250 ms animation.
     */
    private void toggleBottomPanel() {
        if (mMainContainer.getTranslationY() > 0) {
            mMainContainer.animate().translationY(0).setDuration(BOTTOM_PANEL_ANIMATION_DURATION_MS).start();
            mOffset = 0;
            setMapPadding(0);
        } else {
            mMainContainer.animate().translationY(getResources().getDimension(R.dimen.booking_details_bottom_panel_offscreen_offset)).setDuration(BOTTOM_PANEL_ANIMATION_DURATION_MS).start();
            mOffset = Math.round(getResources().getDimension(R.dimen.booking_details_bottom_panel_offscreen_offset));
            setMapPadding(mOffset);
        }
    }

    /**
     * The icon list is indexed directly, so the index must be within Settings' vehicle icons. The
     * icon is loaded square at the pixel size of the icon dimension, and a failure leaves the
     * image view unchanged.
     */
    private void loadVehicleIconIntoImageView(int vehicleSpecificationIndex, final ImageView imageView, Utility.Gravity gravity) {
        List<ImagePreference> vehicleSpecifications = Settings.getInstance().getVehicleIcons();
        float scale = getResources().getDimensionPixelSize(R.dimen.booking_details_vehicle_icon_size);

        Utility.LoadImageFromWeb(
                ApplicationInstance.getContext(),
                vehicleSpecifications.get(vehicleSpecificationIndex),
                Math.round(scale),
                Math.round(scale),
                Color.BLACK,
                Utility.Gravity.CENTRE,
                new Utility.ImageLoadInterface() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailure() {

                    }
                }
        );
    }

    /**
     * With a non-null specification, every entry whose name matches is assigned and the loop does
     * not stop, so the last match wins. A null specification or no match returns the first entry.
     * For example, "Estate" with no "Estate" entry yields mVehicleSpecs.get(0).
     */
    public TranslatedSettings.VehicleSpecifications getMatchingVehicleSpecification(BookingContent bookingRecord) {
        TranslatedSettings.VehicleSpecifications retVal = null;
        String specification = bookingRecord.getVehicleSpecification();
        if (specification != null) {
            for (TranslatedSettings.VehicleSpecifications vehicleSpec : mVehicleSpecs) {
                if (vehicleSpec.getName().contentEquals(specification)) {
                    retVal = vehicleSpec;
                }
            }
        }
        if (retVal == null)
            retVal = mVehicleSpecs.get(0);
        return retVal;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onActivityCreated(savedInstanceState);
        // The screen title event is created after the activity exists.
        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * Replaces whatever is in R.id.fragment_container and records the change on the back stack
     * under FRAGMENT_TAG.
     */
    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        return fragmentManager
                .beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    /**
     * Removal is done here by popping the back stack, and null is returned, so callers must accept
     * a null transaction.
     */
    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        Debug.info();
        fragmentManager.popBackStack();
        return null;
    }

    /**
     * The only path shown here that sets the "BOOKING_RECORD" argument onViewCreated depends on. A
     * null booking is rejected before any fragment is created.
     */
    public static void show(final PresentationController presentationController,
                            final BookingContent bookingContent) {

        if (bookingContent == null)
            throw new IllegalArgumentException("PROBLEM TRYING to start TrackingFragment Without a valid Booking Record");

        // Hand to new fragment.
        Bundle arguments = new Bundle();
        arguments.putParcelable("BOOKING_RECORD", bookingContent);
        final BookingDetailsFragment fragment = new BookingDetailsFragment();
        fragment.setArguments(arguments);

        presentationController.showFragment(fragment);
    }

    /**
     * Auto pop is set first. Only a visible fragment switches to manual pop and pops the back
     * stack itself; a hidden one leaves auto pop in place.
     */
    @Override
    public void onBackKeyPressed() {

        Debug.info();
        mPresentationController.setAutoPopBackStack();

        if (isVisible()) {
            Debug.info("im visible....");

            Debug.info("animate away...");
            mPresentationController.setManualPopBackStack();
            mPresentationController.popBackstack();
        } else {
            Debug.info("im not visible...");
        }
    }

    /**
     * A successful cancellation closes the progress screen and leaves this screen through the
     * back-key path.
     */
    @Subscribe
    public void handleBookingCancellation(EVENT_BOOKING_CANCELLATION_RESPONSE event) {
        Debug.info();
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        onBackKeyPressed();
    }

    /**
     * On failure the screen stays open, and the failure dialog receives the booking id carried by
     * the event.
     */
    @Subscribe
    public void handleBookingCancellationFailure(EVENT_BOOKING_CANCELLATION_FAILURE event) {
        Debug.info();
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        mPresentationController.showBookingCancellationFailure(getContext(), event.getBookingId());
    }

    /**
     * Only reports that the car was notified. The screen itself is not changed.
     */
    @Subscribe
    public void handleBookingRelease(EVENT_RELEASE_BOOKING_RESPONSE event) {
        new EVENT_UI_SHOW_MESSAGE_DIALOG(
                R.string.booking_details_screen_title,
                R.string.booking_details_car_notified,
                R.string.booking_screen_dialogue_ok,
                CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
    }
}
