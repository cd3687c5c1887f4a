/*
 * Hosts the drawer screen and chooses which top-level screen to show from a UI state that arrives
 * as an event. Otto subscriber methods receive state, login, booking, connectivity, payment and
 * messaging events. handleUIStateReponse stores the state, and updateUI maps BOOTSTRAP,
 * REGISTRATION_OR_LOGIN and MAIN to presentation-controller calls, but only while the activity is
 * resumed. A Handler carries deferred work: permission prompts wait until the main state is
 * reached, and the connectivity banner animates in and out. Lifecycle methods start and stop event
 * processing, track visibility in a static flag and save which screens were already built.
 */
package com.ralvirex.premiumapp3.ui.activities;

import android.animation.Animator;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_UNABLE_TO_DOWNLOAD;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_COMMUNICATION_STATUS;
import com.ralvirex.premiumapp3.events.EVENT_CONNECTIVITY_CHANGE;
import com.ralvirex.premiumapp3.events.EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_VZERO_DEVICE_DATA;
import com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_MARKETING_MESSAGE_RECEIVED;
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_ACTION_REQUEST;
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_PROBLEM;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_DEVICE_NOTIFICATIONS_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_SCREEN;
import com.ralvirex.premiumapp3.events.EVENT_UI_ACTIONBAR_VISIBILITY;
import com.ralvirex.premiumapp3.events.EVENT_UI_BOOKING_LIST_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_NOTIFICATION;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_SNACKBAR;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_NOTIFICATION;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_SNACKBAR;
import com.ralvirex.premiumapp3.events.EVENT_UI_STATE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.services.BusinessLogic;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.controls.DrawerList;
import com.ralvirex.premiumapp3.ui.datatype.MenuItem;
import com.ralvirex.premiumapp3.ui.datatype.MenuItems;
import com.ralvirex.premiumapp3.ui.fragments.VersionUpdate;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.DownloadQueue;
import com.ralvirex.premiumapp3.utils.EventHelper;
import com.ralvirex.premiumapp3.utils.PermissionsHandler;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.squareup.otto.Subscribe;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

@InjectLayout(R.layout.drawer_layout)
public class MapViewActivity extends BaseActivity
{
    /**
     * Side-menu item ids, matched against MenuItem.getMenuItemId() in performClickFunctionality.
     */
    public static final int SIDE_MENU_ROW_ITEM_BOOKING_LIST = 0;
    public static final int SIDE_MENU_TRACK_YOUR_CAR = 1;
    public static final int SIDE_MENU_WALLET = 2;
    public static final int SIDE_MENU_LOYALTY = 3;
    public static final int SIDE_MENU_USER_PROFILE = 4;
    public static final int SIDE_MENU_ABOUT = 5;
    public static final int SIDE_MENU_CITIES = 6;

    /**
     * Bundle keys under which the two screen-created flags survive activity recreation.
     */
    private static final String LANDING_PAGE_CREATED_STATUS = "LandingPageCreated";
    private static final String MAIN_SCREEN_CREATED_STATUS = "MainScreenCreated";

    /**
     * Static so isAppVisible can be read without an instance; onStart sets it and onStop clears
     * it.
     */
    private static boolean mAppIsVisible = false;
    /**
     * mCount picks which of three bits in mErrorRate the next communication result overwrites.
     * mErrorRate therefore holds the outcome of the last three results, where a set bit means a
     * non-OK status.
     */
    private int mCount = 0;
    private byte mErrorRate;
    private String mManualAddressChangeFirstLine;

    @BindView(R.id.drawer_layout) public DrawerLayout mDrawerlayout;
    @BindView(R.id.lstLeftDrawer) public DrawerList mDrawerList;
    @BindView(R.id.my_awesome_toolbar) public Toolbar mToolbar;
    @BindView(R.id.dimmerPanel) public FrameLayout mDimmerPanel;
    @BindView(R.id.connectivityUnAvailable) public TextView mConnectivityUnAvailable;
    @BindView(R.id.txtNotificationBubble) public TextView mTxtNotificationBubble;



