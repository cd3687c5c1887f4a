/*
 * Shows a confirmed booking. It fills the summary views from a BookingContent and hosts a
 * MiniMapFragment child whose snapshot becomes a blurred map tile with a circular cut-out. Its
 * buttons let the user finish or track, close, show pickup instructions, cancel, or call. The
 * booking arrives through an EVENT_GET_IN_PROGRESS_BOOKING subscription, and updateView runs from
 * both that handler and onViewCreated, so whichever comes second renders the screen. Showing and
 * hiding the pickup overlay switches the presentation controller between manual and automatic
 * back-stack popping, and onBackKeyPressed depends on that. A cancellation is confirmed in a
 * dialog, sent through ServiceAPI, and its response event dismisses the progress screen.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_IN_PROGRESS_BOOKING;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_MINI_MAP_READY;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.BlurBuilder;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

@InjectLayout(R.layout.booking_confirmation)
public class BookingConfirmationFragment extends BaseFragment
{
    /**
     * These fields are public because the generated binder assigns them directly and sets them to
     * null on unbind.
     */
    @BindView(R.id.bookingConfirmedButtonLayout) public View mBookingConfirmedButtonLayout;
    @BindView(R.id.txtTimeToday) public CustomTextView mTxtTimeToday;
    @BindView(R.id.txtThankYou) public CustomTextView mTxtThankYou;
    @BindView(R.id.mainContainer) public RelativeLayout mMainContainer;
    @BindView(R.id.miniMapDetailsTitle) public TextView mMiniMapTitle;
    @BindView(R.id.location_map) public View mMiniMapLocation;
    @BindView(R. id.mapTile) public ImageView mMapTile;
    @BindView(R. id.mapTile2) public ImageView mMapTile2;
    @BindView(R.id.job_a_text) public CustomTextView mTxtJobAText;
    @BindView(R.id.job_b_text) public CustomTextView mTxtJobBText;
    @BindView(R.id.txtBookingReference) public CustomTextView mTxtBookingReference;
    @BindView(R.id.txtVendor) public CustomTextView mTxtVendor;
    @BindView(R.id.bttBookingConfirmedCancelBooking) public CustomButton bttCancelBooking;
    @BindView(R.id.bttBookingConfirmedProblemCallUs) public CustomButton bttProblemCallUs;
    @BindView(R.id.bttFinishBooking) public CustomButton bttFinishBooking;
    @BindView(R.id.bttClose) public CustomButton bttClose;
    @BindView(R.id.bttPickupDetails) public CustomButton bttPickupDetails;
    @BindView(R.id.rlPickupDetailsOverlay) public View rlPickupDetailsOverlay;
    @BindView(R.id.txtInstructions) public TextView txtInstructions;
    @BindView(R.id.txtChangeDestinationWarning) public CustomTextView txtChangeDestinationWarning;

    /**
     * The binder fills these from resources at bind time, so they are available from onViewCreated
     * onward.
     */
    @BindString(R.string.booking_confirmation_screen_title) public String SCREEN_TITLE;
    @BindString(R.string.booking_confirmation_screen_today) public String TIME_TEXT;
    @BindString(R.string.booking_list_screen_as_directed) public String AS_DIRECTED;
    @BindString(R.string.booking_confirmation_screen_reference) public String REFERENCE;
    @BindString(R.string.booking_list_screen_next_booking) public String MINI_MAP_TITLE;
    @BindString(R.string.booking_confirmation_airport_pickup_finish_button_text) public String AIRPORT_PICKUP_FINISH_BUTTON_TEXT;
    @BindString(R.string.booking_confirmation_pickup_details) public String AIRPORT_PICKUP_BUTTON_DESCRIPTION;
    @BindString(R.string.booking_confirmation_screen_track_booking_text) public String TRACK;

    /**
     * Set only when updateView adds a new mini map, so it stays null if a child already occupies
     * location_map.
     */
    private MiniMapFragment mMiniMapChildFragment;
    private static final String SCREEN_NAME = PresentationController.ScreenSets.BOOKING_CONFIRMATION.toString();
    private static final String FRAGMENT_TAG = BookingConfirmationFragment.class.getSimpleName();
    /**
     * Null until the in-progress booking event arrives. Most click paths and updateView check it
     * first.
     */
    private BookingContent mBookingContent = null;
    /**
     * The pickup overlay uses the same duration to fade in and out.
     */
    private static final int ANIMATION_DURATION_MS = 300;


    /**
     * One handler serves all six buttons and switches on the clicked view's id.
     */
    @OnClick({R.id.bttFinishBooking, R.id.bttClose, R.id.bttPickupDetails,
            R.id.bttPickupDetailsClose, R.id.bttBookingConfirmedCancelBooking, R.id.bttBookingConfirmedProblemCallUs})
    public void onClickHandler (View view)
    {
        Debug.dumpResourceId(view.getId());

        switch (view.getId())
        {
            case R.id.bttFinishBooking:
                // Without vehicle details there is nothing to track, so Finish just leaves the
                // screen. Otherwise it closes the overlay and jumps to tracking, the same sequence
                // as the skip-confirm path in updateView.
                if (mBookingContent == null || mBookingContent.getVehicleDetails() == null)
                {
                    mPresentationController.popBackstack();
                }
                else
                {
                    hidePickupDetails();
                    mPresentationController.setManualPopBackStack();
                    rlPickupDetailsOverlay.setVisibility(View.GONE);
                    mPresentationController.popBackstack();
                    mPresentationController.showTrackingScreenBasedOnBookingRecord(mBookingContent);
                }
                break;

            case R.id.bttClose:
                mPresentationController.popBackstack();
                break;

            case R.id.bttPickupDetails:
                showPickupDetails();
                break;

            case R.id.bttPickupDetailsClose:
                hidePickupDetails();
                break;

            case R.id.bttBookingConfirmedCancelBooking:
                // Cancel does nothing until a booking has arrived.
                if (mBookingContent != null)
                    showConfirmCancelBookingDialog();
                break;

            case R.id.bttBookingConfirmedProblemCallUs:
                // Calling works only once vehicle details exist.
                if (mBookingContent != null && mBookingContent.getVehicleDetails() != null)
                {
                    String driverNumber;

                    if (mBookingContent.getVehicleDetails() == null)
                        driverNumber = null;
                    else
                        driverNumber = mBookingContent.getVehicleDetails().getDriverTelephoneNumber();

                    // The driver is called only when the booking is Dispatched or VehicleArrived
                    // and the number is non-empty. Otherwise the vendor is called, or the
                    // one-argument overload is used when the vendor phone is empty. Example: a
                    // Dispatched booking with an empty driver number calls the vendor phone.
                    if ((mBookingContent.getBookingStatus() == BookingStatus.Dispatched || mBookingContent.getBookingStatus() == BookingStatus.VehicleArrived) &&
                            (driverNumber != null && !driverNumber.equals("")))

                    {
                        mPresentationController.callTelephoneNumber(getContext(), driverNumber);
                    } else
                    {
                        if (mBookingContent.getVendorPhone() == null || mBookingContent.getVendorPhone().equals(""))
                            mPresentationController.callTelephoneNumber(getContext());
                        else
                            mPresentationController.callTelephoneNumber(getContext(), mBookingContent.getVendorPhone());
                    }
                }
                break;
        }
    }


    private void showPickupDetails()
    {
        // Fades the overlay from fully transparent to opaque over ANIMATION_DURATION_MS.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(ANIMATION_DURATION_MS);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Manual back-stack popping is switched on only after the fade finishes, so a back
                // press during the fade still follows the automatic mode.
                rlPickupDetailsOverlay.setVisibility(View.VISIBLE);
                mPresentationController.setManualPopBackStack();
                rlPickupDetailsOverlay.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        rlPickupDetailsOverlay.startAnimation(alphaAnimation);
        // The overlay is made visible immediately so the fade can be seen. onAnimationEnd sets the
        // same visibility again.
        rlPickupDetailsOverlay.setVisibility(View.VISIBLE);
    }


    private void hidePickupDetails()
    {
        // Fades from opaque to transparent. The overlay becomes GONE only in onAnimationEnd, so it
        // stays on screen while it fades unless a caller hides it at once.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(ANIMATION_DURATION_MS);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                rlPickupDetailsOverlay.setVisibility(View.GONE);
                // Automatic popping is restored once the overlay is gone. Callers that set manual
                // popping right after calling this have that setting overwritten when the fade
                // ends.
                mPresentationController.setAutoPopBackStack();
                rlPickupDetailsOverlay.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        // Unlike showPickupDetails, this does not change visibility up front. The listener does
        // that at the end.
        rlPickupDetailsOverlay.startAnimation(alphaAnimation);
    }


    @Override
    public Object getBusContext()
    {
        // The fragment itself is returned as the bus context, which is the object holding the
        // @Subscribe handlers in this class.
        return this;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        Debug.info();

        super.onCreate(savedInstanceState);
    }


    @Subscribe
    public void handleGetCurrentInProgressBooking(EVENT_GET_IN_PROGRESS_BOOKING event)
    {
        // Each event replaces the current booking and adds it to the user profile. If the view
        // does not exist yet, updateView does nothing, and onViewCreated renders it later.
        mBookingContent=event.getBooking();
        UserProfile.getInstance().addBookingToUserProfile(mBookingContent);
        updateView();
    }


    private void handleDisplayOfMapTile()
    {
        Debug.info();

        // With no booking the whole main container is hidden. Otherwise every summary field is
        // filled from mBookingContent.
        if (mBookingContent != null)
        {
            mMainContainer.setVisibility(View.VISIBLE);

            // Builds text such as "<formatted date> at <24-hour time>" from the same local pickup
            // date.
            mTxtTimeToday.setText(Utility.getFormattedDate(mBookingContent.getLocalPickupDate())+" at "+Utility.get24HourTimeFromDate(mBookingContent.getLocalPickupDate()));

            // The from-address is dereferenced without a check, so it must be non-null whenever a
            // booking is present.
            mTxtJobAText.setText(mBookingContent.getFromAddress().getAddressFirstLine());

            // A booking without a destination shows the AS_DIRECTED string in place of an address.
            if (mBookingContent.getToAddress() != null)
                mTxtJobBText.setText(mBookingContent.getToAddress().getAddressFirstLine());
            else
                mTxtJobBText.setText(AS_DIRECTED);

            // REFERENCE is prefixed directly, with no separator added, to the short booking
            // reference.
            mTxtBookingReference.setText(REFERENCE + mBookingContent.getBookingReferenceShort());

            // For vendor ids that differ from the compared value, the vendor name is shown and the
            // view's height is set to WRAP_CONTENT so the text has room.
            if( mBookingContent.getVendorId() != Integer.valueOf("71392"))
            {
                mTxtVendor.setText(mBookingContent.getVendorName());
                ViewGroup.LayoutParams layoutParams = mTxtVendor.getLayoutParams();
                layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                mTxtVendor.setLayoutParams(layoutParams);
            }

            mMiniMapTitle.setText(MINI_MAP_TITLE);

            mBookingConfirmedButtonLayout.setVisibility(View.VISIBLE);
        }
        else
            mMainContainer.setVisibility(View.GONE);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        Debug.info();

        // Creates the title event with SCREEN_TITLE. The instance is not kept.
        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);

        // This is the view-side trigger. The booking-event handler is the other, and either may
        // come first.
        updateView();
    }


    /**
     * Runs from both onViewCreated and the booking event. It does work only when both
     * mMainContainer and mBookingContent are set, and a MiniMapFragment is added to location_map
     * only when none is there yet.
     */
    private void updateView()
    {
        // Both the bound views and a booking are needed, so this returns silently until both
        // exist.
        if (mMainContainer != null && mBookingContent != null)
        {
            Bundle bundle = new Bundle();
            bundle.putParcelable(GetAppBestOfferConfirm.MetaData.BEST_OFFER_RESULT, mBookingContent);

            // The lookup by container id prevents a second mini map when updateView runs again,
            // for example on a later booking event.
            if (getChildFragmentManager().findFragmentById(R.id.location_map) == null)
            {
                mMiniMapChildFragment = new MiniMapFragment();
                mMiniMapChildFragment.setArguments(bundle);

                getChildFragmentManager().beginTransaction().
                        add(R.id.location_map, mMiniMapChildFragment).
                        commit();
            }

            handleDisplayOfMapTile();

            // When a pickup message exists, the pickup button appears, the finish button gets the
            // airport label, and the overlay text is the message. Otherwise the pickup button is
            // hidden.
            if (!Utility.StringIsNullOrEmpty(mBookingContent.getPickupMessage()))
            {
                bttPickupDetails.setVisibility(View.VISIBLE);
                bttFinishBooking.setText(AIRPORT_PICKUP_FINISH_BUTTON_TEXT);
                txtInstructions.setText(mBookingContent.getPickupMessage());
            }
            else
            {
                bttPickupDetails.setVisibility(View.GONE);
            }

            // Vehicle details either skip this screen straight to tracking, when the skip-confirm
            // setting is on, or relabel Finish as TRACK. TRACK is set after the airport label, so
            // it wins when both apply.
            if (mBookingContent.getVehicleDetails() != null)
            {
                if (Settings.getInstance().getTranslatedSettings().isSkipConfirmBooking())
                {
                    hidePickupDetails();
                    mPresentationController.setManualPopBackStack();
                    rlPickupDetailsOverlay.setVisibility(View.GONE);
                    mPresentationController.popBackstack();
                    mPresentationController.showTrackingScreenBasedOnBookingRecord(mBookingContent);
                }
                else
                    bttFinishBooking.setText(TRACK);
            }
            else
                bttClose.setVisibility(View.GONE);

            // The warning is shown for national bookings. No path here hides it again.
            if(mBookingContent.isNational())
                txtChangeDestinationWarning.setVisibility(View.VISIBLE);

            if (mBookingContent.isAsap())
            {
                // ASAP bookings get a different thank-you text from a string resource.
                mTxtThankYou.setText(R.string.booking_confirmation_screen_will_be_notified);
            }
        }
    }


    /**
     * Builds a new instance with the booking stored under the BEST_OFFER_RESULT key in its
     * arguments, then hands it to the presentation controller to display.
     */
    public static void show(PresentationController presentationController, BookingContent content)
    {
        BaseFragment fragment = new BookingConfirmationFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(GetAppBestOfferConfirm.MetaData.BEST_OFFER_RESULT, content);
        fragment.setArguments(bundle);

        presentationController.showFragment(fragment);
    }


    public static void show(PresentationController presentationController, GetAppBestOfferConfirm bookingConfirm)
    {
        // Unwraps payload.content and delegates to the BookingContent overload.
        show(presentationController, bookingConfirm.payload.content);
    }


    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager)
    {
        // Replaces whatever is in fragment_container and records a back-stack entry named
        // FRAGMENT_TAG, so popping it returns to the previous screen.
        return fragmentManager.beginTransaction().addToBackStack(FRAGMENT_TAG).replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }


    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager)
    {
        Debug.info("popping the backstack...");

        // Removal pops the back stack directly and returns null, so the caller gets no transaction
        // to commit.
        mPresentationController.popBackstack();

        return null;
    }


    @Override
    public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }



    public void performCrop(Bitmap bitmap)
    {
        // Corner radius is one sixteenth of the shorter side, using integer division. Example: a
        // 300x200 bitmap gives min 200 and radius 12, since 200/16 truncates.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        int min = Math.min(bitmap.getHeight(), bitmap.getWidth());

        drawable.setCornerRadius(min / 16);

        // The rounded drawable replaces the blurred bitmap set in renderBitmap and makes the tile
        // visible.
        mMapTile.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mMapTile.setImageDrawable(drawable);
        mMapTile.setVisibility(View.VISIBLE);
    }

    public static  Bitmap GetBitmapClippedCircle(Bitmap bitmap) {

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final Path path = new Path();
        // Each value divides by 100 before multiplying, so it truncates to whole hundredths.
        // Example: width 500 and height 250 give centerX 400, centerY 80 and radius 60.
        int centerYPath = ( height / 100 ) * 40;
        int centerXPath = (width / 100) * 80;
        int radius =  ( height / 100 ) * 30;
       // The radius is capped at the bitmap width. The circle is centred at 80% across and 40%
       // down.
       path.addCircle(centerXPath,centerYPath, Math.min(width, radius), Path.Direction.CCW);

        final Canvas canvas = new Canvas(outputBitmap);
        // The clip is set before drawing, so only pixels inside the circle are copied. The rest of
        // the new ARGB_8888 bitmap stays transparent.
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return outputBitmap;
    }

    private void renderBitmap()
    {
        // Copies the mini map's static bitmap into a mutable ARGB_8888 bitmap. That bitmap must be
        // non-null when the map-ready event fires.
        Bitmap bitmap = MiniMapFragment.mBitmap.copy( Bitmap.Config.ARGB_8888 ,true);
        Bitmap clippedCircularBitmap =  GetBitmapClippedCircle(bitmap);
        // The blur uses the full copy, not the clipped circle, so the tile behind shows the whole
        // map blurred.
        Bitmap blurBitmap = BlurBuilder.blur(ApplicationInstance.getContext(), bitmap);

        mMapTile.setImageBitmap(blurBitmap);
        // Tints the blurred tile with translucent white using SRC_ATOP, so the tint applies only
        // where the image has pixels.
        mMapTile.setColorFilter(0x60ffffff, PorterDuff.Mode.SRC_ATOP);
        mMapTile2.setImageBitmap(bitmap);
        mMapTile2.setImageBitmap(clippedCircularBitmap);

        // The crop waits until the tile has been laid out and is about to draw, so the drawing
        // cache holds the tile's real size.
        mMapTile.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // The listener removes itself first, so the crop runs once per renderBitmap call.
                mMapTile.getViewTreeObserver().removeOnPreDrawListener(this);
                Debug.info(); // cropping after layout

                mMapTile.buildDrawingCache();
                Bitmap bitmap = mMapTile.getDrawingCache();
                performCrop(bitmap);

                // Returning false cancels this draw pass. The next pass draws the rounded drawable
                // that performCrop has just set.
                return false;
            }
        });
    }


    private void showConfirmCancelBookingDialog()
    {
        // Shows a two-button question dialog built from the remove-booking strings. Only
        // confirming does anything, and the last argument passes null as the second listener.
        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_confirmation_remove_booking,
                                            R.string.booking_confirmation_remove_booking_query,
                                            R.string.booking_confirmation_remove_booking_yes,
                                            R.string.booking_confirmation_remove_booking_no,
                                            CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON,
                                            CustomMessageDialogFragment.DIALOG_PURPOSE.QUESTION,
                                            false,
                                            false,
                                            -1,
                                            new CustomMessageDialogFragment.OnConfirmListener()
                                            {
                                                @Override
                                                public void onConfirm(String inputText)
                                                {
                                                    // The screen is popped before the request is sent.
                                                    // The response is handled by
                                                    // handleBookingCancellation, which pops again only
                                                    // if this fragment is still resumed.
                                                    mPresentationController.popBackstack();
                                                    ServiceAPI.sendBookingCancellationRequest(mBookingContent.getBookingId());
                                                }
                                            },
                                            null);
    }


    @Subscribe
    public void handleMiniMapReady(EVENT_UI_MINI_MAP_READY unused)
    {
        Debug.info();

        // After the snapshot is drawn into the tiles, the live map view is made INVISIBLE, which
        // keeps its layout space.
        renderBitmap();
        mMiniMapLocation.setVisibility(View.INVISIBLE);
    }


    @Subscribe
    public void handleBookingCancellation(EVENT_BOOKING_CANCELLATION_RESPONSE result)
    {
        Debug.info();

        // The waiting screen is dismissed on every response, whatever the result.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        // Pops only while resumed, because a reply can arrive after the screen was left on
        // confirming the cancellation.
        if (isResumed())
            mPresentationController.popBackstack();
    }


    @Override
    public void onBackKeyPressed()
    {
        // While the pickup overlay is visible, back closes the overlay instead of leaving the
        // screen. It is hidden at once, although the fade-out's end listener will later set
        // automatic popping.
        if (rlPickupDetailsOverlay.getVisibility() == View.VISIBLE)
        {
            hidePickupDetails();
            mPresentationController.setManualPopBackStack();
            rlPickupDetailsOverlay.setVisibility(View.GONE);
        }
        else
        {
            // Automatic popping is set before the base class handles back, so that handling pops
            // this screen normally.
            mPresentationController.setAutoPopBackStack();

            super.onBackKeyPressed();
        }
    }
}
