/*
 * Runs a 3-D Secure card authentication step inside a WebView, for either a booking or a top-up
 * payment. show or showFromTopUp packs the source enum and its payload into arguments, onCreate
 * reads them back, and onViewCreated configures the WebView, loads a pre-auth message page and
 * slides the screen in. Pressing continue posts PaReq and AcsUrl as a form to the 3-D Secure post
 * page. mClient then inspects each finished page URL for marker substrings and, on success or
 * failure, slides the screen away, pops the fragment and constructs a follow-up event. mSource
 * decides which payload and which markers are used at every step.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_PLACE_BOOKING_AFTER_3D_SECURE;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_THREE_D_SECURE_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreeDSecureContent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@InjectLayout(R.layout.three_d_secure_screen)
public class ThreeDSecureFragment extends BaseFragment
{
    /**
     * Consts
     */
    public static final String FRAGMENT_TAG = ThreeDSecureFragment.class.getSimpleName();
    /**
     * Argument keys shared by the two show methods and onCreate. A payload is read back only under
     * the key that matches the source stored under PAYMENT_SOURCE_KEY.
     */
    public static final String BOOKING_CONTENT_KEY = "BOOKING_CONTENT";
    public static final String PAYMENT_SOURCE_KEY = "PAYMENT_SOURCE";
    public static final String TOP_UP_CONTENT_KEY = "TOP_UP_CONTENT";

    /**
     * Chooses which payload field gets filled and which pair of URL markers mClient tests.
     */
    public enum ThreeDSecureSource
    {
        BOOKING,
        TOP_UP
    }

    /**
     * Used for both the slide-in and the slide-away animation.
     */
    public static final int ANIMATION_DURATION_MS = 300;

    /**
     * Matched with contains against every finished URL in BOOKING mode: "termurl" means failure
     * and "ViewBooking" means success. The failure marker is tested first, so a URL containing
     * both counts as a failure.
     */
    private static final String SAGE_PAY_UNAUTHORIZED_BOOKING = "termurl";
    private static final String SAGE_PAY_AUTHORIZED_BOOKING = "ViewBooking";

    /**
     * TOP_UP counterparts of the booking markers, tested in the same order.
     */
    private static final String SAGE_PAY_UNAUTHORIZED_LOYALTY = "SagePayUnauthorized";
    private static final String SAGE_PAY_AUTHORIZED_LOYALTY = "SagePayAuthorized";

    /**
     * Views
     */
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.rl3DSecureScreen)
    View mRootView;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.wv3DSecurePage)
    WebView wv3DSecurePage;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.bttContinue)
    CustomButton bttContinue;

    /**
     * Values
     */
    private BookingContent mBooking;
    /**
     * onCreate sets only the payload field that matches mSource, so the other one stays null.
     */
    private ThreeDSecureSource mSource;
    private ThreeDSecureContent mPaymentContent;

    /**
     * Bindable values
     */
    @SuppressWarnings("WeakerAccess")
    @BindString(R.string.three_d_secure_title)
    String SCREEN_TITLE;

    @SuppressWarnings("WeakerAccess")
    @BindString(R.string.three_d_secure_title)
    String DIALOGUE_TITLE;

    @SuppressWarnings("WeakerAccess")
    @BindString(R.string.three_d_secure_authorisation_failed_message)
    String AUTHORISATION_FAILED;

    @SuppressWarnings("WeakerAccess")
    @BindString(R.string.three_d_secure_dialogue_close)
    String DIALOGUE_CLOSE;

    /**
     * Every page start shows the waiting overlay, and every finish dismisses it before the URL
     * check runs. A finished page with no marker leaves the screen as it is, so intermediate pages
     * of the authentication flow simply stay on display.
     */
    private WebViewClient mClient = new WebViewClient()
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
            // Example: in BOOKING mode, a finished URL containing "ViewBooking" but not "termurl"
            // takes the success branch below. In TOP_UP mode, only the loyalty markers are looked
            // at.
            switch (mSource)
            {
                case TOP_UP:

                    if (url.contains(SAGE_PAY_UNAUTHORIZED_LOYALTY))
                    {
                        // Every exit path calls setManualPopBackStack first and pops the fragment
                        // only in onAnimationEnd, after the slide-out has finished.
                        mPresentationController.setManualPopBackStack();

                        animateAway(new AnimationListener()
                            {
                                @Override
                                public void onAnimationEnd(Animator animation)
                                {
                                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                                    // After the pop, builds a warning dialog event from the
                                    // dialogue title, the failure message and the close-button
                                    // resource ids.
                                    new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.three_d_secure_dialogue_title,
                                                                     R.string.three_d_secure_authorisation_failed_message,
                                                                     R.string.three_d_secure_dialogue_close,
                                                                     CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
                                }
                            }
                        );
                    }
                    else if (url.contains(SAGE_PAY_AUTHORIZED_LOYALTY))
                    {
                        // Hiding the web view right away keeps the final page out of sight while
                        // the screen slides out.
                        wv3DSecurePage.setVisibility(View.INVISIBLE);
                        mPresentationController.setManualPopBackStack();

                        animateAway(new AnimationListener()
                            {
                                @Override
                                public void onAnimationEnd(Animator animation)
                                {
                                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                                    // A successful top-up ends only by constructing the success
                                    // event after the pop.
                                    new EVENT_TOP_UP_THREE_D_SECURE_SUCCESS();
                                }
                            }
                        );
                    }

                    break;

                case BOOKING:
                    if (url.contains(SAGE_PAY_UNAUTHORIZED_BOOKING))
                    {
                        mPresentationController.setManualPopBackStack();

                        animateAway(new AnimationListener()
                            {
                                @Override
                                public void onAnimationEnd(Animator animation)
                                {
                                    // Failure for a booking is handled exactly like failure for a
                                    // top-up: pop, then the same warning dialog event.
                                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                                    new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.three_d_secure_dialogue_title,
                                                                     R.string.three_d_secure_authorisation_failed_message,
                                                                     R.string.three_d_secure_dialogue_close,
                                                                     CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
                                }
                            }
                        );
                    }
                    else if (url.contains(SAGE_PAY_AUTHORIZED_BOOKING))
                    {
                        wv3DSecurePage.setVisibility(View.INVISIBLE);
                        mPresentationController.setManualPopBackStack();

                        animateAway(new AnimationListener()
                            {
                                @Override
                                public void onAnimationEnd(Animator animation)
                                {
                                    // Order after a successful booking: mark the booking as in
                                    // progress, pop the fragment, request a refresh for its id,
                                    // then construct the place-booking event with the same
                                    // booking.
                                    LocationClient.getInstance().setInProgressBooking(mBooking);
                                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                                    ServiceAPI.sendRefreshBooking(mBooking.getBookingId());
                                    new EVENT_PLACE_BOOKING_AFTER_3D_SECURE(mBooking);
                                }
                            }
                        );
                    }
                    break;

                default:
            }
        }
    };

    /*--------------------------------------------------------------------------------*/
    /**
     * Basic Fragment Methods
     */
    /*--------------------------------------------------------------------------------*/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null, which show and showFromTopUp guarantee. A null source
        // leaves both payload fields null.
        mSource = (ThreeDSecureSource) getArguments().getSerializable(PAYMENT_SOURCE_KEY);

        if (mSource != null)
        {
            switch (mSource)
            {
                case BOOKING:
                    mBooking = getArguments().getParcelable(BOOKING_CONTENT_KEY);
                    break;

                case TOP_UP:
                    mPaymentContent = getArguments().getParcelable(TOP_UP_CONTENT_KEY);
                    break;

                default:
            }
        }
    }

    @Override
    public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm)
    {
        // replace swaps out whatever sits in fragment_container, and addToBackStack under
        // FRAGMENT_TAG lets a later pop restore it.
        FragmentTransaction ft = fm
                .beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);

        return ft;
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm)
    {
        // Pops the top back-stack entry directly and returns null, so the caller gets no
        // transaction to commit.
        fm.popBackStack();
        return null;
    }

    @Override
    public Object getBusContext()
    {
        return this;
    }

    /*--------------------------------------------------------------------------------*/
    /**
     * View binders
     */
    /*--------------------------------------------------------------------------------*/
    @OnClick(R.id.bttContinue)
    public void onContinue_Click(View v)
    {
        // Continue starts the real post. The page loaded in onViewCreated is only the pre-auth
        // message.
        load3DSecurePage();
    }

    /*--------------------------------------------------------------------------------*/
    /**
     * Public Methods
     */
    /*--------------------------------------------------------------------------------*/
    public static void show(PresentationController presentationController, BookingContent booking)
    {
        // Stores the BOOKING source and the booking parcelable, which onCreate reads back once the
        // controller shows the fragment.
        Bundle parameters = new Bundle();
        parameters.putSerializable(PAYMENT_SOURCE_KEY, ThreeDSecureSource.BOOKING);
        parameters.putParcelable(BOOKING_CONTENT_KEY, booking);

        ThreeDSecureFragment paymentFragment = new ThreeDSecureFragment();
        paymentFragment.setArguments(parameters);
        presentationController.showFragment(paymentFragment);
    }

    public static void showFromTopUp(PresentationController presentationController, ThreeDSecureContent threeDSecureContent)
    {
        // Same as show, but with the TOP_UP source and the top-up content under its own key.
        Bundle parameters = new Bundle();
        parameters.putSerializable(PAYMENT_SOURCE_KEY, ThreeDSecureSource.TOP_UP);
        parameters.putParcelable(TOP_UP_CONTENT_KEY, threeDSecureContent);

        ThreeDSecureFragment paymentFragment = new ThreeDSecureFragment();
        paymentFragment.setArguments(parameters);
        presentationController.showFragment(paymentFragment);
    }

    /*--------------------------------------------------------------------------------*/
    /**
     * Layout Update
     */
    /*--------------------------------------------------------------------------------*/

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Constructs the action-bar title event with SCREEN_TITLE, which is already bound from
        // resources at this point.
        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);

        // The client is attached before the first loadUrl, so the pre-auth page load also drives
        // the progress overlay and the URL checks.
        wv3DSecurePage.setWebViewClient(mClient);
        wv3DSecurePage.getSettings().setJavaScriptEnabled(true);
        wv3DSecurePage.getSettings().setBuiltInZoomControls(true);
        wv3DSecurePage.getSettings().setSupportZoom(true);
        wv3DSecurePage.getSettings().setLoadWithOverviewMode(true);

        // Initially we load a message from SagePay
        String url = Settings.getInstance().getTranslatedSettings().getSagePreAuthMessageURL();
        // The message URL comes from the translated settings held by the Settings singleton.
        wv3DSecurePage.loadUrl(url);

        animateIn();
    }

    private void load3DSecurePage()
    {
        // GONE removes the button from the layout, so continue cannot be pressed again to post a
        // second time.
        bttContinue.setVisibility(View.GONE);

        // These stay empty for any source the switch does not handle.
        String pa_req = "";
        String acs_url = "";
        String three_d_secure_url = "";

        switch (mSource)
        {
            case TOP_UP:
                // Backslashes are removed, and each space becomes '+'. The value is URL-encoded
                // when the form body is built below.
                pa_req = mPaymentContent.paReq.replace("\\","").replace(" ", "+");
                // Only backslashes are removed from the URLs. For example, "a\/b" becomes "a/b".
                acs_url = mPaymentContent.acsUrl.replace("\\","");
                three_d_secure_url = mPaymentContent.threeDSecurePostPage.replace("\\","");

                // A non-empty loyaltyEmail is appended as an extra path segment. For example, post
                // page "P" with email "e" gives "P/e".
                if (mPaymentContent.loyaltyEmail != null && !mPaymentContent.loyaltyEmail.equals(""))
                    three_d_secure_url += "/" + mPaymentContent.loyaltyEmail;

                break;

            case BOOKING:
                // Booking mode reads the same three values from the booking's 3-D Secure result
                // and appends no email segment.
                pa_req = mBooking.getThreeDSecureResult().getPaReq().replace("\\","").replace(" ", "+");
                acs_url = mBooking.getThreeDSecureResult().getAcsUrl().replace("\\","");
                three_d_secure_url = mBooking.getThreeDSecureResult().getThreeDSecurePostPage().replace("\\","");
                break;

            default:
        }

        // Builds a form body such as "PaReq=ab%2Bc&AcsUrl=<acs>". Both values are URL-encoded.
        byte[] bytesUTF8 = null;
        try
        {
            // The '+' characters produced from spaces are encoded again here. For example, "a b"
            // becomes "a+b" and then "a%2Bb", so the server receives literal plus signs where the
            // spaces were.
            String three_d_secure_information = String.format("PaReq=%s&AcsUrl=%s",
                    URLEncoder.encode(pa_req, "UTF-8"), URLEncoder.encode(acs_url, "UTF-8"));
            bytesUTF8 = three_d_secure_information.getBytes("UTF-8");
            // The UTF-8 bytes become the body of a POST to three_d_secure_url, and the pages that
            // follow are checked by mClient.
            wv3DSecurePage.postUrl(three_d_secure_url, bytesUTF8);
        }
        catch (UnsupportedEncodingException e)
        {
        }
    }

    /*--------------------------------------------------------------------------------*/
    /**
     * Animation
     */
    /*--------------------------------------------------------------------------------*/
    private void animateIn()
    {
        Debug.info();
        // The root starts invisible so it does not show in its final position before the slide
        // from the right begins.
        mRootView.setVisibility(View.INVISIBLE);

        new AnimationBuilder()
                .with(mRootView)
                .animateFromRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .perform();
    }

    /**
     * Slides the root out to the right while fading it, then runs onFinish. Every caller pops the
     * fragment in that callback.
     */
    private void animateAway(AnimationListener onFinish)
    {
        new AnimationBuilder()
                .with(mRootView)
                .animateToRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .animateAwayTopListener(onFinish)
                .perform();
    }

    /**
     * Plain exit that pops the fragment and raises no result event. The back key uses it.
     */
    private void animateAway()
    {
        animateAway(new AnimationListener()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                        }
                    }
        );
    }

    @Override
    public void onBackKeyPressed()
    {
        // Does nothing unless the fragment is visible, so a hidden fragment does not start the
        // exit animation or the pop.
        if (isVisible())
        {
            mPresentationController.setManualPopBackStack();
            animateAway();
        }
    }
}
