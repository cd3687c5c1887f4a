/*
 * Posts a registration-flow navigation step, with optional parameters, to the application bus on
 * construction.
 */
package com.ralvirex.premiumapp3.events;

import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_REGISTER_NAVIGATION_EVENT {
	
	public enum NAVIGATION_EVENT
	{
		SUBMIT,
		NEXT_DIRECTION,
		PREVIOUS_DIRECTION,
		CODE_NOT_RECEIVED,
		CODE_CONFIRM
	}


    private final NAVIGATION_EVENT mNavigationEvent;
    private final Bundle mParameters;

    /**
     * A null Bundle is replaced by an empty one, so getParameters never returns null. Both fields
     * are set before the post.
     */
    public EVENT_REGISTER_NAVIGATION_EVENT(NAVIGATION_EVENT navigationEvent, Bundle parameters) {
        if (parameters == null) {
            mParameters = new Bundle();
        } else {
            mParameters = parameters;
        }
        mNavigationEvent = navigationEvent;
        ApplicationInstance.mBus.post(this);
    }

    public NAVIGATION_EVENT getNavigationEvent() {
        return mNavigationEvent;
    }

    public Bundle getParameters() {
        return mParameters;
    }


}
