/*
 * Shows a snackbar-style panel in response to bus events, registering on the shared bus in
 * onCreate and unregistering in onDestroy. onCreateView inflates the layout named by the class's
 * @InjectLayout annotation and binds the views. A show event maps the snackbar length constant to
 * an auto-hide delay and then calls animateIn. If the panel is already visible, animateIn first
 * animates it out and calls itself again. Otherwise it fills in the views, animates them in, and
 * posts animateAwayRunnable on the Handler after the delay. A hide event animates the panel away
 * at once.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_SNACKBAR;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_SNACKBAR;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.squareup.otto.Subscribe;

@InjectLayout(R.layout.snackbar_layout)
public class CustomSnackBarFragment extends DialogFragment
{

    /**
     * Auto-hide delays in milliseconds, as postDelayed expects, so LENGTH_SHORT hides the bar 5
     * seconds after its entrance ends.
     */
    private static final int SNACK_VISUALISATION_SHORT = 5000;
    private static final int SNACK_VISUALISATION_LONG = 10000;
    /**
     * Zero means the bar never hides itself, because animateIn posts the runnable only when the
     * delay is greater than 0.
     */
    private static final int SNACK_VISUALISATION_INDEFINATE = 0;
    /**
     * Length passed to AnimationBuilder for the snackbar's entrance and exit animations.
     */
    private static final int ANIMATION_SNACKBAR_DURATION = 500;

    public @BindView(R.id.snackbarViewGroup) ViewGroup mSnackbarViewGroup;
    public @BindView(R.id.textField) TextView txtTextView;
    public @BindView(R.id.bttButton1) CustomButton bttButton1;
    public @BindView(R.id.bttButton2) CustomButton bttButton2;

    private MainThreadBus mBus = ApplicationInstance.mBus;

    /**
     * The no-argument Handler is tied to the looper of the thread that creates the fragment, so
     * the runnable runs on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * The visibility check makes a timer that fires after the fragment has left the screen do
     * nothing.
     */
    private Runnable animateAwayRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (isVisible())
            {
                animateAway();
            }
        }
    };

    //-----------------------------------------------------------------------------------
    // Helper to obtain @layout class annotations
    //-----------------------------------------------------------------------------------

    public int getAnnotation()
    {
        // Reads the first declared annotation of the runtime class and casts it, so that class
        // must declare @InjectLayout first, or the index or the cast fails.
        return ((InjectLayout) getClass().getDeclaredAnnotations()[0]).value();
    }

    /**
     * Binds the ButterKnife views of this fragment to the given view
     *
     * @param view - reference to the View
     * @return the current view
     */
    public View bindButterKnife(View view)
    {
        // Returns the same view so onCreateView can inflate, bind and return in a single
        // expression.
        ButterKnife.bind(this, view);

        return view;
    }

    // ---------------------------------------------------
    // Open / close animations
    // ---------------------------------------------------

    private void animateAway()
    {
        Debug.info();

        // animation for the main layout
        new AnimationBuilder()
                .with(mSnackbarViewGroup)
                .animateAway(ANIMATION_SNACKBAR_DURATION, null, mSnackbarViewGroup)
                .perform();
    }

    private void animateIn(final long displayTime, final EVENT_UI_SHOW_SNACKBAR event)
    {
        Debug.info();

        // Drops any pending auto-hide left over from a previous bar.
        mHandler.removeCallbacks(animateAwayRunnable);

        // When the panel is already showing, the old content is animated out first. At the end it
        // is set INVISIBLE and animateIn runs again, repeating this visibility check before the
        // new content is shown.
        if (isVisible())
        {
            new AnimationBuilder()
                    .with(mSnackbarViewGroup)
                    .animateAway(ANIMATION_SNACKBAR_DURATION, null, mSnackbarViewGroup)
                    .animateInBottomListener(new AnimationListener()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            Debug.info();

                            mSnackbarViewGroup.setVisibility(View.INVISIBLE);

                            animateIn(displayTime, event);
                        }
                    })
                    .perform();
        }
        else
        {
            // The views are filled in before the entrance animation so the new text and buttons
            // appear with it.
            setupAttributes(event);

            // animation for the main layout
            new AnimationBuilder()
                    .with(mSnackbarViewGroup)
                    .animateIn(ANIMATION_SNACKBAR_DURATION, null, mSnackbarViewGroup)
                    .animateInBottomListener(new AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                            Debug.info();

                            // Becomes VISIBLE at the start of the animation because a previous
                            // swap may have left it INVISIBLE.
                            mSnackbarViewGroup.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            Debug.info();

                            // Only a positive delay schedules the hide. For example, LENGTH_LONG
                            // gives 10000, so the bar leaves 10 seconds after it has fully
                            // appeared. Zero leaves it until a hide or show event arrives.
                            if (displayTime > 0)
                            {
                                mHandler.postDelayed(animateAwayRunnable, displayTime);
                            }
                        }
                    })
                    .perform();
        }
    }

    // ---------------------------------------------------
    // Lifecycle methods
    // ---------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Debug.info();

        super.onCreate(savedInstanceState);
        // subscribe to events
        mBus.registerNow(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against any container.
        Debug.info();

        // Bind butterKnife stuff to the current Fragment
        return bindButterKnife(inflater.inflate(getAnnotation(), null));
    }

    /**
     * Builds an AlertDialog with a single positive button labelled help; its click handler does
     * nothing.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("help", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });

        return builder.create();
    }

    @Override
    public void onDestroyView()
    {
        Debug.info();
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        Debug.info();
        mBus.unregister(this);
        super.onDestroy();
    }

    // Methods

    public void setupAttributes(EVENT_UI_SHOW_SNACKBAR event)
    {
        // Every part is reset to GONE, and the old listeners are cleared, so nothing from the
        // previous event survives. Each part is shown again only if this event provides it.
        txtTextView.setVisibility(View.GONE);
        bttButton1.setVisibility(View.GONE);
        bttButton1.setOnClickListener(null);
        bttButton2.setVisibility(View.GONE);
        bttButton2.setOnClickListener(null);

        if (txtTextView != null)
        {
            txtTextView.setVisibility(View.VISIBLE);
            txtTextView.setText(event.getPresentationMessage());
            txtTextView.setTextColor(event.getMainMessageTextColour());
        }

        // A button appears only when the event gives it a click listener; otherwise its text and
        // colour from the event are ignored.
        if (bttButton1 != null && event.getOnClickListenerAction1() != null)
        {
            bttButton1.setVisibility(View.VISIBLE);
            bttButton1.setOnClickListener(event.getOnClickListenerAction1());
            bttButton1.setTextColor(event.getAction1TextColour());
            bttButton1.setText(event.getTextAction1());
        }

        if (bttButton2 != null && event.getOnClickListenerAction2() != null)
        {
            bttButton2.setVisibility(View.VISIBLE);
            bttButton2.setOnClickListener(event.getOnClickListenerAction2());
            bttButton2.setTextColor(event.getAction2TextColour());
            bttButton2.setText(event.getTextAction2());
        }
    }

    /**
     * Maps Snackbar length constants to delays: INDEFINITE becomes 0, SHORT becomes 5000, and LONG
     * or any other value becomes 10000, so a custom duration such as 3000 also ends up as 10000.
     */
    private long getSnackbarTimeDuration(EVENT_UI_SHOW_SNACKBAR event)
    {
        long displayTime;

        // Display time
        switch (event.getDisplayTime())
        {
            case Snackbar.LENGTH_INDEFINITE:
                displayTime = SNACK_VISUALISATION_INDEFINATE;
                break;
            case Snackbar.LENGTH_SHORT:
                displayTime = SNACK_VISUALISATION_SHORT;
                break;
            case Snackbar.LENGTH_LONG:
            default:
                displayTime = SNACK_VISUALISATION_LONG;
                break;

        }

        return displayTime;
    }

    // ---------------------------------------------------
    // Bus events
    // ---------------------------------------------------

    @Subscribe
    public void handleUIShowSnackBar(EVENT_UI_SHOW_SNACKBAR event)
    {
        Debug.info();

        // The delay is worked out before animateIn runs, so a recursive swap call reuses the same
        // value.
        animateIn(getSnackbarTimeDuration(event), event);
    }

    @Subscribe
    public void handleUIHideSnackBar(EVENT_UI_HIDE_SNACKBAR event)
    {
        Debug.info();

        // Starts the exit animation at once, without waiting for any auto-hide already scheduled
        // on the Handler.
        animateAway();
    }

}