    /**
     * Stop updateUI from rebuilding the landing or main screen on every call. After a
     * REGISTRATION_OR_LOGIN or MAIN pass that builds its screen, only that state's flag is true,
     * and BOOTSTRAP clears both.
     */
    private boolean mMainScreenCreated = false;
    private boolean mLandingPageCreated = false;
    private boolean mIsResumed = false;
    private boolean mApplicationInterfaceAlreadyShown = false;
    private EventHelper mEventHelper = null;
    private List<MenuItems> mMenuItems = new ArrayList<MenuItems>();

    /**
     * Inputs to updateNotificationState: the active-booking count from the last booking-list
     * event, and whether that count may be shown.
     */
    private int mActiveBookingCount = 0;
    private boolean showNotification = true;
    /**
     * Stays null until a client-token response yields a fragment; collectVZeroDeviceData does
     * nothing while it is null.
     */
    private BraintreeFragment mBraintreeFragment = null;
    /**
     * Compared against the whole mErrorRate mask: 0 means none of the last three results failed,
     * and 7 (bits 0, 1 and 2 set) means all three did.
     */
    private static final int CONNECTION_OK = 0;
    private static final int CONNECTION_FAILURE = 7;


    /**
     * Message what codes for the banner cases in mHandler.
     */
    private static final int HIDE_COMMS_PROBLEM = 34683;
    private static final int SHOW_COMMS_PROBLEM = 635267;
    private static final int COMMS_PROBLEM_SHOW_INTERVAL = 5000;

    /**
     * Public message code that mHandler treats as a permission prompt; the interval is the delay
     * between re-checks while the UI is not yet MAIN.
     */
    public static final int SHOW_PERMISSIONS_DIALOG = 353634;
    private static final int RECHECK_FRAGMENT_SHOW_INTERVAL_MS = 300;

    /**
     * Created on the activity's thread, so each case runs there and can touch views directly.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SHOW_PERMISSIONS_DIALOG:
                    // Check if main UI has been shown. Permissions prompt should not
                    // show before main UI has been shown; otherwise re-check later
                    if (mUIState != null && mUIState == BusinessLogic.UI_STATE.MAIN)
                    {
                        PermissionsHandler.requestRequiredPermissions(MapViewActivity.this, msg);
                    } else
                    {
                        // A fresh message is needed because the delivered one is recycled once
                        // handleMessage returns. Its data bundle is copied over so the eventual
                        // request sees the same arguments. The check repeats every 300 ms until
                        // the state reaches MAIN or onDestroy empties the queue.
                        Message newMsg = Message.obtain(null, msg.what);
                        newMsg.setData(msg.getData());
                        sendMessageDelayed(newMsg, RECHECK_FRAGMENT_SHOW_INTERVAL_MS);
                    }
                    break;
                case SHOW_COMMS_PROBLEM:
                    // The banner animates in only from INVISIBLE, so repeated SHOW messages do not
                    // restart the entry while it is visible, and a GONE banner is left alone.
                    if (mConnectivityUnAvailable != null && mConnectivityUnAvailable.getVisibility() == View.INVISIBLE)
                    {
                        // animate entry
                        new AnimationBuilder().performAnimation(AnimationBuilder.ANIMATION_TYPE.ENTER_FROM_TOP, mConnectivityUnAvailable, 1000, null);

                    }
                    break;
                case HIDE_COMMS_PROBLEM:
                    if (mConnectivityUnAvailable != null && mConnectivityUnAvailable.getVisibility() == View.VISIBLE)
                    {

                        // animate exit
                        final float finalRestingPositionY = mConnectivityUnAvailable.getTranslationY();
                        // The resting translation captured just above is restored once the exit
                        // animation ends and the view is hidden, so the next entry starts from
                        // that position.
                        new AnimationBuilder().performAnimation(AnimationBuilder.ANIMATION_TYPE.EXIT_VIA_TOP,
                                mConnectivityUnAvailable, 1000, new AnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        Debug.infoHighRes();
                                        mConnectivityUnAvailable.setVisibility(View.INVISIBLE);
                                        mConnectivityUnAvailable.setTranslationY(finalRestingPositionY);
                                    }
                                });

                    }
                    break;
            }
        }
    };
    /**
     * checks the status (visible or not) of the application
     */
    public static boolean isAppVisible()
    {
        return mAppIsVisible;
    }

