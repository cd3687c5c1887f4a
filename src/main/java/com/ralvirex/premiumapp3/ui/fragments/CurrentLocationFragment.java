/*
 * Drives the pickup screen: an address panel that slides in from the top and a vehicle slider
 * panel that slides in from the bottom. Clicks and navigation events play the exit animation first
 * and then hand off to the PresentationController for booking, search, address editing or another
 * navigation screen. Otto @Subscribe handlers keep mPickupAddress, the ETA data, the flight
 * details and the button colour current, and updateUI pushes them to the views while the fragment
 * is resumed. A Handler loop requests vehicle markers 750 ms after each trigger and every 20000 ms
 * after that, from onResume until onPause.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_BEGIN_BOOKING_PROCESSS;
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP;
import com.ralvirex.premiumapp3.events.EVENT_FLIGHT_PICKUP_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_LAT_LONG_UPDATE;
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE_MANUAL;
import com.ralvirex.premiumapp3.events.EVENT_REVERSE_GEOCODE_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_SCREEN;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_MARKERS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_VISIBLE_REGION;
import com.ralvirex.premiumapp3.feed.ETADetails;
import com.ralvirex.premiumapp3.feed.FlightDetails;
import com.ralvirex.premiumapp3.feed.ImagePreference;
import com.ralvirex.premiumapp3.feed.TranslatedSettings;
import com.ralvirex.premiumapp3.feed.VehicleMarkerList;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.Slider;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.LocationAddress;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@InjectLayout(R.layout.pickup_location)
public class CurrentLocationFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Serves as both the back-stack entry name and the fragment tag in getFragmentTransaction, and
     * is passed to remotePopBackstack when leaving through the back key.
     */
    public static final String FRAGMENT_TAG = CurrentLocationFragment.class.getSimpleName();

    private static final String SCREEN_NAME = PresentationController.ScreenSets.CURRENT_LOCATION_SCREEN.toString();
    /**
     * Read once, when the class is first loaded, so a later change to the app title in Settings
     * does not reach this screen.
     */
    private static final String SCREEN_TITLE = Settings.getInstance().getAppTitle();

    private static final int ANIMATION_DURATION_MS = 300;

    /**
     * Markers are requested 750 ms after the last trigger and then every 20000 ms while the
     * handler keeps rescheduling; 656 is only the message id for that loop.
     */
    private static final int PROCESS_VEHICLE_MARKERS_HOLD_OFF_MS = 750;
    private static final int PROCESS_VEHICLE_MARKERS_REFRESH_INTERVAL = 20000;
    private static final int PROCESS_VEHICLE_MARKERS = 656;

    private static final int MAXIMUM_VEHICLE_SPECIFICATIONS = 5;

    private static final int DEFAULT_AGENT_RADIUS = 10000;
    private static final int MAXIMUM_AGENT_OPERATING_RADIUS = 100000;

    private interface START_METHOD {
        void start();
    }
    @BindView(R.id.pickup_location)
    public View mPickupLocationView;
    @BindView(R.id.txtPickupAddress)
    public TextView mTxtPickupAddress;
    @BindView(R.id.bttPickupButton)
    public CustomButton bttPickupButton;
    @BindView(R.id.vehicle_selection)
    public ViewGroup mVehicleSelection;
    @BindView(R.id.slVehicleSelector)
    public Slider mVehicleSlider;
    @BindView(R.id.bttMyLocation)
    public CustomButton bttMyLocation;
    @BindColor(R.color.main_screen_icon_pan_mode)
    public int PAN_MODE_COLOUR;
    @BindColor(R.color.main_screen_icon_my_location)
    public int MY_LOCATION_COLOUR;
    private boolean mAutoUpdateAddress = true;
    private ImageView mImageView1;
    private TextView mImageView2;
    /**
     * The slider items are built from this list in the same order, so a slider index is also an
     * index here and into the vehicle icons list. onCreate reads element 0, so the list must not
     * be empty.
     */
    private List<TranslatedSettings.VehicleSpecifications> mVehicleSpecs = Settings.getInstance().getVehicleSpecifications();

    private TranslatedSettings.VehicleSpecifications mVehicleSpecificationFull;
    private boolean mAnimatedIn = false;
    private Address mPickupAddress;
    private Address mDestinationAddress;
    /**
     * Stays -1 until a vehicle markers response arrives, and performPickup passes it to the
     * booking screen as it is.
     */
    private int mPublishedETA = -1;
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;
    private FlightDetails mFlightDetails;
    private ETADetails mAverageETADetails;
    private final int[][] mDisplayMatrix = new int[][]{{1}, {0, 4}, {0, 2, 4}, {0, 1, 3, 4}, {0, 1, 2, 3, 4}};
    private int mThemedEmphasisBackgroundColour = Settings.getInstance().getTranslatedSettings().getEmphasisBGColour();
    /**
     * Runs the marker polling loop. Each PROCESS_VEHICLE_MARKERS message sends one request for the
     * current pickup address and the selected vehicle, then replaces any pending message with one
     * due in 20000 ms, so at most one is queued. Example: slider changes at 0 ms and 400 ms give
     * one request at 1150 ms and the next at 21150 ms. The no-argument Handler uses the looper of
     * the thread that creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case PROCESS_VEHICLE_MARKERS:
                    // With no selected specification, the request is skipped but the loop is still
                    // rescheduled below.
                    if (mVehicleSpecificationFull != null) {
                        ServiceAPI.sendGetVehicleMarkers(mPickupAddress, mVehicleSpecificationFull.getVehicleSpecificationId(), true, DEFAULT_AGENT_RADIUS, false, Settings.getInstance().getTranslatedSettings().getNumberOfVehiclesOnMap());
                    }
                    removeMessages(PROCESS_VEHICLE_MARKERS);
                    sendMessageDelayed(obtainMessage(PROCESS_VEHICLE_MARKERS), PROCESS_VEHICLE_MARKERS_REFRESH_INTERVAL);
                    break;
            }
        }
    };
    private int mTextColour;
    private TextView mTxtPassengerCapability;
    private int mSelectedIndex = 0;
    private boolean isEditingAddress = false;
    private Slider.ItemSelectedListener itemSelectedListener = new Slider.ItemSelectedListener() {
        // sendProcessVehicleMarkers only queues a delayed message, so the handler reads
        // mVehicleSpecificationFull after the update a few lines down and requests markers for the
        // newly chosen vehicle.
        public void onItemSelected(View view, int index) {
            sendProcessVehicleMarkers();
            loadVehicleIconIntoImageView(index, mImageView1, Utility.Gravity.CENTRE);
            mVehicleSpecificationFull = mVehicleSpecs.get(index);
            mSelectedIndex = index;

            mTxtPassengerCapability.setText(Integer.toString(mVehicleSpecificationFull.getPassengerCount()));

            // The event object is created and then dropped, so whatever it does happens in its
            // constructor.
            new EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP(index);
        }
    };

    @Override
    public Object getBusContext() {
        return this;
    }

    private void sendProcessVehicleMarkers() {
        // Removing first makes repeated calls restart the 750 ms hold-off instead of stacking
        // requests, and it also cancels a pending 20000 ms refresh.
        mHandler.removeMessages(PROCESS_VEHICLE_MARKERS);
        mHandler.sendEmptyMessageDelayed(PROCESS_VEHICLE_MARKERS, PROCESS_VEHICLE_MARKERS_HOLD_OFF_MS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Debug.info();
        setBusRegisterBackgroundEvents(true);
        super.onCreate(savedInstanceState);
        // Gives the handler a vehicle id before the user picks one; this throws if the
        // specification list is empty.
        mVehicleSpecificationFull = mVehicleSpecs.get(0);
    }

    private void updateUI() {
        // Views are touched only while resumed; address and colour changes that arrive earlier are
        // applied by the updateUI call in onResume.
        if (isResumed()) {
            bttMyLocation.setTextColor(mTextColour);

            if (mPickupAddress != null) {
                // Only the first address line is shown, and a null address leaves the previous
                // text in place.
                mTxtPickupAddress.setText(mPickupAddress.getAddressLine(0));
            }
            new EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP(mVehicleSlider.getSelectedIndex());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        new EVENT_BEGIN_BOOKING_PROCESSS();
        // Starts the marker loop that onPause stops, so polling runs only between resume and
        // pause.
        sendProcessVehicleMarkers();
        updateUI();
    }


    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeMessages(PROCESS_VEHICLE_MARKERS);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresentationController.requestLockedZoom(false);
    }

    @Override
    public void onDestroy() {
        Debug.info();
        super.onDestroy();
    }

    /**
     * Slides the address panel out the top and the vehicle panel out the bottom in parallel. Only
     * the end of the top animation decides what happens next. For OTHER it runs startMethod;
     * otherwise it pops this fragment when the controller is in manual pop mode. startMethod may
     * therefore be null on the back-button path.
     */
    private void animateAway(final STARTED_VIA startedVia, final START_METHOD startMethod) {
        performAnimation(ANIMATION_TYPE.EXIT_VIA_TOP, mPickupLocationView, ANIMATION_DURATION_MS, new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Debug.infoHighRes();
                if (startedVia == STARTED_VIA.OTHER) {
                    startMethod.start();
                } else {
                    if (mPresentationController.isManualPopBackStack()) {
                        mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                    }
                }
                mAnimatedIn = false;
            }
        });
        performAnimation(ANIMATION_TYPE.EXIT_VIA_BOTTOM, mVehicleSelection, ANIMATION_DURATION_MS, new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Debug.infoHighRes();
                mAnimatedIn = false;
            }
        });
    }

    @Override
    public void onBackKeyPressed() {
        Debug.info();
        // A back press while the panels are hidden brings them back instead of leaving. Only once
        // they are shown does it mark a manual pop, start the exit animation and call
        // lateCloseDown.
        if (isVisible()) {
            if (!mAnimatedIn) {
                animateIn(mPickupLocationView);
            } else {
                mPresentationController.setManualPopBackStack();
                animateAway(STARTED_VIA.STARTED_VIA_BACKBUTTON, null);
                mPresentationController.lateCloseDown();
            }
        }
    }

    private void animateIn(final View view) {
        // The nested posts run the animations only after work already queued on the view's
        // handler, and then after whatever that work queued in turn.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Bound view fields can be nulled before the posted code runs, so each one
                        // is checked here.
                        if (mPickupLocationView != null) {
                            performAnimation(ANIMATION_TYPE.ENTER_FROM_TOP, mPickupLocationView, ANIMATION_DURATION_MS, new AnimationListener() {
                                public void onAnimationStart(Animator animation) {
                                    mPickupLocationView.setVisibility(View.VISIBLE);
                                }

                                public void onAnimationEnd(Animator animation) {
                                    mAnimatedIn = true;
                                }
                            });
                        }
                        if (mVehicleSelection != null) {
                            performAnimation(ANIMATION_TYPE.ENTER_FROM_BOTTOM, mVehicleSelection, ANIMATION_DURATION_MS, new AnimationListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // Re-applies the saved selection as the panel appears, which
                                    // refreshes the thumb icon, the passenger count, the selected
                                    // specification and the marker request.
                                    itemSelectedListener.onItemSelected(mVehicleSlider, mSelectedIndex);
                                    mVehicleSelection.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Either enter animation ending sets mAnimatedIn, so the back
                                    // key can treat the panels as shown once one of them finishes.
                                    mAnimatedIn = true;
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Works like animateIn but leaves the address panel alone; onViewCreated uses it when
     * returning from address editing, where that panel is made visible directly.
     */
    private void animateBottomOnly(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVehicleSelection != null) {
                            performAnimation(ANIMATION_TYPE.ENTER_FROM_BOTTOM, mVehicleSelection, ANIMATION_DURATION_MS, new AnimationListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    itemSelectedListener.onItemSelected(mVehicleSlider, mSelectedIndex);
                                    mVehicleSelection.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mAnimatedIn = true;
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Keyed by icon name: a later icon with the same name replaces an earlier one, and a failed
     * load leaves no entry.
     */
    Map<String, Bitmap> imgMap = new HashMap<String, Bitmap>();
    private void cacheLoadVehicleIconsIntoArray() {
        List<ImagePreference> icons = Settings.getInstance().getVehicleIcons();

        float iconSize = getResources().getDimensionPixelSize(R.dimen.vehicle_selector_thumb_radius);

        for (int i=0;i<icons.size();i++) {

            // Copied to a final local so that each callback stores its bitmap under its own icon's
            // name, whatever order the loads finish in.
            final ImagePreference iconKey = icons.get(i);
            Utility.LoadImageFromWeb(getContext(), icons.get(i), Math.round(iconSize), Math.round(iconSize), getResources().getColor(R.color.black), Utility.Gravity.CENTRE, new Utility.ImageLoadInterface() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    imgMap.put(iconKey.name, bitmap);
                }

                public void onFailure() {
                }
            });
        }
    }

    /**
     * Loads a square icon, with both sides taken from the thumb radius dimension rounded to
     * pixels, and sets it on the image view when the load succeeds; on failure the view keeps its
     * old image. iconIndex must be valid for the vehicle icons list, which is indexed like
     * mVehicleSpecs.
     */
    private void loadVehicleIconIntoImageView(int iconIndex,final ImageView imageView, Utility.Gravity gravity) {
        List<ImagePreference> icons = Settings.getInstance().getVehicleIcons();

        float iconSize = getResources().getDimensionPixelSize(R.dimen.vehicle_selector_thumb_radius);

        int imageHeight = Math.round(iconSize);
        int imageWidth = Math.round(iconSize);

        Utility.LoadImageFromWeb(ApplicationInstance.getContext(), icons.get(iconIndex), imageHeight, imageWidth, Color.BLACK, Utility.Gravity.CENTRE, new Utility.ImageLoadInterface() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Debug.info();
        // mVehicleSlider and the two colour fields are read below, so they must already be bound
        // when super.onCreateView returns.
        View retView = super.onCreateView(inflater, container, savedInstanceState);


        int vehicleIconBarSize = getContext().getResources().getDimensionPixelSize(R.dimen.max_vehicle_icon_width) * mVehicleSpecs.size();
        DisplayMetrics screenMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        int viewWidth = screenMetrics.widthPixels - getContext().getResources().getDimensionPixelSize(R.dimen.vehicle_selection_padding) * 2;



        // Names are added in specification order so that slider indexes match mVehicleSpecs
        // indexes.
        ArrayList<String> vehicleList = new ArrayList<String>();
        for(int i = 0; i < mVehicleSpecs.size(); i++) {
            vehicleList.add(mVehicleSpecs.get(i).getName());
        }

        mVehicleSlider.setItems(vehicleList);
        mVehicleSlider.setThumbLayout(R.layout.seek_bar_thumb);
        View thumbView = mVehicleSlider.getThumbContainer();
        mVehicleSlider.setItemSelectedListener(itemSelectedListener);
        mVehicleSlider.setSelectedLabelColour(Settings.getInstance().getEmphasisBGColour());
        // These views live inside the thumb layout set just above, so they can only be found after
        // setThumbLayout.
        mImageView1 = (ImageView)thumbView.findViewById(R.id.testImage);
        mImageView2 = (TextView)thumbView.findViewById(R.id.testImage2);
        mTxtPassengerCapability = (TextView)thumbView.findViewById(R.id.txtPassengerCapability);




        // Starts in the my-location colour until an EVENT_MAP_MOVE_MANUAL switches it.
        mTextColour= MY_LOCATION_COLOUR;

        loadVehicleIconIntoImageView(mSelectedIndex, mImageView1, Utility.Gravity.CENTRE);

        return retView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onViewCreated(view, savedInstanceState);
        // There are three entry cases. A pending flight pickup skips the enter animation and opens
        // booking after 300 ms. A normal entry animates both panels in. A return from address
        // editing shows the top panel at once, animates only the bottom one and clears the edit
        // flag, so the next entry animates normally.
        if (mFlightDetails != null) {
            bttPickupButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    performPickup();
                }

            }, ANIMATION_DURATION_MS);
        } else if (!isEditingAddress) {
            animateIn(mPickupLocationView);
        } else {
            mPickupLocationView.setVisibility(View.VISIBLE);
            animateBottomOnly(mVehicleSelection);
            mAnimatedIn = true;
            isEditingAddress = false;
        }
        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
        // Every layout pass republishes the map padding; onDestroyView removes this listener.
        mVehicleSelection.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (mVehicleSelection != null) {
            // Both paddings use the vehicle panel's height; for example, a 240 px panel sends (0,
            // 240, 0, 240).
            mPaddingBottom = mVehicleSelection.getHeight();
            mPaddingTop = mPaddingBottom;
            new EVENT_UI_UPDATE_MAP_PADDING(0, mPaddingTop, 0, mPaddingBottom);
        }
    }

    @Override
    public void onDestroyView() {
        Debug.info();
        if (mVehicleSelection != null) {
            // Removed before super.onDestroyView, while mVehicleSelection still refers to the view
            // whose observer holds the listener.
            mVehicleSelection.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        super.onDestroyView();
    }

    @OnClick({R.id.bttPickupButton, R.id.txtPickupAddress, R.id.bttSearchIcon, R.id.bttMyLocation})
    public void mainClickListenerHandler(View view) {
        switch (view.getId()) {
            // Booking starts only once a pickup address is known, and the booking screen opens
            // only after the exit animation ends.
            case R.id.bttPickupButton: {
                if (mPickupAddress != null) {
                    animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                        @Override
                        public void start() {
                            performPickup();
                        }
                    });
                }
            }
            break;
            case R.id.txtPickupAddress: {
                if (Settings.getInstance().getTranslatedSettings().isAllowAddressEdit()) {
                    // Set before leaving so that onViewCreated, on return, animates only the
                    // vehicle panel.
                    isEditingAddress = true;
                    mPresentationController.showEditAddressScreen(mPickupAddress);
                    break;
                }
            }
            // address editing not allowed: falls through to search
            case R.id.bttSearchIcon: {
                animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                    @Override
                    public void start() {
                        mPresentationController.showSearch();
                    }
                });
                break;
            }
            case R.id.bttMyLocation: {
                // Calls the controller directly, with no exit animation, so the panels stay in
                // place.
                mPresentationController.setMyLocation();
            }
            break;
        }
    }

    /**
     * Takes the pending flight and clears the field first, so a later onViewCreated does not start
     * another automatic pickup with it. It passes the last known ETA values, which may still be -1
     * and null.
     */
    private void performPickup() {
        mPresentationController.setAutoPopBackStack();
        FlightDetails flight = mFlightDetails;
        mFlightDetails = null;
        getPresentationController().showBookingScreen(mPickupAddress, mDestinationAddress, mVehicleSpecificationFull.getVehicleSpecificationId(), mAverageETADetails, mPublishedETA, flight);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        return fragmentManager.beginTransaction().addToBackStack(FRAGMENT_TAG).replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    /**
     * Pops the back stack itself and returns null, so callers get no removal transaction to
     * commit.
     */
    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        mPresentationController.popBackstack();
        return null;
    }

    public static void show(PresentationController presentationController) {
        presentationController.showFragment(new CurrentLocationFragment());
    }

    @Subscribe
    public void onLocationChanged(EVENT_LAT_LONG_UPDATE incomingLocation) {
        Debug.info("lat/lng:" + incomingLocation.toString());
        // Asks for the address of the new position only when automatic location updates are on.
        if (LocationClient.getInstance().getAutoLocationUpdateStatus()) {
            LocationClient.getInstance().requestCurrentAddress(incomingLocation.getLatLng());
        } else {
            Debug.info("Not getting current address...");
        }
    }

    private void toggleCurrentLocationPickupAddress(EVENT_MAP_MOVE_MANUAL mapMoveManual) {
        if (mapMoveManual.getMapMoveManualEnabled()) {
            mTextColour = PAN_MODE_COLOUR;
        } else {
            mTextColour = MY_LOCATION_COLOUR;


        }
    }

    @Subscribe
    public void onMapMoveStatusChange(EVENT_MAP_MOVE_MANUAL mapMoveManual) {
        Debug.info();
        // Stores the manual-move flag, then picks the button colour: PAN_MODE_COLOUR while manual
        // move is on, MY_LOCATION_COLOUR otherwise.
        mAutoUpdateAddress = mapMoveManual.getMapMoveManualEnabled();
        toggleCurrentLocationPickupAddress(mapMoveManual);
        updateUI();
    }

    @Subscribe
    public void onAddressUpdate(EVENT_ADDRESS_AVAILABLE currentAddress) {
        Debug.info();
        // Skips null addresses, addresses for other targets and search results, so only a
        // non-search pickup address replaces mPickupAddress.
        if (currentAddress.getAddress() != null && currentAddress.getTargetAddressType() == LocationAddress.TARGET_ADDRESS_TYPE.PICKUP_ADDRESS && !currentAddress.isSearch()) {
            mPickupAddress = currentAddress.getAddress();

            StringBuilder stringBuilder = new StringBuilder();
            // The bound is inclusive because getMaxAddressLineIndex returns the last index, or -1
            // when there are no lines, in which case nothing is appended. Lines are joined with no
            // separator, and the result is only logged.
            for (int i = 0; i <= mPickupAddress.getMaxAddressLineIndex(); i++) {
                stringBuilder.append(mPickupAddress.getAddressLine(i));
            }
            Debug.info("Address Contents: " + stringBuilder.toString());

            updateUI();
        }
    }

    @Subscribe
    public void handleReverseGeocode(EVENT_REVERSE_GEOCODE_SUCCESS reverseGeocodeSuccess) {
        if(reverseGeocodeSuccess.getAddress() != null) {
            mPickupAddress = reverseGeocodeSuccess.getAddress();
            updateUI();
        }
    }

    @Subscribe
    public void onShowMenuItem(EVENT_SHOW_NAVIGATION_SCREEN showNavigationScreen) {
        final int id = showNavigationScreen.getMenuItem();
        animateAway(STARTED_VIA.OTHER, new START_METHOD() {
            @Override
            public void start() {
                mPresentationController.showNavigationScreen(id);
            }
        });
    }

    private int handleRadiusIncrease(int radius) {
        return Utility.minValue(radius, MAXIMUM_AGENT_OPERATING_RADIUS);
    }

    @Subscribe
    public void handleVisibleRegionRequest(EVENT_VISIBLE_REGION visibleRegion) {
        Debug.info();
        // The loop is stopped while paused, and this check keeps a visible-region event from
        // restarting it.
        if (isResumed()) {
            sendProcessVehicleMarkers();
        }
    }

    @Subscribe
    public void handleGetVehicleMarkersResponse(EVENT_VEHICLE_MARKERS_AVAILABLE vehicleMarkersResponse) {
        VehicleMarkerList list = vehicleMarkersResponse.getVehicleSpecificationList();

        // A null list leaves the previous ETA values in place.
        if (list != null) {
            mPublishedETA = vehicleMarkersResponse.getVehicleSpecificationList().getAverageETA();
            mAverageETADetails = vehicleMarkersResponse.getVehicleSpecificationList().getEtaDetails();
        }
    }

    @Subscribe
    public void handleChangeShownCarTypeMainMapResponse(EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP carTypeMainMap) {
    }

    @Subscribe
    public void handleFlightPickupAvailable(EVENT_FLIGHT_PICKUP_AVAILABLE flightPickupAvailable) {
        // Kept until performPickup consumes it; onViewCreated checks it to go straight to booking.
        mFlightDetails = flightPickupAvailable.getFlightDetails();
    }
}
