/*
 * Holds a login outcome that starts as LOGIN_FAILED and stays so until setLoginStatus is called;
 * constructing it posts nothing.
 */
package com.ralvirex.premiumapp3.events;

public class EVENT_LOGIN {

    public enum LoginStatus {
        LOGIN_SUCCESSFULL, LOGIN_FAILED
    }

    private LoginStatus mLoginStatus = LoginStatus.LOGIN_FAILED;

    public void setLoginStatus(LoginStatus loginStatus) {
        mLoginStatus = loginStatus;
    }

    public LoginStatus getLoginStatus() {
        return mLoginStatus;
    }

}
