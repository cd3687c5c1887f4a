/*
 * Posts itself to the application bus on construction, carrying the module whose permissions need
 * an action. The module is stored first so subscribers can read it.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.utils.PermissionsHandler;

public class EVENT_PERMISSION_ACTION_REQUEST {

    private final PermissionsHandler.Modules mModule;


    public EVENT_PERMISSION_ACTION_REQUEST(PermissionsHandler.Modules module) {
        mModule = module;
        ApplicationInstance.mBus.post(this);
    }

    public PermissionsHandler.Modules getModuleId() {
        return mModule;
    }
}
