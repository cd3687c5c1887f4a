// Stand-in for Answers: a log-in event, built up with put* calls.
package com.crashlytics.android.answers;

public class LoginEvent {
    private String mMethod;
    private boolean mSuccess;

    public LoginEvent putMethod(String method) {
        mMethod = method;
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        mSuccess = success;
        return this;
    }

    @Override
    public String toString() {
        return "LoginEvent{method=" + mMethod + ", success=" + mSuccess + "}";
    }
}
