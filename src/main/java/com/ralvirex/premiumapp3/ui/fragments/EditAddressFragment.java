package com.ralvirex.premiumapp3.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_BACK_BUTTON_PRESSED;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.SeeThroughView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.ui.interfaces.OnAnimationStateListener;
import com.squareup.otto.Subscribe;

/**
 * Backdrop of the edit address screen: it takes the pickup screen's place and dims the map around
 * a clear circle over the pickup pin, while EditAddressFragment2 on top edits the address line.
 * Both share one back stack name, so popping it removes the whole edit screen.
 */
@InjectLayout(R.layout.edit_address_screen)
public class EditAddressFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = EditAddressFragment.class.getSimpleName();
    private static final String SCREEN_NAME = PresentationController.ScreenSets.EDIT_ADDRESS_SCREEN.toString();

    @BindView(R.id.seeThroughView) public SeeThroughView mSeeThroughView;

    /**
     * When the circle has opened out again, the edit screen is removed.
     */
    private OnAnimationStateListener mAnimationStateListener = new OnAnimationStateListener() {
        @Override
        public void startAnimationFinished() {
            Debug.info();
        }

        @Override
        public void endAnimationFinished() {
            Debug.info();
            mPresentationController.removeFragment(FRAGMENT_TAG);
        }
    };

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onViewCreated(view, savedInstanceState);
        mSeeThroughView.setOnAnimationFinishedListener(mAnimationStateListener);
    }

    /**
     * Posted by EditAddressFragment2 when the user leaves the edit screen (back key or Done).
     */
    @Subscribe
    public void handleBackButtonPressed(EVENT_BACK_BUTTON_PRESSED backButtonPressed) {
        Debug.info();
        if (mSeeThroughView != null) {
            mSeeThroughView.playEndAnimation();
        }
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm) {
        // Replaces the pickup screen, which is built again when the edit screen is popped.
        return fm.beginTransaction()
                .addToBackStack(SCREEN_NAME)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm) {
        // The inclusive pop removes this entry and EditAddressFragment2's above it.
        fm.popBackStack(SCREEN_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return null;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    public static void show(PresentationController presentationController) {
        Debug.info();
        presentationController.showFragment(new EditAddressFragment());
    }
}
