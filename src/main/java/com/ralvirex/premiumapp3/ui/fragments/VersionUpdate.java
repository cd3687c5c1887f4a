/*
 * Shows an out-of-date notice and opens the update address on request. show stores the URL in the
 * fragment's arguments and hands the fragment to the presentation controller, which shows it with
 * getFragmentTransaction. Once the view exists, the message is set and the screen slides in from
 * the right. The update button reads the URL back through getParameters and sends an ACTION_VIEW
 * intent. A back press while visible marks the pop as manual with the controller and slides the
 * screen out; the animation's end listener then asks the controller to pop by this tag.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;

/**
 * Tells the user that this version of the app is out of date and opens the update address that
 * the login reply gave.
 */
@InjectLayout(R.layout.version_update)
public class VersionUpdate extends BaseFragment
{
    /**
     * The simple class name serves as both the back stack entry name and the fragment tag, so the
     * fragment can be found by that name.
     */
    private static final String FRAGMENT_TAG = VersionUpdate.class.getSimpleName();
    /**
     * Key under which show stores the address and onUpdateClicked reads it.
     */
    private static final String UPDATE_URL = "updateUrl";
    /**
     * Shared by the slide in and the slide out, so both take the same time.
     */
    private static final int ANIMATION_DURATION_MS = 300;

    @BindView(R.id.version_update_screen)
    View mRootView;

    @BindView(R.id.txtVersionUpdateMessage)
    CustomTextView mTxtMessage;

    @BindView(R.id.bttVersionUpdate)
    CustomButton mBttUpdate;

    @Override
    public Object getBusContext()
    {
        return this;
    }

    @Override
    public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm)
    {
        // Adding to the back stack under FRAGMENT_TAG lets a pop return to the screen this one
        // replaced.
        return fm.beginTransaction().addToBackStack(FRAGMENT_TAG)
            .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm)
    {
        // The removal is done by popping at once, so there is no transaction to return.
        fm.popBackStack();
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        new EVENT_SET_ACTION_BAR_TITLE(getString(R.string.version_update_screen_title));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        Debug.info();
        super.onViewCreated(view, savedInstanceState);

        mTxtMessage.setText(R.string.version_update_message);

        animateIn();
    }

    @OnClick(R.id.bttVersionUpdate)
    public void onUpdateClicked(View v)
    {
        Debug.info();

        // This is the address that show put under UPDATE_URL.
        String url = getParameters().getString(UPDATE_URL);

        // The store or download page is left to whichever app handles the address.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getActivity().startActivity(intent);
    }

    private void animateIn()
    {
        Debug.info();

        // Slides the root view in from the right while fading it in, over ANIMATION_DURATION_MS.
        new AnimationBuilder().with(mRootView)
            .animateFromRight(ANIMATION_DURATION_MS, mRootView)
            .withAlpha()
            .perform();
    }

    private void animateAway()
    {
        Debug.info();

        new AnimationBuilder().with(mRootView)
            .animateToRight(ANIMATION_DURATION_MS, mRootView)
            .withAlpha()
            .animateAwayTopListener(new AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Pops only if the controller still reports a manual pop, which
                    // onBackKeyPressed sets before it starts this animation.
                    if (mPresentationController.isManualPopBackStack())
                    {
                        mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                    }
                }
            })
            .perform();
    }

    @Override
    public void onBackKeyPressed()
    {
        Debug.info();

        // When the screen is not visible, the back press is left alone here.
        if (isVisible())
        {
            // The flag must be set before the animation starts, because the end listener in
            // animateAway checks it.
            mPresentationController.setManualPopBackStack();
            animateAway();
        }
    }

    public static void show(PresentationController presentationController, String url)
    {
        VersionUpdate fragment = new VersionUpdate();

        // The bundle is sized for its single entry, the address.
        Bundle parameters = new Bundle(1);
        parameters.putString(UPDATE_URL, url);
        // Arguments are set before the fragment is handed over, so the address is in place when
        // the screen is built.
        fragment.setArguments(parameters);

        presentationController.showFragment(fragment);
    }
}