    /**
     * Updates UI based on UIState state machine
     * @ingroup UI
     */
    private void updateUI()
    {


        // Does nothing while paused or before the first state arrives. onResume also calls it, so
        // a state received while paused is applied on the next resume.
        if (mIsResumed && mUIState != null) {
            Debug.info(" trying to show screen: " + mUIState.toString());
            // The toolbar and layout flags are reset to the hidden form for every state, and only
            // the MAIN branch shows them again.
            hideActionBarSystemUI();
            switch (mUIState) {
                case BOOTSTRAP:
                    mPresentationController.showSplashScreen();
                    // Clearing both flags means a later switch to the login or main state rebuilds
                    // that screen.
                    mMainScreenCreated = false;
                    mLandingPageCreated = false;
                    break;
                case REGISTRATION_OR_LOGIN:
                    // The flag keeps repeated REGISTRATION_OR_LOGIN updates, such as one per
                    // resume, from clearing the back stack and re-adding the landing screen.
                    if (!mLandingPageCreated) {
                        mPresentationController.popAllFragments();
                        mPresentationController.showLandingScreen();
                        mMainScreenCreated = false;
                        mLandingPageCreated = true;
                    }
                    break;
                case MAIN:
                    // Drawer unlock and toolbar setup run on every MAIN update. The map and pickup
                    // screens are added only on the first MAIN update after the flag was cleared.
                    mPresentationController.drawerUnlockOpen();
                    showActionBarSystemUI();
                    mPresentationController.setupToolBar(this, mDrawerlayout, mToolbar);
                    Debug.info("MainScreenCreated = " + mMainScreenCreated);
                    if (!mMainScreenCreated) {
                        mMainScreenCreated = true;
                        mLandingPageCreated = false;
                        mPresentationController.showMap().showPickupLocationScreen().setDrawer(mDrawerlayout, mDrawerList);
                    }
                    if (!Utility.isNetworkConnectionAvailable())
                    {
                        showConnectivityUnAvailable();
                    }else{
                        hideConnectivityUnAvailable();
                    }
                    // Every MAIN update, including each resume in that state, requests a fresh
                    // booking list.
                    ServiceAPI.sendGetAppBookingListRequestForUser();
                    break;
            }
        }
    }

    private void performClickFunctionality(MenuItem menuItem)
    {
        // Maps a side-menu id to its screen; ids outside 0 to 6 fall through with no screen
        // change.
        switch(menuItem.getMenuItemId())
        {
            case SIDE_MENU_ROW_ITEM_BOOKING_LIST:
                mPresentationController.showBookingListScreen();
                break;
            case SIDE_MENU_TRACK_YOUR_CAR:
                mPresentationController.showTrackingScreenLatest();
                break;
            case SIDE_MENU_WALLET:
                mPresentationController.showSelectPaymentMethod(false,false,false);
                break;
            case SIDE_MENU_LOYALTY:

                break;
            case SIDE_MENU_USER_PROFILE:
                mPresentationController.showUserProfile();
                break;
            case SIDE_MENU_ABOUT:
                mPresentationController.showAboutScreen();
                break;
            case SIDE_MENU_CITIES:
                mPresentationController.showCitiesList();
                break;
        }
    }

    @Nullable
    @OnItemClick(R.id.lstLeftDrawer)
    public void onItemClickHandler(View view, int position)
    {
        // Only rows whose view id is drawer_row react, and their tag must hold the MenuItem. The
        // drawer closes and navigation is requested by constructing an
        // EVENT_SHOW_NAVIGATION_SCREEN with the item's id; position is only logged.
        if (view != null) {
            Debug.dumpResourceId(view.getId());
            Debug.info(  "position = " + position);
            switch (view.getId()) {
                case R.id.drawer_row:
                    MenuItem menuItem = (MenuItem) view.getTag();
                    mPresentationController.drawerClose();
                    new EVENT_SHOW_NAVIGATION_SCREEN(menuItem.getMenuItemId());
                    break;
            }
        }
    }

