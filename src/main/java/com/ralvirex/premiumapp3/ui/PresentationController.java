package com.ralvirex.premiumapp3.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Address;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_MAP_LOCATION_FOCUS_NO_LONGER_REQUIRED;
import com.ralvirex.premiumapp3.events.EVENT_MAP_LOCATION_FOCUS_REQUIRED;
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE_MY_LOCATION;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_NOTIFICATION;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_NOTIFICATION;
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.feed.ETADetails;
import com.ralvirex.premiumapp3.feed.FlightDetails;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.BusinessLogic;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.controls.DrawerList;
import com.ralvirex.premiumapp3.ui.controls.DrawerManager;
import com.ralvirex.premiumapp3.ui.datatype.MenuItems;
import com.ralvirex.premiumapp3.ui.fragments.AboutFragment;
import com.ralvirex.premiumapp3.ui.fragments.AddAccountFragment;
import com.ralvirex.premiumapp3.ui.fragments.AddAddressFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingCompletedFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingDetailsFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;
import com.ralvirex.premiumapp3.ui.fragments.ChangePasswordFragment;
import com.ralvirex.premiumapp3.ui.fragments.CitiesListFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationIdentifier;
import com.ralvirex.premiumapp3.ui.fragments.CustomAddCreditCardFragment;
import com.ralvirex.premiumapp3.ui.fragments.CustomMessageDialogFragment;
import com.ralvirex.premiumapp3.ui.fragments.DriverNotesFragment;
import com.ralvirex.premiumapp3.ui.fragments.EditAddressFragment;
import com.ralvirex.premiumapp3.ui.fragments.EditAddressFragment2;
import com.ralvirex.premiumapp3.ui.fragments.LandingPageFragment;
import com.ralvirex.premiumapp3.ui.fragments.LoginFragment;
import com.ralvirex.premiumapp3.ui.fragments.LoyaltyFragment;
import com.ralvirex.premiumapp3.ui.fragments.LoyaltyListFragment;
import com.ralvirex.premiumapp3.ui.fragments.LoyaltyTopUpFragment;
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment;
import com.ralvirex.premiumapp3.ui.fragments.PromtionFragment;
import com.ralvirex.premiumapp3.ui.fragments.RegisterFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectAddPaymentFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectFlightPickupFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentMethod;
import com.ralvirex.premiumapp3.ui.fragments.SelectPickupDateFragment;
import com.ralvirex.premiumapp3.ui.fragments.SplashScreenFragment;
import com.ralvirex.premiumapp3.ui.fragments.ThreeDSecureFragment;
import com.ralvirex.premiumapp3.ui.fragments.TrackingMapViewFragment;
import com.ralvirex.premiumapp3.ui.fragments.UserProfileFragment;
import com.ralvirex.premiumapp3.ui.interfaces.BackKeyPressedListener;
import com.ralvirex.premiumapp3.ui.interfaces.ParameterInterface;
import com.ralvirex.premiumapp3.ui.interfaces.PresentationInterface;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreeDSecureContent;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Drives fragment navigation, the drawer and toolbar state, dialling, the keyboard and map
 * availability for the activity supplied through PresentationInterface.
 */
public class PresentationController {

    private PresentationInterface mPresentationInterface = null;
    private DrawerManager mDrawerManager = null;
    private DrawerLayout mDrawerlayout = null;
    private DrawerLayout.DrawerListener mDrawerListener = null;

    private MainThreadBus mBus = ApplicationInstance.mBus;
    /**
     * Taken from the application context when the controller is constructed, so it outlives any
     * single activity.
     */
    private InputMethodManager imm = (InputMethodManager) ApplicationInstance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    private List<BackKeyPressedListener> listener = new ArrayList<>();

    private boolean delaypopbackstack = false;

    /**
     * Static, so every controller shares it. It is false until setCanUseMap(true) is called after
     * an availability check.
     */
    private static boolean CAN_USE_MAP = false;

    /**
     * These indices are positions in R.array.side_menu_items and must match the cases in
     * showNavigationScreen.
     */
    private static final int DEFAULT_BOOKING_ELEMENT_INDEX = 0;
    private static final int DEFAULT_TRACKING_ELEMENT_INDEX = 1;
    private static final int DEFAULT_LOYALTY_ELEMENT_INDEX = 3;
    private static final int DEFAULT_CITIES_LIST_INDEX = 6;// 0-based

    private static final int ROOT_ACTIVITY_VALUE = 3;

    //some final static values for return back key presses codes
    public static final int BACK_KEY_FINISH_ACTIVITY_REQUIRED = 1;
    public static final int BACK_KEY_NO_ACTION_REQUIRED = 0;

    private static final String BACKSTACK_KEY = "BACKSTACK";
    private static final String LAST_FRAGMENT = "LAST_FRAGMENT";

    /**
     * Read once when the class loads, so ApplicationInstance must already have a context by then;
     * getColour depends on this.
     */
    private static Context mContext = ApplicationInstance.getContext();
    private static Resources mResources = mContext.getResources();

