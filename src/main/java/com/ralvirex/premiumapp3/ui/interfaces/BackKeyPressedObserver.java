package com.ralvirex.premiumapp3.ui.interfaces;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment;

/**
 * Adds a fragment to the back key listeners of its activity's presentation controller while the
 * fragment has a view. The fragment must be attached to an activity that implements
 * PresentationInterface.
 */
public class BackKeyPressedObserver {

    private PresentationController mPresentationController;

    public BackKeyPressedObserver(BaseFragment fragment) {
        Debug.info();
        // The fragment's own controller is set later, in onActivityCreated, so it is taken from
        // the activity here.
        mPresentationController = ((PresentationInterface) fragment.getActivity()).getPresentationController();
        mPresentationController.addBackKeyPressedListener(fragment);
    }

    public void cleanup(BaseFragment fragment) {
        Debug.info();
        mPresentationController.removeBackKeyPressedListener(fragment);
    }
}