    public EVENT_PROGRESS_VIEW.Status getDimmerPanelStatus()
    {
        // VISIBLE maps to the show status; INVISIBLE and GONE both map to dismiss, matching how
        // handleProgressSpinner sets the panel.
        return (mDimmerPanel.getVisibility() == View.VISIBLE ? EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW :
                                                               EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS
               );
    }

    private void hideActionBarSystemUI()
    {
        mToolbar.setVisibility(View.GONE);
        // These flags lay the content out as if the status and navigation bars were hidden, so it
        // can draw behind them; the bars themselves stay.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
    private void showActionBarSystemUI()
    {
        // Keeping only LAYOUT_STABLE drops the full-screen layout flags, so content is no longer
        // laid out behind the bars. The title is re-read from the translated settings each time.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        mToolbar.setTitle(Settings.getInstance().getTranslatedSettings().getAppTitle());
        mToolbar.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void handleUIStateReponse(EVENT_UI_STATE_RESPONSE event_ui_state_response)
    {
        Debug.info( );
        // Only handle the event if application is running
        if (isFinishing() == false) {
            // A state that arrives while the activity is finishing is dropped, and mUIState keeps
            // its old value.
            mUIState = event_ui_state_response.getUIState();
            updateUI();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restoring the flags stops updateUI from re-adding screens after recreation; with no
        // saved state, both keep their false defaults.
        if (savedInstanceState != null) {
            mMainScreenCreated = savedInstanceState.getBoolean(MAIN_SCREEN_CREATED_STATUS);
            mLandingPageCreated = savedInstanceState.getBoolean(LANDING_PAGE_CREATED_STATUS);
        }
        Debug.info( );
        Settings.getInstance().getPreferenceState();
        // The state comes back later through handleUIStateReponse; until then mUIState may be
        // null, and updateUI does nothing.
        ServiceAPI.sendUIStateRequest();
        // The drawer starts locked closed and is unlocked only when updateUI reaches MAIN.
        mPresentationController.setDrawer(mDrawerlayout, mDrawerList);
        mPresentationController.drawerLockClosed();
        // Created here because onStart and onStop use mEventHelper, and onCreate always runs
        // before them.
        mEventHelper = new EventHelper(mEventCallbackInterface);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Debug.info( );
        outState.putBoolean(MAIN_SCREEN_CREATED_STATUS, mMainScreenCreated);
        outState.putBoolean(LANDING_PAGE_CREATED_STATUS, mLandingPageCreated);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        Debug.info( );
        Debug.info("requestCode = " + requestCode);
        // The request code must be the ordinal of a PermissionsHandler.Modules value; any other
        // code throws ArrayIndexOutOfBoundsException here. Only the first grant result is checked,
        // and a denial or an empty result array does nothing.
        PermissionsHandler.Modules module = PermissionsHandler.Modules.values()[requestCode];
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
           new EVENT_PERMISSION_ACTION_REQUEST(module);
        }
    }

    @Subscribe
    public void handlePermissionsProblem(EVENT_PERMISSION_PROBLEM event) {
        Debug.info( );
        // The event becomes a Message aimed at mHandler, so it goes through the handler's switch
        // like the other deferred work.
        event.getDataMessage(mHandler).sendToTarget();
    }



    @Override
    public void onStart(){
        Debug.info( );
        // mAppIsVisible is set before startEventProcessing, so isAppInForeground already returns
        // true when processing begins.
        mAppIsVisible = true;
        Utility.clearOutstandingNotifications(this);
        mEventHelper.startEventProcessing();
        super.onStart();
    }

    @Override
    protected void onPause()
    {
        Debug.info( );
        super.onPause();
        // Cleared so updateUI ignores state changes until the next onResume.
        mIsResumed = false;

        Debug.info( );
        // The download queue is saved only when the activity is finishing, not on every pause.
        if (isFinishing())
        {   final DownloadQueue queue = DownloadQueue.getInstance();
            queue.saveDownloadQueue();
        }

    }

    @Override
    protected void onResume() {
        Debug.info( );
        super.onResume();
        Prefs prefs = Prefs.getInstance(ApplicationInstance.getContext());
        // With saved credentials, a login request is sent on every resume.
        if (prefs.hasAutoLoginCredentials())
        {
            ServiceAPI.sendLoginRequest(prefs.getAutoLoginUserName(), prefs.getAutoLoginPassword());

        }
        // Must be set before updateUI, which returns early while it is false.
        mIsResumed = true;
        updateUI();
        // Preferences are requested unless the state is BOOTSTRAP. A null state, before any
        // UI-state reply, still sends the request.
        if(mUIState != BusinessLogic.UI_STATE.BOOTSTRAP)
            ServiceAPI.sendAppPreferencesRequest();
    }




    @Override
    public void onStop(){
        Debug.info( );
        // Visibility is cleared and processing stopped, the reverse of onStart.
        mAppIsVisible = false;
        mEventHelper.stopEventProcessing();
        super.onStop();
    }

    @Override
    public void onDestroy(){
        Debug.info( );
        // Dropping all pending messages ends the permission re-check loop and any queued banner
        // work, which would otherwise keep referring to this activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private String[] convertAddressListToStringListOfAddressLine1(List<Address> addressList)
    {
        Debug.info( );
        List<String> addressListLine1 = new ArrayList<>();
        for(Address address : addressList)
        {
            addressListLine1.add(address.getAddressLine(0));
        }

        String newStr[] = new String[addressListLine1.size()];


        return addressListLine1.toArray(newStr);

    }


    //region EventCallback Interface implementation

    private EventHelper.EventInterface mEventCallbackInterface = new EventHelper.EventInterface() {
        // mEventCallbackInterface is how mEventHelper acts on the activity. Here, snackbar
        // dismissal is requested by constructing EVENT_UI_HIDE_SNACKBAR, and enterTracking reuses
        // this after showing the tracking screen.
        @Override
        public void performOK()
        {
            Debug.info( );
            new EVENT_UI_HIDE_SNACKBAR();
        }

        @Override
        public void enterTracking()
        {
            Debug.info( );
            mPresentationController.showTrackingScreenLatest();
            performOK();
        }

        @Override
        public void exitTracking()
        {
            Debug.info( );
            mPresentationController.exitTrackingScreen();
        }

        @Override
        public void bookingCompleted( AppEvent appEvent ){
            Debug.info( );
            mPresentationController.showBookingCompletedScreen( appEvent );
        }
        @Override
        public boolean isAppInForeground()
        {
            // Reads the static flag kept by onStart and onStop.
            return isAppVisible();
        }

    };


    //endregion

    @Subscribe
    public void handleAppPreferencesDownloaded(EVENT_APP_PREFERENCES_DOWNLOADED event)
    {
        Debug.info( );
        Debug.info( "valid event : "  + event.isEventValid());
        // The drawer is set up again only for a valid event; an invalid one leaves it as it was.
        if (event.isEventValid()) {
            mPresentationController.setDrawer(mDrawerlayout, mDrawerList);
        }

    }
    @Subscribe
    public void handleAppPreferencesUnableToDownload(EVENT_APP_PREFERENCES_UNABLE_TO_DOWNLOAD event)
    {
        Debug.info( );
    }

    @Subscribe
    public void handleProgressSpinner(EVENT_PROGRESS_VIEW event)
    {
        Debug.info();


        // Other statuses leave the dimmer as it was. Dismiss uses GONE, so the panel takes no
        // layout space.
        switch (event.getProgressViewStatus())
        {
            case PROGRESS_WAITING_SHOW:
                Debug.info( "SHOW");
                mDimmerPanel.setVisibility(View.VISIBLE);

                break;
            case PROGRESS_WAITING_DISMISS:
                {
                    Debug.info( "DISMISS");
                    mDimmerPanel.setVisibility(View.GONE);
                }
                break;
        }
    }


    @Subscribe
    public void handleActionBarTitleChange(EVENT_SET_ACTION_BAR_TITLE eventSetActionBarTitle)
    {
        Debug.info( "action bar title change rwquest: " + eventSetActionBarTitle.getActionBarTitle());
        mPresentationController.setActionBarTitle(eventSetActionBarTitle.getActionBarTitle());

    }

    @Subscribe
    public void handleUserEventMessage(final EVENT_UI_USER_EVENT_MESSAGE event)
    {
        // Showing user event messages is left wholly to mEventHelper, created in onCreate.
        mEventHelper.showEvent(event);
    }

    private void showConnectivityUnAvailable() {
    }

    private void hideConnectivityUnAvailable() {}

    @Subscribe
    public void handleCommsProblem(EVENT_COMMUNICATION_STATUS event)
    {
        Debug.info( "status = " + event.getHttpReturnValue());
        // Each result overwrites bit mCount % 3: OK clears it, and anything else sets it. Example:
        // from 0, failures at counts 0, 1 and 2 set bits 1, 2 and 4, giving 7 and the failure
        // branch. An OK at count 3 clears bit 1 to give 6, which is neither 0 nor 7, so nothing
        // changes until three results in a row agree.
        if(event.getHttpReturnValue() == HttpURLConnection.HTTP_OK)
            mErrorRate &= ~(1 << mCount % 3);
        else
            mErrorRate |= 1 << mCount % 3;
        mCount++;
        if(mErrorRate == CONNECTION_FAILURE)
        {
            showConnectivityUnAvailable();
        }else
        if(mErrorRate == CONNECTION_OK)
        {
            hideConnectivityUnAvailable();
        }

    }


    @Subscribe
    public void handleCommunicationStatus(EVENT_CONNECTIVITY_CHANGE event)
    {
       Debug.info( "isStateConnected = " + event.isStateConnected());
        // A connectivity change acts at once, unlike handleCommsProblem, which waits for three
        // matching results.
        if(!event.isStateConnected())
        {
            showConnectivityUnAvailable();
        }
        else
        {
            hideConnectivityUnAvailable();
        }

    }
    @Subscribe
    public void handleActionbarVisibility(EVENT_UI_ACTIONBAR_VISIBILITY action)
    {
        if(action.shouldMakeVisible())
        {
            showActionBarSystemUI();
        }
        else
        {
            hideActionBarSystemUI();
        }
    }


    @Subscribe
    public void handleBookingListUpdated(EVENT_UI_BOOKING_LIST_UPDATED event)
    {
        // Show Booking Menu Option
        mPresentationController.setDrawerOptionsVisibility();

        // Null entries and inactive bookings are skipped. The count replaces the previous value
        // rather than adding to it.
        int count = 0;
        for(BookingContent booking : event.getBookingList())
        {
            if(booking != null)
                if(booking.isActive())
                    count++;
        }
        mActiveBookingCount = count;
        updateNotificationState();

    }

    @Subscribe
    public void handleShowNotification(EVENT_UI_SHOW_NOTIFICATION event)
    {
        // The setting decides showNotification, so a show event can still end with the bubble
        // hidden.
        if(Settings.getInstance().getTranslatedSettings().isShowBookingCountNotificationEnabled())
        {
            showNotification = true;
            updateNotificationState();
        }else
        {
            showNotification = false;
            updateNotificationState();
        }

    }
    @Subscribe
    public void handleHideNotification(EVENT_UI_HIDE_NOTIFICATION event)
    {
        showNotification = false;
        updateNotificationState();
    }

    @Subscribe
    public void handleGetVZeroTokenResponse(EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE vzero_client_token_response)
    {

        try
        {
            // On InvalidArgumentException, the previous fragment, or null, stays in place.
            mBraintreeFragment = BraintreeFragment.newInstance(this, vzero_client_token_response.getToken());
        }catch(InvalidArgumentException iae){

        }

    }

    public void collectVZeroDeviceData()
    {
        if(mBraintreeFragment != null) {
            // The device data arrives later in the callback and is passed on by constructing
            // EVENT_GET_VZERO_DEVICE_DATA.
            DataCollector.collectDeviceData(mBraintreeFragment, new BraintreeResponseListener<String>() {
                @Override
                public void onResponse(String deviceData) {
                    new EVENT_GET_VZERO_DEVICE_DATA(deviceData);

                }
            });
        }
    }

    private void updateNotificationState()
    {
        // Nothing happens before the bubble is bound or after unbind nulls it. Example: two active
        // bookings with showNotification true show "2" on the bubble and number the menu item 2;
        // zero bookings or a false flag hide the bubble and set the menu number to 0.
        if(mTxtNotificationBubble != null) {
            // Sets Up Booking Menu Item
            mPresentationController.setDrawerOptionsVisibility();

            if (mActiveBookingCount > 0 && showNotification) {
                mTxtNotificationBubble.setText(String.valueOf(mActiveBookingCount));
                mTxtNotificationBubble.setVisibility(View.VISIBLE);
                mPresentationController.setBookingMenuItemNumber(mActiveBookingCount);

            } else {
                mTxtNotificationBubble.setVisibility(View.GONE);
                mPresentationController.setBookingMenuItemNumber(0);
            }
        }
    }


    // Push Notification Events
    @Subscribe
    public void handleRegisterForNoticationsEvent(EVENT_REGISTER_DEVICE_NOTIFICATIONS_SUCCESS event)
    {
        Debug.info();
    }

    @Subscribe
    public void handleRegisterForNoticationsEvent(EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE event)
    {
        Debug.info();
    }

    @Subscribe
    public void handleBookingCancellation(EVENT_BOOKING_CANCELLATION_RESPONSE event)
    {
        // The waiting screen is dismissed before the cancellation result is dispatched to the UI.
        Debug.info();
        //hide progress
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        //dispatch result
        mPresentationController.dispatchCancellationEventToUI(event.getCancellationEvent());
    }

    @Subscribe
    public void handleLoginResponse(EVENT_LOGIN_RESPONSE login_response)
    {
        // Three statuses are handled, and each is logged as a login event; any other status does
        // nothing. An out-of-date version shows the update prompt with the response URL. A failure
        // requests the UI state again. Success records the profile's full name, user name and id
        // with Crashlytics.
        if(login_response.getLoginStatus() == EVENT_LOGIN_RESPONSE.LoginStatus.LOGIN_VERSION_OUT_OF_DATE)
        {
            VersionUpdate.show(mPresentationController, login_response.getUrl());
                // Answers Log
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("AUTO_UPGRADE")
                    .putSuccess(false));

        }
        else if(login_response.getLoginStatus() == EVENT_LOGIN_RESPONSE.LoginStatus.LOGIN_FAILED)
        {
            ServiceAPI.sendUIStateRequest();
            // Answers Log
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("AUTO")
                    .putSuccess(false));
        }
        else if(login_response.getLoginStatus() == EVENT_LOGIN_RESPONSE.LoginStatus.LOGIN_SUCCESSFUL)
        {
            Crashlytics.setUserName(login_response.getUserProfile().getFullName());
            Crashlytics.setUserEmail(login_response.getUserProfile().getUserName());
            Crashlytics.setUserIdentifier(String.valueOf(login_response.getUserProfile().getUserId()));

            // Answers Log
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("AUTO")
                    .putSuccess(true));
        }

    }

    @Subscribe
    public void handlePushMessage(EVENT_MARKETING_MESSAGE_RECEIVED event) {
        // The marketing text shows in an indefinite snackbar, so it stays until its close action
        // requests dismissal through EVENT_UI_HIDE_SNACKBAR.
        new EVENT_UI_SHOW_SNACKBAR(event.getMarketingMessage(), Snackbar.LENGTH_INDEFINITE)
                .setMainMessageTextColour(Color.BLACK)
                .setAction2TextColor(Color.WHITE)
                .setAction2(R.string.event_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new EVENT_UI_HIDE_SNACKBAR();
                    }
                })
                .build();
    }

}