    /**
     * Nothing is done with the new event here, so any delivery has to happen when it is
     * constructed. The same holds for the other events created with new in this class.
     */
    public void dispatchCancellationEventToUI(AppEvent appEvent) {
        new EVENT_UI_USER_EVENT_MESSAGE(appEvent);
    }

    //** makes a call to the default number
    public void callTelephoneNumber(Context context) {
        callTelephoneNumber(context, Settings.getInstance().getTaxiServiceTelephoneNumber());
    }

    //** makes a call to the specified number
    //** if a number is not specified, the default is called
    public void callTelephoneNumber(Context context, String telephoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call. NEW_TASK allows starting it from a non-activity context.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null or empty number falls back to the service's default number.
        callIntent.setData(Uri.parse("tel:" + (telephoneNumber != null && !telephoneNumber.equals("") ? telephoneNumber : Settings.getInstance().getTaxiServiceTelephoneNumber())));
        context.startActivity(callIntent);
    }

    //** makes a call to the specified ID's driver or vendor
    //** if the driver is not available, the vendor number is called
    //** if the vendor is not available, the default number is called
    public void callBookingId(Context context, int bookingId) {
        BookingContent booking = UserProfile.getInstance().findBookingById(bookingId);
        callBooking(context, booking);
    }

    //** makes a call to the specified Booking driver or vendor
    //** if the driver is not available, the vendor number is called
    //** if the vendor is not available, the default number is called
    public void callBooking(Context context, BookingContent b) {
        // A null booking, for example an unknown id from callBookingId, dials nothing, not even
        // the default number.
        if (b != null) {
            String driverNumber = b.getVehicleDetails() == null ? null : b.getVehicleDetails().getDriverTelephoneNumber();
            //attempt to use the driver number if possible
            if (((b.getBookingStatus() == BookingStatus.Dispatched) || (b.getBookingStatus() == BookingStatus.VehicleArrived)) && (driverNumber != null) && (!driverNumber.equals(""))) {
                callTelephoneNumber(context, driverNumber);
            } else {
                //driver number not available or not required - use the vendor option
                if ((b.getVendorPhone() == null) || (b.getVendorPhone().equals(""))) {
                    //vendor number not available - use the default number
                    callTelephoneNumber(context);
                } else {
                    //use the vendor number
                    callTelephoneNumber(context, b.getVendorPhone());
                }
            }
        }
    }

    //** makes a call to the specified Booking vendor
    //** if the vendor is not available, the default number is called
    public void callBookingVendor(Context context, BookingContent b) {
        if (b != null) {
            if ((b.getVendorPhone() == null) || (b.getVendorPhone().equals(""))) {
                //vendor number not available - use the default number
                callTelephoneNumber(context);
            } else {
                //use the vendor number
                callTelephoneNumber(context, b.getVendorPhone());
            }
        }
    }// callBookingVendor

