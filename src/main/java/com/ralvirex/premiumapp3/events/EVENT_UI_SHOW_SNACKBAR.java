/*
 * Describes a snackbar request and sends it over the application bus. A caller creates it with a
 * message, given as text or as a string resource resolved through the application context, plus a
 * display time. It then chains the setters for the message and action colours and for up to two
 * labelled actions, and calls build() to post this instance. Subscribers read everything back
 * through the getters.
 */
package com.ralvirex.premiumapp3.events;

import android.support.annotation.StringRes;
import android.view.View;

import com.ralvirex.premiumapp3.ApplicationInstance;

public class EVENT_UI_SHOW_SNACKBAR {

    /**
     * Each colour field starts at 0 when its setter is never called, and its getter returns that 0
     * unchanged.
     */
    private int     mAction1TextColour;
    private int     mAction2TextColour;
    private String  mActionText1;
    private String  mActionText2;

    private int     mMainMessageTextColour;


    private View.OnClickListener mOnClickListener1   = null;
    private View.OnClickListener mOnClickListener2   = null;

    private String  mPresentationMessage;

    /**
     * Stored exactly as passed to the constructor and returned by getDisplayTime(); nothing here
     * checks or converts it.
     */
    private int     mSnackBarTimeLimit = 0;

    public EVENT_UI_SHOW_SNACKBAR(String aValue, int snackbarDefaults) {
        mPresentationMessage = aValue;
        mSnackBarTimeLimit = snackbarDefaults;
    }

    public EVENT_UI_SHOW_SNACKBAR setAction1TextColor(int aValue) {
        mAction1TextColour = aValue;
        return this;
    }

    public EVENT_UI_SHOW_SNACKBAR setAction2TextColor(int aValue) {
        mAction2TextColour = aValue;
        return this;
    }

    public EVENT_UI_SHOW_SNACKBAR setMainMessageTextColour(int aValue) {
        mMainMessageTextColour = aValue;
        return this;
    }

    public int getMainMessageTextColour() {
        return mMainMessageTextColour;
    }

    public View.OnClickListener getOnClickListenerAction1() {
        return mOnClickListener1;
    }

    public View.OnClickListener getOnClickListenerAction2() {
        return mOnClickListener2;
    }

    public int getAction1TextColour() {
        return mAction1TextColour;
    }

    public int getAction2TextColour() {
        return mAction2TextColour;
    }

    public String getTextAction1() {
        return mActionText1;
    }

    public String getTextAction2() {
        return mActionText2;
    }


    /**
     * Sets the first action's label and its click listener together; if this is never called,
     * getTextAction1() and getOnClickListenerAction1() return null.
     */
    public EVENT_UI_SHOW_SNACKBAR  setAction1(String aValue, View.OnClickListener aOnClickListener) {
        mOnClickListener1 = aOnClickListener;
        mActionText1 = aValue;
        return this;
    }

    /**
     * Resolves the resource id to text through ApplicationInstance's context, then delegates to
     * the String overload, so both overloads store the action the same way.
     */
    public EVENT_UI_SHOW_SNACKBAR  setAction1(int aStringId, View.OnClickListener aOnClickListener) {
        return setAction1(ApplicationInstance.getContext().getResources().getString(aStringId), aOnClickListener);
    }

    public EVENT_UI_SHOW_SNACKBAR setAction2(String aValue, View.OnClickListener aOnClickListener) {
        mOnClickListener2 = aOnClickListener;
        mActionText2 = aValue;
        return this;
    }

    public EVENT_UI_SHOW_SNACKBAR setAction2(@StringRes int aStringId, View.OnClickListener aOnClickListener) {
        return setAction2(ApplicationInstance.getContext().getResources().getString(aStringId), aOnClickListener);
    }



    /**
     * @param aStringId                 A string id
     * @param snackbarDefaults          Snackbar time limit
     */
    public EVENT_UI_SHOW_SNACKBAR(@StringRes int aStringId, int snackbarDefaults) {
         // Resolves the string resource first and then chains to the String constructor, which
         // stores the message and the time limit.
         this(ApplicationInstance.getContext().getResources().getString(aStringId), snackbarDefaults);
    }

    /**
     * Posts this same instance on ApplicationInstance.mBus, so all setters should run before this
     * call.
     */
    public void build() {
        ApplicationInstance.mBus.post(this);
    }

    public String getPresentationMessage() {
        return mPresentationMessage;
    }

    public int getDisplayTime() {
        return mSnackBarTimeLimit;
    }
}
