/*
 * Carries a client token string from construction to getToken, unchanged.
 */
package com.ralvirex.premiumapp3.events;

public class EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE {

    public String getToken() {
        return mToken;
    }

    private String mToken;

    public EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE(String token) {
        mToken = token;
    }
}
