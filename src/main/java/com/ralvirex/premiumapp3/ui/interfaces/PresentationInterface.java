/*
 * Implemented by the host activity. BackKeyPressedObserver casts a fragment's activity to this
 * type to reach the presentation controller.
 */
package com.ralvirex.premiumapp3.ui.interfaces;

import android.support.v7.app.AppCompatActivity;

import com.ralvirex.premiumapp3.ui.PresentationController;

/**
 * The activity side of the presentation controller.
 */
public interface PresentationInterface {

    AppCompatActivity getActivityContext();

    PresentationController getPresentationController();

    void checkGooglePlayAvailability();

    void lateCloseDown();
}
