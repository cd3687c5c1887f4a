/*
 * Shows live tracking for one booking: a top panel with driver and car details, a map child
 * fragment below it, and buttons to call, cancel, rate, or switch the map between following the
 * user and following directions. The booking arrives as a parcel in the arguments and is read in
 * onViewCreated. The map child is added on the first pre-draw so the panel's height can be passed
 * as map padding, and a saved flag stops it being added twice after recreation. Bus subscriptions
 * feed car details, cancellation results and booking events into the view; booking events that
 * arrive while paused are held in one field and replayed in onResume.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_TIMEOUT;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_TRACKING_MAP_MOVE;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.AppEventType;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.feed.VehicleDetails;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

@InjectLayout(
        value = R.layout.tracking_screen
)
public class TrackingMapViewFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final String DISABLE_TRACKING = "DISABLE_TRACKING";
    public static final String MAP_PADDING_TOP = "MAP_PADDING_TOP";
    public static final String MAP_PADDING_BOTTOM = "MAP_PADDING_BOTTOM";
    /**
     * Saved-state key for mCreatedChildFragment, so a recreated fragment looks up the restored map
     * child instead of adding a second one.
     */
    private static final String CHILD_FRAGMENT_CREATED_STATE = "CHILD_FRAGMENT_CREATED_STATE";
    /**
     * The class's simple name serves as the back-stack name, the fragment tag, and the lookup key
     * used by show().
     */
    private static final String FRAGMENT_TAG = TrackingMapViewFragment.class.getSimpleName();
    private static final String SCREEN_NAME = FRAGMENT_TAG.toString();
    private static final int ANIMATION_DURATION_MS = 500;
    /**
     * Message code for mHandler. The handler expects msg.obj to be a Bundle holding the booking
     * id.
     */
    private static final int GET_CAR_DETAILS_REQUEST = 346238;
    /**
     * Message code for the cancellation timeout posted when the cancel button is pressed.
     */
    private static final int CANCEL_BOOKING_REQUEST_TIMEOUT = 99;
    /**
     * 1000 * 30 = 30000 ms: how long the progress overlay waits for a cancellation reply before
     * the handler dismisses it.
     */
    private final static int HOW_LONG_SHOULD_USER_WAIT_BEFORE_GIVING_UP_ON_CANCELLATION_MS = 1000 * 30;
    /**
     * These resource fields are filled by the generated binder from the layout and resources. Of
     * the two colours, the tracking colour marks the active map-mode button and the pan colour the
     * idle one.
     */
    @BindString(R.string.tracking_screen_title)
    String mScreenTitle;
    @BindString(R.string.tracking_screen_share_text)
    String mShareText;
    @BindString(R.string.tracking_screen_share_subject)
    String mShareSubject;
    @BindColor(R.color.main_screen_icon_my_location)
    int MAP_TRACKING_COLOUR;
    @BindColor(R.color.main_screen_icon_pan_mode)
    int MAP_PAN_COLOUR;
    @BindView(R.id.topframe)
    View mTopFrame;
    @BindView(R.id.bottomFrame)
    View mBottomFrame;
    @BindView(R.id.mainContainer)
    View mMainContainer;
    @BindView(R.id.imgDriverPicture)
    ImageView mDriverImage;
    @BindView(R.id.txtDriverName)
    TextView mTxtDriverName;
    @BindView(R.id.txtDriverIconUnknown)
    CustomTextView mTxtDriverUnknown;
    @BindView(R.id.txtCarReg)
    TextView mTxtCarReg;
    @BindView(R.id.txtCarMake)
    TextView mTxtCarMake;
    @BindView(R.id.txtCarModel)
    TextView mTxtCarModel;
    @BindView(R.id.txtChangeDestinationWarning)
    TextView mTxtChangeDestinationWarning;
    @BindView(R.id.bttDirections)
    CustomButton mBttDirections;
    @BindView(R.id.bttMyLocation)
    CustomButton mBttMyLocation;
    @BindView(R.id.bttCancelBooking)
    CustomButton mBttCancelBooking;
    @BindView(R.id.bttRate)
    CustomButton mBttRateJourney;
    /**
     * Holds the last car details response received; refreshDetails copies its values into the
     * string fields below.
     */
    EVENT_GET_CAR_DETAILS_RESPONSE mEvent_get_car_details_response;
    /**
     * Holds a user event message that arrived while paused. onResume replays it and clears it, and
     * a newer message overwrites an older one.
     */
    EVENT_UI_USER_EVENT_MESSAGE mUserEventMessage = null;
    /**
     * -1 means no booking has been read yet; onViewCreated throws if the parcel still yields -1.
     */
    private int mBookingId = -1;
    /**
     * getArguments replaces this bundle in onCreate, so the arguments must be set before creation,
     * as show() does.
     */
    private Bundle mParameters = new Bundle();
    private TrackingMapViewChildFragment mTrackingMapViewChildFragment;
    private VehicleDetails mVehicleDetails;
    /**
     * Set when the map child transaction is committed, and carried across recreation through the
     * saved state.
     */
    private boolean mCreatedChildFragment = false;
    /**
     * Empty defaults let refreshDetails call length() before any details arrive; each value is
     * shown only once it is non-empty.
     */
    private String driverName = "";
    private String driverTelephoneNumber = "";
    private String carRegistration = "";
    private String carMake = "";
    private String carModel = "";
    /**
     * True between onPause and onResume. While it is set, booking events are stored instead of
     * acted on.
     */
    private boolean mIsPaused = false;
    /**
     * The last status passed to updateUI. The call button uses it to choose between the driver's
     * number and the vendor's.
     */
    private BookingStatus mBookingStatus;
    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment, so messages
     * are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // If the bundle lacks "BookingId", getInt returns 0 and that id is sent.
                case GET_CAR_DETAILS_REQUEST:
                    Bundle b = (Bundle) msg.obj;
                    ServiceAPI.sendGetCarDetails(b.getInt("BookingId"));
                    break;
                // Both cancellation handlers remove this message, so it only fires when neither
                // reply arrives within 30 seconds.
                case CANCEL_BOOKING_REQUEST_TIMEOUT:
                    mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
                    break;
            }
        }
    };
    boolean mAnimatedIn = false;

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Debug.info();
        setBusRegisterBackgroundEvents(true);
        super.onCreate(savedInstanceState);
        // show() supplies the booking under "TRACKING_RECORD", which onViewCreated and the call
        // button read back from this bundle.
        mParameters = getArguments();
        // The flag is restored only when its key is present; otherwise it stays false and a fresh
        // map child is added.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CHILD_FRAGMENT_CREATED_STATE)) {
                mCreatedChildFragment = savedInstanceState.getBoolean(CHILD_FRAGMENT_CREATED_STATE);
            }
        }

        // The share menu exists only when the translated settings enable journey sharing. With
        // setHasOptionsMenu(false), onCreateOptionsMenu is not called.
        if (Settings.getInstance().getTranslatedSettings().isShareJourneyEnabled()) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The booking captured here is also read later inside the pre-draw listener, to choose the
        // route flag.
        BookingContent bookingContent = mParameters.getParcelable("TRACKING_RECORD");
        mBookingId = bookingContent.getBookingId();
        mVehicleDetails = bookingContent.getVehicleDetails();
        // The authorization reference becomes the second path segment of the share link.
        mAuthorizationReference = bookingContent.getAuthorizationReferenceAsNumber();
        // Each layout pass from now until onDestroyView calls onGlobalLayout, which republishes
        // the map padding.
        mMainContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Only the -1 default is rejected; any other id is accepted.
        if (mBookingId == -1)
            throw new IllegalArgumentException("No Booking ID Present When trying to Start Tracking Fragment!");
        // Sets the cancel and rate buttons before the first draw. Statuses that updateUI does not
        // handle leave the layout's defaults in place.
        updateUI(bookingContent.getBookingStatus());
        // Only national bookings show the change-destination warning; otherwise the view keeps the
        // visibility set in its layout.
        if (bookingContent.isNational())
            mTxtChangeDestinationWarning.setVisibility(View.VISIBLE);

        // On recreation the child fragment manager has already restored the map child, so it is
        // looked up by container id instead of being added again.
        if (!mCreatedChildFragment) {
            // we need to add this in the onPreDraw() method so that we
            // ensure we can capture the view sizes.
            mMainContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // only needed for the first draw
                    mMainContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Copies the booking arguments so the child gets the same record plus padding
                    // and a route flag. getBottom is valid here because layout has run before
                    // pre-draw. For example, a panel ending 400 px down gives MAP_PADDING_TOP 400.
                    Bundle newParameters = new Bundle(mParameters);
                    newParameters.putInt(MAP_PADDING_TOP, mMainContainer.getBottom());
                    // The six listed statuses ask the child to fetch a route; any other status,
                    // such as a completed booking, gets false.
                    switch (bookingContent.getBookingStatus()) {
                        case Confirmed:
                        case Dispatched:
                        case BookedActive:
                        case BookedNotActive:
                        case PassengerOnBoard:
                        case VehicleArrived:
                            newParameters.putBoolean("EXTRA_SHOULD_GET_GOOGLE_ROUTE", true);
                            break;
                        default:
                            newParameters.putBoolean("EXTRA_SHOULD_GET_GOOGLE_ROUTE", false);
                            break;
                    }
                    mTrackingMapViewChildFragment = new TrackingMapViewChildFragment();
                    mTrackingMapViewChildFragment.setArguments(newParameters);
                    getChildFragmentManager().beginTransaction().add(R.id.location_map, mTrackingMapViewChildFragment).commit();
                    // Set straight after commit, so a save that follows stores true and recreation
                    // takes the lookup branch.
                    mCreatedChildFragment = true;
                    // Returning true lets this first draw go ahead.
                    return true;
                }
            });
        } else {
            mTrackingMapViewChildFragment = (TrackingMapViewChildFragment) getChildFragmentManager().findFragmentById(R.id.location_map);
        }
        // These three calls run on every view creation, including after recreation, so the image,
        // the entrance animation and the stored details are restored each time.
        loadDriverImageData(mMainContainer);
        animateIn(mTopFrame);
        // Passing null redraws from the stored strings, so details received before a view
        // recreation reappear. On the first creation they are empty and nothing is shown.
        refreshDetails(null);
    }

    /**
     * Records the status for the call button, then shows the cancel button for Dispatched and
     * VehicleArrived, or the rate button for PassengerOnBoard. Any other status changes only
     * mBookingStatus.
     */
    public void updateUI(BookingStatus status) {
        mBookingStatus = status;
        switch (status) {
            case Dispatched:
            case VehicleArrived:
                mBttCancelBooking.setVisibility(View.VISIBLE);
                mBttRateJourney.setVisibility(View.GONE);
                break;
            case PassengerOnBoard:
                mBttCancelBooking.setVisibility(View.GONE);
                mBttRateJourney.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Null until onCreateOptionsMenu runs; setShareIntent checks it so calls made before the menu
     * exists are harmless.
     */
    private ShareActionProvider mShareActionProvider;
    /**
     * Zero until onViewCreated reads it from the booking, so a link built before then carries
     * zero.
     */
    private long mAuthorizationReference;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The provider comes from the inflated share item, and setShareIntent runs at once so the
        // item already has an intent when first shown.
        inflater.inflate(R.menu.menu_tracking_share, menu);
        MenuItem menuItem = menu.findItem(R.id.mnuShare);
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuItem);
        setShareIntent();
    }

    /**
     * The text is the share message, a space, then the link, sent as text/html with the bound
     * subject.
     */
    private void setShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mShareSubject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, mShareText + " " + getShareLink());
        shareIntent.setType("text/html");
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    /**
     * Builds a two-segment link: the fleet id, then the authorization reference. Both are encoded
     * by Utility.toBaseX with the same alphabet.
     */
    private String getShareLink() {
        long fleetId = Long.valueOf("71392");
        return "http://tracking.example/"
                + Utility.toBaseX(fleetId, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_.~") + "/"
                + Utility.toBaseX(mAuthorizationReference, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_.~");
    }


    @Override
    public void onStart() {
        Debug.info();
        super.onStart();
    }

    @Override
    public void onResume() {
        Debug.info();
        // Cleared before the replay so replayed events take the live branches instead of being
        // stored again.
        mIsPaused = false;
        if (mUserEventMessage != null) {
            handleUserEventMessage(mUserEventMessage);
            mUserEventMessage = null;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Debug.info();
        // From here until onResume, booking events are stored instead of acted on.
        mIsPaused = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        Debug.info();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Debug.info();
        // Removes the listener added in onViewCreated so that a destroyed view no longer triggers
        // padding updates.
        mMainContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Debug.info();
        // Saved so that recreation reuses the restored map child instead of adding another.
        outState.putBoolean(CHILD_FRAGMENT_CREATED_STATE, mCreatedChildFragment);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        Debug.info();
        super.onDestroy();
    }

    /**
     * A null view skips loading. The image address comes from the booking id, and NO_CACHE makes
     * Picasso skip its cache lookup and fetch again. The callback shows either the photo or the
     * unknown-driver placeholder, and its null checks cover a result that lands after unbind has
     * cleared the fields.
     */
    private void loadDriverImageData(View view) {
        if (view != null) {
            Transformation transformation = new CropCircleTransformation();
            String driverImageLocation = Utility.getCDNUriForDriver(Integer.toString(mBookingId));
            Picasso.with(view.getContext())
                    .load(driverImageLocation)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .transform(transformation)
                    .into(mDriverImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            if (mTxtDriverUnknown != null && mDriverImage != null) {
                                mTxtDriverUnknown.setVisibility(View.INVISIBLE);
                                mDriverImage.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError() {
                            if (mTxtDriverUnknown != null && mDriverImage != null) {
                                mTxtDriverUnknown.setVisibility(View.VISIBLE);
                                mDriverImage.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onActivityCreated(savedInstanceState);
        new EVENT_SET_ACTION_BAR_TITLE(mScreenTitle);
        // Shows the progress overlay. It is dismissed by a car details response, a details error
        // or a car location event.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);;
    }

    /**
     * The same container bottom given to the child as MAP_PADDING_TOP is passed as the second of
     * four padding arguments on every layout pass.
     */
    @Override
    public void onGlobalLayout() {
        // The top frame is null after unbind, so layout passes that follow do nothing.
        if (mTopFrame != null) {
            int bottom = mMainContainer.getBottom();
            new EVENT_UI_UPDATE_MAP_PADDING(0, bottom, 0, 0);
        }
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm) {
        // Replaces the container's contents and records the step under the tag, so back returns to
        // the previous screen.
        return fm.beginTransaction().addToBackStack(FRAGMENT_TAG).replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm) {
        // Pops only while resumed and always returns null, so the caller has no transaction to
        // commit.
        Debug.info();
        if (isResumed()) {
            fm.popBackStack();
        }
        return null;
    }

    /**
     * A null record throws. If a fragment with this tag is already present, nothing happens, so
     * repeated calls do not stack copies.
     */
    public static void show(PresentationController presentationController, BookingContent bookingRecord) {
        if (bookingRecord == null) {
            throw new IllegalArgumentException("PROBLEM TRYING to start TrackingFragment Without a valid Booking Record");
        }
        if (presentationController.findFragmentById(FRAGMENT_TAG) == null) {
            TrackingMapViewFragment fragment = new TrackingMapViewFragment();
            fragment.setArguments(bookingRecord.getBookingIdAsBundle("TRACKING_RECORD"));
            presentationController.showFragment(fragment);
        }
    }

    /**
     * A single handler serves all five buttons, and the view id selects the branch; the binder
     * wires each id here through a debouncing listener.
     */
    @OnClick({R.id.bttCall, R.id.bttCancelBooking, R.id.bttMyLocation,
            R.id.bttRate, R.id.bttDirections})
    public void onLocationItemClicked(View view) {
        Debug.info();
        Debug.dumpResourceId(view.getId());
        switch (view.getId()) {
            case R.id.bttCall:
                // The status checked is the latest one passed to updateUI. Later booking events
                // never update mParameters.
                BookingContent bookingContent = mParameters.getParcelable("TRACKING_RECORD");
                if (bookingContent == null) {
                    // no booking, fall back to the default number
                    mPresentationController.callTelephoneNumber(getContext());
                    return;
                }
                // if the booking is dispatched or the vehicle has arrived then
                // call the driver....
                if (mBookingStatus == BookingStatus.Dispatched
                        || mBookingStatus == BookingStatus.VehicleArrived) {
                    // driverTelephoneNumber comes from the latest car details response. When it is
                    // null or empty, the vendor phone is used, then the default number. For
                    // example, with status Dispatched before any details arrive, the field still
                    // holds its empty default, so the vendor phone is dialled if it is set.
                    if (driverTelephoneNumber == null || driverTelephoneNumber.equals("")) {
                        // no driver number, fall back to the vendor phone
                        if (bookingContent.getVendorPhone() == null || bookingContent.getVendorPhone().equals("")) {
                            mPresentationController.callTelephoneNumber(getContext());
                        } else {
                            mPresentationController.callTelephoneNumber(getContext(), bookingContent.getVendorPhone());
                        }
                    } else {
                        // telephone number of the driver supplied..
                        mPresentationController.callTelephoneNumber(getContext(), driverTelephoneNumber);
                    }
                } else {
                    // Any other status, such as PassengerOnBoard, never uses the driver's number.
                    if (bookingContent.getVendorPhone() == null || bookingContent.getVendorPhone().equals("")) {
                        mPresentationController.callTelephoneNumber(getContext());
                    } else {
                        mPresentationController.callTelephoneNumber(getContext(), bookingContent.getVendorPhone());
                    }
                }
                break;
            case R.id.bttCancelBooking:
                // Sends the request, shows the overlay and schedules the 30-second timeout.
                // Whichever cancellation reply arrives first removes that timeout.
                ServiceAPI.sendBookingCancellationRequest(mBookingId);
                mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);;
                mHandler.sendMessageDelayed(Message.obtain(mHandler, CANCEL_BOOKING_REQUEST_TIMEOUT), HOW_LONG_SHOULD_USER_WAIT_BEFORE_GIVING_UP_ON_CANCELLATION_MS);
                break;
            case R.id.bttMyLocation:
                // Gives this button the tracking colour and dims the directions button, then tells
                // the map child to follow the user instead of the route.
                mBttMyLocation.setTextColor(MAP_TRACKING_COLOUR);
                mBttDirections.setTextColor(MAP_PAN_COLOUR);
                mTrackingMapViewChildFragment.setTrackUserLocation(true);
                mTrackingMapViewChildFragment.setTrackDirections(false);

                break;
            case R.id.bttRate:
                // Opens the completed-booking screen with a PassengerOnBoard event built for this
                // booking id.
                AppEvent appEvent = new AppEvent(mBookingId, AppEventType.PassengerOnBoard);
                BookingCompletedFragment.show(mPresentationController, appEvent);
                break;
            case R.id.bttDirections:
                mBttMyLocation.setTextColor(MAP_PAN_COLOUR);
                mBttDirections.setTextColor(MAP_TRACKING_COLOUR);
                mTrackingMapViewChildFragment.setTrackUserLocation(false);
                mTrackingMapViewChildFragment.setTrackDirections(true);
                break;
        }
    }

    /**
     * A null event only re-renders the stored values. Each value is shown only when non-empty and
     * its view is bound; an empty value leaves the view's earlier text and visibility unchanged.
     */
    private void refreshDetails(EVENT_GET_CAR_DETAILS_RESPONSE event) {
        if (event != null) {
            driverName = event.getDriverName();
            carRegistration = event.getCarRegistration();
            carMake = event.getCarMake();
            carModel = event.getCarModel();
            driverTelephoneNumber = event.getDriverTelephoneNumber();
            mVehicleDetails = event.getVehicleDetails();
        }
        if (driverName.length() > 0) {
            if (mTxtDriverName != null) {
                mTxtDriverName.setText(driverName);
                mTxtDriverName.setVisibility(View.VISIBLE);
            }
        }
        if (carRegistration.length() > 0) {
            if (mTxtCarReg != null) {
                mTxtCarReg.setText(carRegistration);
                mTxtCarReg.setVisibility(View.VISIBLE);
            }
        }
        if (carMake.length() > 0) {
            if (mTxtCarMake != null) {
                mTxtCarMake.setText(carMake);
                mTxtCarMake.setVisibility(View.VISIBLE);
            }
        }
        if (carModel.length() > 0) {
            if (mTxtCarModel != null) {
                mTxtCarModel.setText(carModel);
                mTxtCarModel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both frames animate in over ANIMATION_DURATION_MS, 500 ms.
     */
    private void animateIn(View view) {
        Debug.info();
        new AnimationBuilder()
                .with(mTopFrame)
                .animateIn(ANIMATION_DURATION_MS, mTopFrame, mBottomFrame)
                .perform();
    }

    /**
     * Each frame's end listener pops the back stack only when manual pop mode is set, which
     * onBackKeyPressed does before calling this.
     */
    private void animateAway(View view) {
        Debug.info();
        new AnimationBuilder()
                .with(mTopFrame)
                .animateAway(ANIMATION_DURATION_MS, mTopFrame, mBottomFrame)
                .animateAwayTopListener(new com.ralvirex.premiumapp3.utils.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Debug.info();
                        if (mPresentationController.isManualPopBackStack()) {
                            mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                        }
                    }
                })
                .animateAwayBottomListener(new com.ralvirex.premiumapp3.utils.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Debug.info();
                        if (mPresentationController.isManualPopBackStack()) {
                            mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                        }
                    }
                })
                .perform();
    }

    /**
     * Sets auto pop first, then switches to manual pop only when visible, so that the exit
     * animation's listeners do the pop. When not visible, only auto mode is left set.
     */
    @Override
    public void onBackKeyPressed() {
        Debug.info();
        mPresentationController.setAutoPopBackStack();
        if (isVisible()) {
            Debug.info("im visible....");
            Debug.info("animate away...");
            mPresentationController.setManualPopBackStack();
            animateAway(mTopFrame);
        } else {
            Debug.info("im not visisle...");
        }
    }

    /**
     * Keeps the response, renders it, and dismisses the overlay shown in onActivityCreated.
     */
    @Subscribe
    public void handleGetCarDetails( EVENT_GET_CAR_DETAILS_RESPONSE event) {
        Debug.info();
        mEvent_get_car_details_response = event;
        refreshDetails(event);
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    @Subscribe
    public void handleGetCarDetailsError( EVENT_GET_CAR_DETAILS_ERROR event) {
        Debug.info();
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    /**
     * A details timeout at once sends the request again for the same booking, and the overlay
     * stays up until a response or error arrives.
     */
    @Subscribe
    public void handleGetCarDetailsTimeout( EVENT_GET_CAR_DETAILS_TIMEOUT event) {
        Debug.info();
        ServiceAPI.sendGetCarDetails(mBookingId);
    }

    /**
     * A car location event also dismisses the overlay, so whichever of details or location arrives
     * first clears it.
     */
    @Subscribe
    public void handleGetCarLocation( EVENT_GET_CAR_LOCATION event) {
        Debug.info();
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }


    @Subscribe
    public void handleBookingCancellation( EVENT_BOOKING_CANCELLATION_RESPONSE event) {
        Debug.info();
        // Removing the pending timeout stops it from dismissing an overlay shown later for
        // something else.
        mHandler.removeMessages(CANCEL_BOOKING_REQUEST_TIMEOUT);

        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    @Subscribe
    public void handleBookingCancellationFailure( EVENT_BOOKING_CANCELLATION_FAILURE event) {
        Debug.info();
        mHandler.removeMessages(CANCEL_BOOKING_REQUEST_TIMEOUT);
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        // After dismissing the overlay, reports the failure using the booking id carried by the
        // event.
        mPresentationController.showBookingCancellationFailure(getContext(), event.getBookingId());
    }

    /**
     * Events for other bookings are skipped. While paused, the whole message is stored, so on
     * resume every event in it is processed again in order. Dispatched and VehicleArrived both set
     * the Dispatched status, showing the cancel button. The end states Stopped, NoFare,
     * BookingCancelled and BookingCompleted leave the screen as if back were pressed.
     */
    @Subscribe
    public void handleUserEventMessage(EVENT_UI_USER_EVENT_MESSAGE event) {
        List<AppEvent> appEvents = event.getEvents();
        for (AppEvent appEvent : appEvents) {
            AppEventType eventType = appEvent.getEventType();
            if (appEvent.getBookingId() == mBookingId) {
                switch (eventType) {
                    // load CDN icon immediately and show in map view.
                    case BookingDispatched:
                    case VehicleArrived:
                        if (mIsPaused) {
                            mUserEventMessage = event;
                        } else {
                            loadDriverImageData(mMainContainer);
                            mTrackingMapViewChildFragment.setDestinationLatLngAndStatus(null, BookingStatus.Dispatched);
                            updateUI(BookingStatus.Dispatched);
                        }
                        break;
                    case PassengerOnBoard:
                        if (mIsPaused) {
                            mUserEventMessage = event;
                        } else {
                            // When settings turn off tracking while the passenger is on board, the
                            // screen exits. Otherwise the booking is looked up in UserProfile for
                            // its destination, and the rate button is shown.
                            Settings settings = Settings.getInstance();
                            // do we keep tracking while the passenger is on board..
                            if (!settings.getTranslatedSettings().isTrackPOBEnabled()) {
                                // nope we don't want to show the tracking screen while the passenger is sitting in the car...
                                onBackKeyPressed();
                            } else {
                                // show the destination of the booking
                                BookingContent bookingContent = (UserProfile.getInstance()).findBookingById(mBookingId);
                                mTrackingMapViewChildFragment.setDestinationLatLngAndStatus(bookingContent.getToAddressLatLng(), BookingStatus.PassengerOnBoard);
                                updateUI(BookingStatus.PassengerOnBoard);
                            }
                        }
                        break;
                    case Stopped:
                    case NoFare:
                    case BookingCancelled:
                    case BookingCompleted:
                        if (mIsPaused) {
                            mUserEventMessage = event;
                        } else {
                            // immediately press back on this screen...
                            onBackKeyPressed();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Otto calls this producer when a subscriber for VehicleDetails registers. The value is null
     * until onViewCreated reads it, and a null result delivers nothing.
     */
    @Produce
    public VehicleDetails produceVehicleDetails() {
        return mVehicleDetails;
    }

    /**
     * The user moved the map, so both buttons take the pan colour and neither mode appears active.
     */
    @Subscribe
    public void handleTrackingMapMove(EVENT_TRACKING_MAP_MOVE event) {
        mBttDirections.setTextColor(MAP_PAN_COLOUR);
        mBttMyLocation.setTextColor(MAP_PAN_COLOUR);
    }

}
