/*
 * Wraps a login reply and updates the stored user session to match it while it is being
 * constructed. On success the session is saved with the earlier last event update time. On failure
 * with no URL the token is cleared and that time is kept, while a returned URL instead flags that
 * an update is required. getLoginStatus maps the reply onto three outcomes.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.feed.Login;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.utils.Utility;

public class EVENT_LOGIN_RESPONSE {

    public enum LoginStatus {
        LOGIN_SUCCESSFUL, LOGIN_FAILED, LOGIN_VERSION_OUT_OF_DATE
    }

    private final Login mLogin;

    public EVENT_LOGIN_RESPONSE(Login login_response) {

        Debug.info();

        this.mLogin = login_response;
        // This is read before any change, so the value survives both the session save and the
        // token reset.
        long lastUpdate = UserProfile.getLastEventUpdate();

        if (mLogin.isSuccess()) {
            mLogin.saveSessionInfomation(lastUpdate);
        } else {
            //If there was an error, clear the session information without
            //losing the last update
            if (Utility.StringIsNullOrEmpty(mLogin.getUrl())) {
                UserProfile.getInstance()
                        .setToken(null)
                        .setLastEventUpdate(lastUpdate)
                        .saveUserProfile();
            } else {
                    //A URL was returned, so flag that an update is required
                    UserProfile.setUpdateRequired();
            }
        }
    }

    public UserProfile getUserProfile() {
        return mLogin.getUserProfile();
    }

    public String getUrl() {
        return mLogin.getUrl();
    }

    public boolean isSuccess() {
        return mLogin.isSuccess();
    }

    public LoginStatus getLoginStatus() {
        // Success is checked first, so a reply that is both successful and out of date still
        // counts as successful.
        return mLogin.isLoginSuccessFull() ? LoginStatus.LOGIN_SUCCESSFUL
                :
                mLogin.isVersionOutOfDate() ? LoginStatus.LOGIN_VERSION_OUT_OF_DATE
                        :
                        LoginStatus.LOGIN_FAILED;
    }
}
