/*
 * Shows a screen after a booking where the passenger picks a star rating, adds a comment and
 * submits both with the booking id. show() passes the booking event as the "bookingEvent"
 * argument. onCreate reads the booking id from it, and onViewCreated tags each star view with its
 * index and starts the slide-in animation. Tapping a star fills every star up to it. The finish
 * button counts the filled stars, sends the rating and pops the back stack. The back key sets the
 * controller's manual-pop flag and slides the screen out, and the animation's end listener removes
 * the fragment by tag only while that flag is set.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.Settings;

import java.util.List;

@InjectLayout(R.layout.booking_completed)
public class BookingCompletedFragment extends BaseFragment {

    private static final int ANIMATION_DURATION_MS = 300;
    private static final String SCREEN_NAME = PresentationController.ScreenSets.BOOKING_CONFIRMATION.toString();
    private static final String FRAGMENT_TAG = BookingCompletedFragment.class.getSimpleName();
    /**
     * Both star strings are read when the class loads, so the application context must already
     * exist at that point.
     */
    private static String mStarEmpty = ApplicationInstance.getContext().getResources().getString(R.string.iconStarEmpty);
    private static String mStarFull = ApplicationInstance.getContext().getResources().getString(R.string.iconStarFull);
    /**
     * Stays -1 until onCreate reads the booking event.
     */
    private int mBookingId = -1;

    @BindView(R.id.topBitmap)
    public ImageView mTopScreenSegment;

    @BindView(R.id.bottomBitmap)
    public ImageView mBottomScreenSegment;

    @BindView(R.id.booking_completed_screen)
    public View mBookingCompletedScreen;

    @BindView(R.id.bttFinishBooking)
    public CustomButton bttFinishBooking;

    @BindView(R.id.txtPassengerComments)
    public EditText mPassengerComments;

    /**
     * The id order here fixes each view's list index, and that index must match the tag set in
     * onViewCreated.
     */
    @BindViews({R.id.ratingText1, R.id.ratingText2, R.id.ratingText3, R.id.ratingText4, R.id.ratingText5})
    public List<CustomTextView> mRatingText;

    @Override
    public Object getBusContext() {
        return this;
    }

    /**
     * RATING always fills a leading run of stars, so this count is the tapped index plus one. For
     * example, tapping the third star (tag 2) fills three stars and gives 3; with no full star the
     * result is 0.
     */
    private int getStarRating() {
        int starRating = 0;
        for (int i = 0; i < mRatingText.size(); i++) {
            String testString = mRatingText.get(i).getText().toString();
            if (testString.contentEquals(mStarFull)) {
                starRating++;
            }
        }
        return (starRating);
    }

    @OnClick({
            R.id.bttFinishBooking,
            R.id.ratingText1,
            R.id.ratingText2,
            R.id.ratingText3,
            R.id.ratingText4,
            R.id.ratingText5,
    })
    public void onClickHandler(View view) {
        Debug.dumpResourceId(view.getId());
        switch (view.getId()) {
            case R.id.bttFinishBooking:
                ServiceAPI.sendJourneyRating(mBookingId, getStarRating(), mPassengerComments.getText().toString());
                mPresentationController.popBackstack();
                break;
            default:

                // The tag must be the Integer set in onViewCreated; RATING then compares it with
                // each view's list index.
                ButterKnife.apply(mRatingText, RATING, (Integer) view.getTag());
                break;
        }
    }

    @Override
    public void onBackKeyPressed() {
        Debug.info();
        // Key presses that arrive while this screen is not visible are ignored.
        if (isVisible() == true) {
            // only pay attention to the back key press if the fragment is active
            mPresentationController.setManualPopBackStack();
            animateAway(mBookingCompletedScreen);
        }
    }


    // fills every star up to and including the selected one, empties the rest
    private static final ButterKnife.Setter<CustomTextView, Integer> RATING = new ButterKnife.Setter<CustomTextView, Integer>() {
        @Override
        public void set(@NonNull CustomTextView titleView, Integer index, int i) {
            // With index 2, views 0, 1 and 2 get the full star and views 3 and 4 get the empty
            // one.
            if (i <= index) {
                titleView.setText(mStarFull);
            } else {
                titleView.setText(mStarEmpty);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onCreate(savedInstanceState);
        // This needs the arguments that show() sets; without a "bookingEvent" entry the lookup
        // yields null and getBookingId fails.
        AppEvent bookingEvent = (AppEvent) getArguments().getParcelable("bookingEvent");
        mBookingId = bookingEvent.getBookingId();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        Debug.info();
        new EVENT_SET_ACTION_BAR_TITLE(Settings.getInstance().getAppTitle());
        Bundle parameters = new Bundle(getParameters());
        GradientDrawable sd = (GradientDrawable) bttFinishBooking.getBackground();
        // mutate gives this button its own drawable state, so the colour change does not reach
        // other views that share the same background resource.
        sd.mutate();
        sd.setColor(Settings.getInstance().getEmphasisBGColour());
        // The slide-in animates mBookingCompletedScreen whatever view is passed in.
        animateIn(view);
        for (int i = 0; i < mRatingText.size(); i++) {
            // Boxed to Integer, which is the type onClickHandler casts the tag back to.
            mRatingText.get(i).setTag(i);
        }

    }

    public static void show(PresentationController presentationController, AppEvent bookingEvent) {

        Debug.info();
        BaseFragment bccf = new BookingCompletedFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("bookingEvent", bookingEvent);
        bccf.setArguments(arguments);

        // The controller is expected to call getFragmentTransaction, which puts this fragment into
        // fragment_container and onto the back stack.
        presentationController.showFragment(bccf);
    }


    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm) {
        // Adding to the back stack under FRAGMENT_TAG is what lets popBackstack and
        // remotePopBackstack return to the previous screen.
        return (fm.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG));
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm) {
        Debug.info("popping the backstack...");
        // Removal is done by popping the back stack through the controller, so no transaction is
        // returned to the caller.
        mPresentationController.popBackstack();

        return null;
    }

    @Override
    public String getFragmentTag() {
        return (FRAGMENT_TAG);
    }




    /////////////////////////////////////////////////////////////////////
    // Animations
    /////////////////////////////////////////////////////////////////////
    private void animateIn(View view) {
        Debug.info();

        // The screen slides in from the right over ANIMATION_DURATION_MS and fades in at the same
        // time.
        new AnimationBuilder()
                .with(mBookingCompletedScreen)
                .animateFromRight(ANIMATION_DURATION_MS, mBookingCompletedScreen)
                .withAlpha()
                .perform();
    }

    private void animateAway(View view) {
        Debug.info();

        new AnimationBuilder()
                .with(mBookingCompletedScreen)
                .animateToRight(ANIMATION_DURATION_MS, mBookingCompletedScreen)
                .animateAwayTopListener(new com.ralvirex.premiumapp3.utils.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Debug.info();
                        // Only a removal started from onBackKeyPressed, which set the flag, leads
                        // to the fragment being removed by its tag here.
                        if (mPresentationController.isManualPopBackStack() == true) {
                            // only handle the button triggered event...
                            mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                        }
                    }
                }).perform();
    }
}
