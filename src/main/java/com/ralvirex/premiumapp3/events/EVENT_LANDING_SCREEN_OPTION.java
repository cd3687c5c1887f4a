/*
 * Reports which landing screen option was chosen. Constructing it records the option and posts the
 * event on the application bus right away.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_LANDING_SCREEN_OPTION {

    /**
     * Five choices: three sign-up routes, log in, or skip.
     */
    public enum LandingScreenOption {
        SIGN_UP_WITH_EMAIL, SIGN_UP_WITH_GOOGLE, SIGN_UP_WITH_FACEBOOK, LOGIN, SKIP
    }

    private LandingScreenOption mChoosenLandingScreenOption;

    public EVENT_LANDING_SCREEN_OPTION(LandingScreenOption landingScreenOption) {
        mChoosenLandingScreenOption = landingScreenOption;
        ApplicationInstance.mBus.post(this);
    }

    public LandingScreenOption getChosenLandingScreenOption() {
        return mChoosenLandingScreenOption;
    }

}
