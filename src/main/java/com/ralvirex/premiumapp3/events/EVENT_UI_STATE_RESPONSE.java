/*
 * Carries a BusinessLogic.UI_STATE value and posts itself on ApplicationInstance.mBus as soon as
 * it is constructed, after the field has been set.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.services.BusinessLogic;

public class EVENT_UI_STATE_RESPONSE {

    public EVENT_UI_STATE_RESPONSE(BusinessLogic.UI_STATE aUIState) {
        mUIState = aUIState;
        ApplicationInstance.mBus.post(this);
}

    private final BusinessLogic.UI_STATE mUIState;

    public BusinessLogic.UI_STATE getUIState() {
        return mUIState;
    }
}
