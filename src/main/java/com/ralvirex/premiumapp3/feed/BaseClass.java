/*
 * Base for the feed request models: it writes the client, agent and token entries into request
 * bundles and gives getErrorMessage a null default.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Bundle;

import com.ralvirex.premiumapp3.services.MessageTypes;


public class BaseClass{

    /**
     * Writes into the caller's own bundle and returns it, so callers see these entries in the
     * bundle they passed.
     */
    protected static Bundle getDefaults(Bundle params) {
        params.putString(MetaData.CLIENT_APPLICATION, "YOUR_CLIENT_APPLICATION");
        params.putString(MetaData.AGENT_ID, "YOUR_AGENT_ID");
        return params;
    }

    protected static Bundle getToken(Bundle params) {
        params.putString(MetaData.TOKEN, UserProfile.getInstance().getToken());
        return params;
    }

    public static class MetaData{
        public static String CLIENT_APPLICATION = "clientApplication";
        public static String AGENT_ID = "agentId";
        public static String TOKEN = "token";
    }

    public MessageTypes.InternalMessages getErrorMessage() {
        return null;
    }
}