    //** shows a booking cancellation warning to the user, allowing them to call the driver or vendor for the specified booking ID
    public void showBookingCancellationFailure(final Context context, int bookingId) {
        // The booking is looked up once, when the dialog is shown, and captured for the listener.
        // If it is null, the call action does nothing.
        final BookingContent b = UserProfile.getInstance().findBookingById(bookingId);

        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_cancellation_failed_title, R.string.booking_cancellation_failed,
                R.string.booking_cancellation_close, R.string.booking_cancellation_call,
                CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON, CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING, false, false, -1, null,
                new CustomMessageDialogFragment.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // The vendor call is wired to the dialog's cancel listener. It uses the
                        // booking as it stood when the dialog opened.
                        PresentationController.this.callBookingVendor(context, b);
                    }
                });
    }

    //** returns the current status of the app's waiting screen
    public EVENT_PROGRESS_VIEW.Status getProgressWaitingScreenStatus() {
        // Only valid while the host activity is a MapViewActivity; any other activity makes this
        // cast throw.
        return ((MapViewActivity) mPresentationInterface.getActivityContext()).getDimmerPanelStatus();
    }

    //** enables external classes to set the dimmer panel and progress bar status on the app's waiting screen
    public void setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status status) {
        new EVENT_PROGRESS_VIEW(status);
    }

    //** changes the title displayed in the action bar to the specified string
    //** if the string contains the text "iGo", these three characters are separately coloured and set to bold italic
    public void setActionBarTitle(String title) {
        ActionBar actionBar = mPresentationInterface.getActivityContext().getSupportActionBar();

        SpannableString s = new SpannableString(title);

        // Only the first "iGo" is styled. Example: "Book with iGo" gives start 10 and end 13. The
        // title must be non-null.
        if (title.contains("iGo")) {
            //special treatment - we have a title with the app name in it, so split that off and style it using the app logo colours
            int start = title.indexOf("iGo"), end = start + 3;
            //the text uses the iGo logo colour
            ForegroundColorSpan fgcs = new ForegroundColorSpan(ContextCompat.getColor(mPresentationInterface.getActivityContext(), R.color.igo_logo_colour));
            //and should be bold italic
            StyleSpan bold = new StyleSpan(Typeface.BOLD_ITALIC);
            s.setSpan(fgcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(bold, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            //regular application title - use a single colour
            ForegroundColorSpan fgcs = new ForegroundColorSpan(Settings.getInstance().getDynamicIntValue(mPresentationInterface.getActivityContext().getResources().getString(R.string.emphasisFGColour)));
            s.setSpan(fgcs, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (actionBar != null)
            actionBar.setTitle(s);
    }

    //**
    //** STACK STATES
    //**

    //** returns true if the backstack holds more than three entries, otherwise false
    private boolean backStackContainsEntries() {
        // A count above 3 counts as navigable history. performPopBackStackLogic uses the same
        // threshold of 3 for MAIN state, so change both together or the up arrow and the finish
        // decision will disagree.
        boolean retVal = false;
        if (getFragmentManager().getBackStackEntryCount() > 3) {
            retVal = true;
        }
        return retVal;
    }

    //** returns true if the root fragment is anywhere on the backstack, otherwise false
    private boolean backStackContainsRootEntry() {
        boolean retVal = false;

        for (int i = 0; i < getFragmentManager().getBackStackEntryCount(); i++) {
            // Every backstack entry is expected to have a name. An entry added with a null name
            // would make contentEquals throw here, and likewise in isInFragementBackstack.
            if (getFragmentManager().getBackStackEntryAt(i).getName().contentEquals(CurrentLocationFragment.FRAGMENT_TAG)) {
                retVal = true;
                break;
            }
        }

        return retVal;
    }

    //** automatically sets the action bar based on the backstack contents on each navigation change as required
    private void autosetActionBarState(final ActionBarDrawerToggle drawerToggle) {

        ActionBar actionBar = mPresentationInterface.getActivityContext().getSupportActionBar();

        // With history on the stack, the toolbar shows an up arrow, the drawer is locked shut and
        // the notification is hidden. At the base level the drawer indicator is restored, and
        // syncState redraws it.
        if (backStackContainsEntries() && drawerToggle != null) {
            Debug.info("setting home as up enabled");
            actionBar.setDisplayHomeAsUpEnabled(true);
            drawerLockClosed();
            new EVENT_UI_HIDE_NOTIFICATION();
        } else {
            Debug.info("setting home as up disabled");
            actionBar.setDisplayHomeAsUpEnabled(false);
            drawerUnlockOpen();
            drawerToggle.syncState();
            new EVENT_UI_SHOW_NOTIFICATION();
        }

    }

    //** sets up action bar state management, responding to changes automatically
    private void enableToolBarStateManagement(final ActionBarDrawerToggle drawerToggle) {
        Debug.info();

        autosetActionBarState(drawerToggle);

        // A new listener is added on each call. Calling setupToolBar twice on one activity would
        // run this state update twice per change.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                autosetActionBarState(drawerToggle);
            }
        });

    }

    //** initialise the specified toolbar
    public void setupToolBar(final AppCompatActivity activity, final DrawerLayout drawerlayout, Toolbar toolbar) {
        Debug.info();
        activity.setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Settings.getInstance().getTranslatedSettings().getNavigationBarBGColour());

        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(activity, drawerlayout, toolbar, R.string.booking_screen_button_text_notes, R.string.booking_screen_button_text_notes);
        drawerToggle.setDrawerIndicatorEnabled(true);
        // setDrawerListener replaces any single listener already set on the layout.
        drawerlayout.setDrawerListener(drawerToggle);

        // the navigation icon goes back while there is a backstack, otherwise it opens the drawer
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same more-than-3 rule as the action bar state, so the icon's action
                // matches what it shows. The drawer branch needs setDrawer to have run first.
                if (backStackContainsEntries()) {
                    activity.onBackPressed();
                } else {
                    mDrawerManager.openDrawer();
                }
            }
        });

        // Needed so the toggle draws the indicator matching the drawer's current open or closed
        // state.
        drawerToggle.syncState();

        enableToolBarStateManagement(drawerToggle);

    }

    //**
    //** TRACKING
    //**

    //** show tracking for the latest tracked booking, or a message if there is none
    public PresentationController showTrackingScreenLatest() {
        Debug.info();
        BookingContent bookingRecord = UserProfile.getInstance().getLatestTrackingBooking();
        if (bookingRecord != null) {
            TrackingMapViewFragment.show(this, bookingRecord);
        } else {
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.tracking_screen_title, R.string.tracking_dialog_not_available, R.string.tracking_dialog_close_button, CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
        }
        return this;
    }

    //** call the tracking fragment show method
    public PresentationController showTrackingScreenBasedOnBookingRecord(BookingContent bookingRecord) {
        Debug.info();
        TrackingMapViewFragment.show(this, bookingRecord);
        return this;
    }

    public PresentationController exitTrackingScreen() {
        Debug.info();
        return this;
    }

    //**
    //** BOOKING COMPLETED
    //**

    public PresentationController showBookingCompletedScreen(final AppEvent appEvent) {
        Debug.info();
        BookingCompletedFragment.show(this, appEvent);
        return this;
    }

    //**
    //** SPLASH SCREEN
    //**

    public PresentationController showSplashScreen() {
        Debug.info();

        // Stops a second splash screen being stacked when one is already on the backstack.
        if (!SplashScreenFragment.isOnBackStack(this)) {
            SplashScreenFragment.show(this);
        }
        return this;
    }

    //** hide the title and let the window draw translucent system bars
    public PresentationController setMainWindowFeatures() {
        Debug.info();
        mPresentationInterface.getActivityContext().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The mask and the value are the same, so both flags are switched on. requestWindowFeature
        // must run before the activity's content view is set.
        mPresentationInterface.getActivityContext().getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return this;

    }

    /**
     * Holds the fragment most recently passed to showBaseFragment.
     */
    Fragment mBaseFragment;


    public PresentationController showBaseFragment(final Fragment fragment, final String tag) {
        Debug.info("TAG = " + tag);
        mBaseFragment = fragment;
        // The base fragment goes into fragment_container_base and is recorded on the backstack
        // under the given tag. A plain commit throws if it is called after the activity has saved
        // its state.
        getFragmentManager().beginTransaction().addToBackStack(tag).add(R.id.fragment_container_base, mBaseFragment).commit();
        return this;
    }

    //** show a fragment using a fragment transaction
    public PresentationController showFragment(final Fragment fragment) {
        Debug.info();

        // The fragment must implement ParameterInterface and build its own transaction. Committing
        // allowing state loss lets this run after the activity has saved its state, but such a
        // transaction is not restored if the activity is recreated.
        FragmentTransaction ft = ((ParameterInterface) fragment).getFragmentTransaction(getFragmentManager());
        ft.commitAllowingStateLoss();

        return this;
    }


    public Fragment findFragmentById(String fragmentId) {
        final FragmentManager fm = getFragmentManager();
        return fm.findFragmentByTag(fragmentId);
    }

    //** removes a fragment from the current stack
    public PresentationController removeFragment(final String fragmentId) {
        Debug.info();

        FragmentTransaction ft;

        final FragmentManager fm = getFragmentManager();

        // The lookup is by tag, not by view id. A fragment found here must implement
        // ParameterInterface, or the cast throws.
        Fragment targetFragment = fm.findFragmentByTag(fragmentId);

        if (targetFragment != null) {
            ft = ((ParameterInterface) targetFragment).getFragmentRemovalTransaction(getFragmentManager());
            if (ft != null) {
                ft.commit();
            }
        } else {
            // fragment id not found - if LAST_FRAGMENT was passed instead,
            // then we just remove the last fragment entry on the stack
            if (fragmentId.contentEquals(LAST_FRAGMENT)) {
                targetFragment = getNextAvailableBackstackFragment();
                ft = null;
                if (targetFragment != null) {
                    ft = ((ParameterInterface) targetFragment).getFragmentRemovalTransaction(getFragmentManager());
                }
                // A null transaction from the fragment means it declines removal, and nothing is
                // committed.
                if (ft != null) {
                    ft.commit();
                }
            }
        }

        return this;

    }

    private FragmentManager getFragmentManager() {
        return mPresentationInterface.getActivityContext().getSupportFragmentManager();
    }

    /**
     * Precondition: the backstack holds at least one entry. An empty stack makes the index -1 and
     * getBackStackEntryAt throws.
     */
    private String getNextAvailableBackstackFragmentTag() {
        final FragmentManager fm = getFragmentManager();
        String fragmentTag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
        return fragmentTag;
    }

    private Fragment getNextAvailableBackstackFragment() {
        Fragment fragment = null;
        final FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            String fragmentTag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            fragment = fm.findFragmentByTag(fragmentTag);
        }
        return fragment;
    }

    public boolean isInFragementBackstack(String targetFragmentTag) {
        final FragmentManager fm = getFragmentManager();
        int elementsOnBackStack;
        String currentTag = "";
        boolean retVal = false;
        for(elementsOnBackStack = 0 ; elementsOnBackStack < fm.getBackStackEntryCount(); elementsOnBackStack++) {
            currentTag = fm.getBackStackEntryAt(elementsOnBackStack).getName();
            if (currentTag.contentEquals(targetFragmentTag)) {
                Debug.info("found matching fragment on backstack: " + currentTag);
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    // returns all fragement tags on the stack in a string
    public String dumpBackstack() {
        Debug.info();
        StringBuilder sb = new StringBuilder();
        int elementsOnBackStack;
        final FragmentManager fm = getFragmentManager();
        for(elementsOnBackStack = 0 ; elementsOnBackStack < fm.getBackStackEntryCount(); elementsOnBackStack++) {
            String currentTag = fm.getBackStackEntryAt(elementsOnBackStack).getName();
            if (sb.length() > 0) {
                sb.append("->" + currentTag);
            } else {
                sb.append(currentTag);
            }
            Debug.info("currentTag at # = " + elementsOnBackStack+ " " + currentTag + "\n");
        }
        return sb.toString();
    }
    
    public void addBackKeyPressedListener(final BackKeyPressedListener backKeyPressedListener) {
        listener.add(backKeyPressedListener);
    }

    public void removeBackKeyPressedListener(final BackKeyPressedListener backKeyPressedListener) {
        listener.remove(backKeyPressedListener);
    }

    private void notifyBackKeyListeners() {
        BackKeyPressedListener backKeyPressedListener;
        for (int i = listener.size() - 1; i >= 0; i--){
            backKeyPressedListener = listener.get(i);
            backKeyPressedListener.onBackKeyPressed();
        }
    }

    //** instructs the presentation controller to suppress all back stack gestures until setAutoPopBackStack is next triggered
    public void setManualPopBackStack() {
        // Manual mode: onBackPressed stops popping and returns BACK_KEY_NO_ACTION_REQUIRED until
        // it is cleared.
        this.delaypopbackstack = true;
    }

    //** returns true if the app is currently using manual back stack control
    public boolean isManualPopBackStack() {
        return delaypopbackstack;
    }

    //** instructs the presentation controller to resume automatic back stack control
    public void setAutoPopBackStack() {
        this.delaypopbackstack = false;
    }

    /**
     * Back-key decision. An open drawer gets the press first, and if it consumes it no fragment is
     * removed. Otherwise the top fragment (or the given tag) is removed and the remaining count
     * decides the result. In MAIN state a count of 3 or fewer means the app may finish; in any
     * other state, including null, only a count of exactly 1 does.
     */
    private int performPopBackStackLogic(String fragment_tag, BusinessLogic.UI_STATE uiState) {
        Debug.info("popping " + fragment_tag);
        boolean didWeConsumeTheEvent = false;
        int shouldWeFinishActivity = BACK_KEY_NO_ACTION_REQUIRED;

        // drawer activity takes precedence
        if (mDrawerManager != null) {
            didWeConsumeTheEvent = mDrawerManager.onBackPressed();
        }

        if (!didWeConsumeTheEvent) {
            removeFragment(fragment_tag);
            int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
            // if we are at root, show it is ok to close down the app
            if ((uiState == BusinessLogic.UI_STATE.MAIN && backStackEntryCount <= 3) ||
                    (uiState != BusinessLogic.UI_STATE.MAIN) && backStackEntryCount == 1) {
                shouldWeFinishActivity = BACK_KEY_FINISH_ACTIVITY_REQUIRED;
            }
        }

        return shouldWeFinishActivity;
    }

    public void setBackstackChangeListener() {
        Debug.info();
        final FragmentManager fm = getFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                Debug.info("backstack changed!!!");

                // Keeps the current stack path attached to crash reports and refreshes it on every
                // change.
                Crashlytics.setString(BACKSTACK_KEY, dumpBackstack());
            }
        });
    }

    private String getNext() {
        String fragmentTag = "";
        final FragmentManager fm = getFragmentManager();
        // Returns the entry just below the top. This needs at least two entries; with one or none
        // the index is negative and the call throws.
        fragmentTag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName();
        return fragmentTag;
    }

    //** pops backstack until it reaches the fragment with the specified name
    public void popBackStackDownTo(String fragmentName) {
        // POP_BACK_STACK_INCLUSIVE removes the named entry as well as everything above it. The pop
        // is queued, not immediate. If the name is not on the stack, nothing is popped.
        getFragmentManager().popBackStack(fragmentName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    //**
    //** REGISTRATION
    //**

    public void showRegistrationScreen() {
        Debug.info();
        RegisterFragment.show(this);
    }

    //**
    //** BOOKING CONFIRMATION
    //**

    public void showBookingConfirmationScreen(BookingContent result) {
        BookingConfirmationFragment.show(PresentationController.this, result);
    }

    //**
    //** LANDING PAGE
    //**

    public void showLandingScreen() {
        Debug.info();

        // The landing page is not stacked twice, but the Google Play check runs on every call.
        if (!LandingPageFragment.isOnBackStack(this)) {
            LandingPageFragment.show(this);
        }

        mPresentationInterface.checkGooglePlayAvailability();
    }

    public enum ScreenSets {
        SPLASH_SCREEN, CURRENT_LOCATION_SCREEN, EDIT_ADDRESS_SCREEN,
        BOOKING_SCREEN, BOOKING_LIST_SCREEN, BOOKING_CONFIRMATION, BOOKING_COMPLETED, SELECT_PAYMENT_METHOD,
        SELECT_PICKUP_DATE, ADD_DESTINATION_SCREEN, DRIVER_NOTES_SCREEN, PROMOTION_CODE_SCREEN
    }

    private static final ScreenSets ROOT_SCREEN = ScreenSets.CURRENT_LOCATION_SCREEN;

    //**
    //** LOGIN SCREEN
    //**

    public void showLoginScreen() {
        Debug.info();
        LoginFragment.show(this);
    }

    public void popBackstack() {
        Debug.info();
        FragmentManager fm = getFragmentManager();
        fm.popBackStack();
    }


    /**
     * Pops with a null UI state, which performPopBackStackLogic treats as not MAIN. The finish
     * result is ignored, and manual mode is cleared whatever happens.
     */
    public void remotePopBackstack(String fragment_tag) {
        Debug.info();
        performPopBackStackLogic(fragment_tag, null);
        this.delaypopbackstack = false;
    }

    //** remove all back fragments in the stack
    public void popAllFragments() {
        Debug.info();
        // A null name with INCLUSIVE empties the whole backstack, and the immediate variant
        // finishes before returning.
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    //** return to the root screen specified in the presentation controller
    public void popToRootFragment() {
        Debug.info();
        FragmentManager fm = getFragmentManager();
        // A flags value of 0 keeps the entry named after ROOT_SCREEN, "CURRENT_LOCATION_SCREEN",
        // and pops only what lies above it.
        fm.popBackStack(ROOT_SCREEN.name(), 0);
    }

    public void popToPaymentMethodList() {
        Debug.info();
        FragmentManager fm = getFragmentManager();
        try {
            // A name missing from the stack pops nothing rather than throwing. The root fallback
            // below is reached only when the pop call itself throws.
            popBackStackDownTo(SelectAddPaymentFragment.class.getSimpleName());
        } catch (Exception e) {
            // fall back to the root screen
            popToRootFragment();
        }
    }

    public void lateCloseDown() {
        mPresentationInterface.lateCloseDown();
    }

    public int onBackPressed(BusinessLogic.UI_STATE uiState) {
        Debug.info();

        int shouldWeFinishActivity = BACK_KEY_NO_ACTION_REQUIRED;

        // notify back key listeners
        if (mDrawerManager != null && !mDrawerManager.willWeConsumeBackPressedEvent()) {
            notifyBackKeyListeners();
        }

        // In manual mode nothing is popped and NO_ACTION is returned. The owner of manual mode
        // must later call setAutoPopBackStack or remotePopBackstack to restore normal back
        // handling.
        if (!delaypopbackstack) {
            // operate pop back stack logic
            shouldWeFinishActivity = performPopBackStackLogic(LAST_FRAGMENT, uiState);
        }

        return shouldWeFinishActivity;

    }

    //** MAP VIEW FRAGMENT

    //** show the map view if Google Play allows it
    //** if Google Play does not currently allow the map to be used, the user is prompted to install an update or appropriate download if possible
    public PresentationController showMap() {
        Debug.info();
        // When the map is not usable, availability is checked again. The recursion runs only if
        // canUseMap has since become true, so it goes at most one level deep.
        if (canUseMap()) {
            MapViewFragment.show(this);
            CurrentLocationIdentifier.show(this);
        }
        else
        {
            mPresentationInterface.checkGooglePlayAvailability();
            if (canUseMap())
               showMap();
        }
        return this;
    }

    //**
    //** BOOKING FRAGMENT
    //**

    public void showBookingScreen(Address pickupAddress, Address destinationAddress,
                                  int availableVehicle, ETADetails CompanyETADetails, int publishedETA, FlightDetails flightDetails) {
        Debug.info();
        BookingFragment.show(this, pickupAddress, destinationAddress, availableVehicle, CompanyETADetails, publishedETA, flightDetails);
    }

    public PresentationController showPickupLocationScreen() {
        Debug.info();
        CurrentLocationFragment.show(this);
        return this;
    }

    //** SIDE MENU FRAGMENT

    public void showMenu() {
        Debug.info();
        mDrawerManager.openDrawer();
    }

    public void removeMenu() {
        Debug.info();
        mDrawerManager.closeDrawer();
    }

    //**
    //** SHOW ADDRESS SEARCH SCREEN
    //**

    //** shows the address search screen for the pickup address
    public void showSearch() {
        Debug.info();
        AddAddressFragment.show(this, true, null);
    }

    //** add drawer listener
    public void addDrawerListener(DrawerLayout.DrawerListener listener) {
        mDrawerManager.addDrawerListener(listener);
    }

    //** remove drawer listener
    public void removeDrawerListener(DrawerLayout.DrawerListener listener) {
        mDrawerManager.removeDrawerListener(listener);
    }

    public void drawerClose() {
        Debug.info();
        mDrawerManager.closeDrawer();
    }

    public void drawerLockClosed() {
        Debug.info();
        mDrawerManager.lock();
    }

    public void drawerLockClosedDelayed(int delay) {
        Debug.info();
        mDrawerManager.lockDrawerDelayed(delay);
    }

    public void drawerUnlockOpen() {
        Debug.info();
        mDrawerManager.unlock();
    }

    //**
    //** SIDE MENU HELPER INTERFACE
    //**

    //** menu items
    MenuItems mMenuItems = null;

    //** sets up the side menu object and drawer manager
    public PresentationController setDrawer(DrawerLayout drawer, DrawerList drawerList) {
        // The menu is rebuilt from the resource array on each call, which resets any counts or
        // visibility set earlier.
        mMenuItems = new MenuItems(Arrays.asList(ApplicationInstance.getContext().getResources().getStringArray(R.array.side_menu_items)));
        if (drawer != null) {
            mDrawerManager = new DrawerManager(drawer, drawerList);
        }
        return this;
    }

    //**
    //** SIDE MENU INTERFACE
    //**

    //** set the booking count
    public void setBookingMenuItemNumber(int number) {
        if (mMenuItems != null) {
            mMenuItems.getItem(DEFAULT_BOOKING_ELEMENT_INDEX).setNumber(number);
            mDrawerManager.getDrawerList().setElements(mMenuItems);
        }
    }

    //** makes the 'tracking' option in the side menu visible or hidden, according to the boolean
    private PresentationController setDrawerSideMenuTrackingOptionEnabled(boolean sideMenuTrackingOptionEnabled) {
        if (!sideMenuTrackingOptionEnabled) {
            mMenuItems.setItemVisibility(DEFAULT_TRACKING_ELEMENT_INDEX, false);
        } else {
            mMenuItems.setItemVisibility(DEFAULT_TRACKING_ELEMENT_INDEX, true);
        }
        // The cities list is shown when the settings or translated settings are missing, or when
        // the app is national.
        if (Settings.getInstance() == null || Settings.getInstance().getTranslatedSettings() == null || Settings.getInstance().getTranslatedSettings().isNationalApp()) {
            mMenuItems.setItemVisibility(DEFAULT_CITIES_LIST_INDEX, true);
        } else {
            mMenuItems.setItemVisibility(DEFAULT_CITIES_LIST_INDEX, false);
        }
        mDrawerManager.getDrawerList().setElements(mMenuItems);
        return this;
    }

    //** makes the Loyalty option in the side menu visible or invisible, according to the boolean
    private PresentationController setDrawerSideMenuLoyaltyOptionEnabled(boolean loyaltyOptionEnabled) {
        if (!loyaltyOptionEnabled) {
            mMenuItems.setItemVisibility(DEFAULT_LOYALTY_ELEMENT_INDEX, false);
        } else {
            mMenuItems.setItemVisibility(DEFAULT_LOYALTY_ELEMENT_INDEX, true);
        }
        mDrawerManager.getDrawerList().setElements(mMenuItems);
        return this;
    }

    //** adjust the side menu visibility
    public void setDrawerOptionsVisibility() {
        Debug.info();
        // When logged out, the menu visibility is left as it was.
        if (UserProfile.isLoggedIn()) {

            // tracking is only offered while the active booking is dispatched
            if (!UserProfile.getInstance().isActiveBookingDispatched()) {
                setDrawerSideMenuTrackingOptionEnabled(false);
            } else {
                setDrawerSideMenuTrackingOptionEnabled(true);
            }

            if (Settings.getInstance().getTranslatedSettings().isLoyaltyEnabled()) {
                setDrawerSideMenuLoyaltyOptionEnabled(true);
            } else {
                setDrawerSideMenuLoyaltyOptionEnabled(false);
            }
        }
    }
    //**
    //** EDIT ADDRESS SCREEN
    //**

    //** shows the edit address screen, allowing the user to set or change the specified address
    public void showEditAddressScreen(Address address) {
        Debug.info();
        // Two fragments are shown in this order on each call.
        EditAddressFragment.show(this);
        EditAddressFragment2.show(this,address);
    }

    //**
    //** DRIVER NOTES SCREEN
    //**

    public void showDriverNoScreen(final String driverDriverNotes) {
        DriverNotesFragment.show(this, driverDriverNotes);
    }

    //**
    //** PROMOTION CODE SCREEN
    //**

    public void showPromotionsScreen(final String promotionCode) {
        PromtionFragment.show(this, promotionCode);
    }

    //**
    //** LOYALTY SCREEN
    //**

    public void showLoyaltyScreen() {
        LoyaltyFragment.show(this);
    }

    //**
    //** DRIVER NOTES SCREEN
    //**

    public void showDriverNotesScreen(final String driverNotes){
        DriverNotesFragment.show(this, driverNotes);
    }


    //**
    //** THREE D SECURE SCREEN
    //**

    //** displays a three-d secure payment validation screen
    public void showThreeDSecureScreen(BookingContent booking) {
        ThreeDSecureFragment.show(this, booking);
    }

    //** displays a three-d secure payment validation screen from the top up screen
    public void showThreeDSecureScreenTopUp(ThreeDSecureContent content) {
        ThreeDSecureFragment.showFromTopUp(this,content);
    }

    //**
    //** SELECT PAYMENT METHOD SCREEN
    //**

    //** bring up the select payment method screen
    public void showSelectPaymentMethod(boolean closeOnSelect, boolean isNationalBooking, boolean loyaltyOn) {
        SelectPaymentMethod.show(this, closeOnSelect, isNationalBooking, loyaltyOn);
    }

    //**
    //** SELECT FLIGHT PICK UP
    //**

    //** show the select flight pickup screen, passing through the chosen airport code and name
    public void showSelectFlightPickupScreen(String selectedAirportIcaoCode, String selectedAirportName) {
        SelectFlightPickupFragment.show(this, selectedAirportIcaoCode, selectedAirportName);
    }

    //**
    //** SELECT ADD PAYMENT MENU
    //**

    public void showSelectAddPayment() {
        SelectAddPaymentFragment.show(this);
    }

    //**
    //** ADD ACCOUNT
    //**

    public void showAddAccount() {
        AddAccountFragment.show(this);
    }

    //**
    //** CUSTOM ADD CREDIT CARD
    //**

    public void showAddCustomCreditCard() {
        CustomAddCreditCardFragment.show(this);
    }

    //**
    //** SELECT PICKUP DATE
    //**

    //** show the select pickup date screen, starting from the specified date
    public void showSelectPickupDate(Calendar initialPickupTimeDate, boolean allow15Minutes) {
        SelectPickupDateFragment.show(this, initialPickupTimeDate, allow15Minutes);
    }

    //**
    //** BOOKING LIST SCREEN
    //**

    public void showBookingListScreen() {
        BookingListFragment.show(this);
    }

    //** USER PROFILE SCREEN
    public void showUserProfile() {
        UserProfileFragment.show(this);
    }

    //**
    //** CHANGE PASSWORD
    //**

    public void showChangePassword() {
        ChangePasswordFragment.show(this);
    }

    //** ABOUT SCREEN
    public void showAboutScreen() {
        AboutFragment.show(this);
    }

    //** CITIES LIST

    public void showCitiesList() {
        CitiesListFragment.show(this);
    }

    //**
    //** LOYALTY LIST SCREEN
    //**

    public void showLoyaltyListScreen() {
        LoyaltyListFragment.show(this);
    }

    //** LOYALTY TOP UP SCREEN
    public void showLoyaltyTopUpScreen() {
        LoyaltyTopUpFragment.show(this);
    }


    //**
    //** DRAWER NAVIGATION RESPONSE
    //**

    //** shows the screen for the given side menu item
    public void showNavigationScreen(int itemId) {
        // itemId is the menu position. The literals 2, 4 and 5 are positions in the same array as
        // the named constants, and an unmatched id does nothing.
        switch (itemId) {
            // navigate to the booking list fragment
            case DEFAULT_BOOKING_ELEMENT_INDEX:
                showBookingListScreen();
                break;
            // navigate to tracking fragment
            case DEFAULT_TRACKING_ELEMENT_INDEX:
                showTrackingScreenLatest();
                break;
            // select payment method
            case 2:
                showSelectPaymentMethod(false, false, false);
                break;
            // select Loyalty List screen
            case DEFAULT_LOYALTY_ELEMENT_INDEX:
                showLoyaltyListScreen();
                break;
            // select User Profile screen
            case 4:
                showUserProfile();
                break;
            // select About screen
            case 5:
                showAboutScreen();
                break;
            // show cities screen
            case DEFAULT_CITIES_LIST_INDEX:
                showCitiesList();
                break;

        }
    }

    //**
    //** ADD DESTINATION FRAGMENT
    //**

    //** displays the address search screen for the destination address
    public void showAddDestinationScreen(Address pickupAddress) {
        AddAddressFragment.show(this, false, pickupAddress);
    }

    //**
    //** BOOKING DETAILS
    //**

    //** shows the booking details screen for the specified booking
    public void showBookingDetailsScreen(BookingContent bookingContent) {
        BookingDetailsFragment.show(this, bookingContent);
    }

    //** lock zoom to a particular level (in map view)
    public void requestLockedZoom(boolean lock){
        if(lock){
            mBus.post(new EVENT_MAP_LOCATION_FOCUS_REQUIRED());
        } else {
            mBus.post(new EVENT_MAP_LOCATION_FOCUS_NO_LONGER_REQUIRED());
        }
    }

    //** internal helper routine for obtaining colours directly from the app resources
    public static int getColour(int colorId){
        return mResources.getColor(colorId);
    }

    //** Enforce the launching of the soft keyboard for data entry
    public void showKeyboard(final View view) {
        showKeyboard(view, 0);
    }

    public void hideKeyboard(final View view) {
        hideKeyboard(view, 0);
    }

    // delay in milliseconds
    public void showKeyboard(final View view, int delay) {
        // Posting to the main looper makes this callable from any thread. The delay is in
        // milliseconds, and even 0 runs only after the current message finishes.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delay);
    }

    // delay in milliseconds
    public void hideKeyboard(final View view, int delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null view is ignored on hide, but showKeyboard passes its view straight
                // through.
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }, delay);
    }

    // jumps to the users current location
    public void setMyLocation() {
        new EVENT_MAP_MOVE_MY_LOCATION();
    }

    /**
     * The backstack listener is registered right away. The interface must therefore already return
     * an activity with a fragment manager.
     */
    public PresentationController(final PresentationInterface presentationInterface) {
        Debug.info();
        mPresentationInterface = presentationInterface;
        setBackstackChangeListener();
    }

    //** returns true if mapViewFragment can be used
    public static boolean canUseMap() {
        return CAN_USE_MAP;
    }

    //** set to true if map view works after a Google Play availability check is performed, otherwise false
    public static void setCanUseMap(boolean canUseMap) {
        // Static, so the result applies to every controller instance.
        CAN_USE_MAP = canUseMap;
    }

}// end of presentation controller
