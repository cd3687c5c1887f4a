/*
 * Describes a message dialog, with title, message, confirm and cancel labels, style, purpose,
 * text-entry settings and two listeners. It posts itself on the ApplicationInstance bus as the
 * last step of construction. The two full constructors differ only in taking string resource ids
 * or plain strings. The four short ones delegate to them with a one-button style, no cancel label,
 * no text entry and a null cancel listener. Every constructor path assigns every field, so the
 * field initialisers are overwritten each time.
 */
package com.ralvirex.premiumapp3.events;

import android.support.annotation.StringRes;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.ui.fragments.CustomMessageDialogFragment;

public class EVENT_UI_SHOW_MESSAGE_DIALOG {
    private String mTitle = "";
    private String mMessage = "";
    private String mConfirmString = "";
    private String mCancelString = "";
    private String mTextEntryPlaceholder = "";
    private boolean mIsTextEntry = false;
    private boolean mIsSecureTextEntry = false;
    private CustomMessageDialogFragment.DIALOG_STYLE mStyle = CustomMessageDialogFragment.DIALOG_STYLE.ONE_BUTTON;
    private CustomMessageDialogFragment.DIALOG_PURPOSE mPurpose = CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING;
    private CustomMessageDialogFragment.OnConfirmListener mConfirmListener;
    private CustomMessageDialogFragment.OnCancelListener mCancelListener;

    /**
     * A value of -1 in any resource-id parameter stands for no text and becomes an empty string.
     * Every other id is resolved immediately, so an id that does not exist throws before anything
     * is posted.
     */
    public EVENT_UI_SHOW_MESSAGE_DIALOG(@StringRes int title, @StringRes int message, @StringRes int confirmString, @StringRes int cancelString,
                                        CustomMessageDialogFragment.DIALOG_STYLE style, CustomMessageDialogFragment.DIALOG_PURPOSE purpose,
                                        boolean isTextEntry, boolean isSecureTextEntry, @StringRes int textEntryPlaceholder,
                                        CustomMessageDialogFragment.OnConfirmListener confirmListener, CustomMessageDialogFragment.OnCancelListener cancelListener) {
        mTitle = (title == -1) ? "" : ApplicationInstance.getContext().getResources().getString(title);
        mMessage = (message == -1) ? "" : ApplicationInstance.getContext().getResources().getString(message);
        mConfirmString = (confirmString == -1) ? "" : ApplicationInstance.getContext().getResources().getString(confirmString);
        mCancelString = (cancelString == -1) ? "" : ApplicationInstance.getContext().getResources().getString(cancelString);
        mConfirmListener = confirmListener;
        mCancelListener = cancelListener;
        mStyle = style;
        mPurpose = purpose;
        mIsTextEntry = isTextEntry;
        mIsSecureTextEntry = isSecureTextEntry;
        mTextEntryPlaceholder = (textEntryPlaceholder == -1) ? "" : ApplicationInstance.getContext().getResources().getString(textEntryPlaceholder);
        // Runs only after every field is assigned, so the posted object is complete.
        ApplicationInstance.mBus.post(this);
    }

    /**
     * Stores the strings exactly as given, with no null substitution, unlike the -1 handling in
     * the resource-id constructor.
     */
    public EVENT_UI_SHOW_MESSAGE_DIALOG(String title, String message, String confirmString, String cancelString,
                                        CustomMessageDialogFragment.DIALOG_STYLE style, CustomMessageDialogFragment.DIALOG_PURPOSE purpose,
                                        boolean isTextEntry, boolean isSecureTextEntry, String textEntryPlaceholder,
                                        CustomMessageDialogFragment.OnConfirmListener confirmListener, CustomMessageDialogFragment.OnCancelListener cancelListener) {
        mTitle = title;
        mMessage = message;
        mConfirmString = confirmString;
        mCancelString = cancelString;
        mConfirmListener = confirmListener;
        mCancelListener = cancelListener;
        mStyle = style;
        mPurpose = purpose;
        mIsTextEntry = isTextEntry;
        mIsSecureTextEntry = isSecureTextEntry;
        mTextEntryPlaceholder = textEntryPlaceholder;
        ApplicationInstance.mBus.post(this);
    }

    /**
     * Example: a title id, a message id, a button id and WARNING become the full call with cancel
     * -1 and placeholder -1. So mCancelString and mTextEntryPlaceholder end up empty, the style is
     * ONE_BUTTON, and both listeners are null.
     */
    public EVENT_UI_SHOW_MESSAGE_DIALOG(@StringRes int title, @StringRes int message, @StringRes int buttonTitle,
                                        CustomMessageDialogFragment.DIALOG_PURPOSE purpose) {
        this(title, message, buttonTitle, -1, CustomMessageDialogFragment.DIALOG_STYLE.ONE_BUTTON, purpose,
                false, false, -1, null, null);
    }

    /**
     * Same as the constructor above, but passes confirmListener through, so only the cancel
     * listener stays null.
     */
    public EVENT_UI_SHOW_MESSAGE_DIALOG(@StringRes int title, @StringRes int message, @StringRes int buttonTitle,
                                        CustomMessageDialogFragment.DIALOG_PURPOSE purpose,
                                        CustomMessageDialogFragment.OnConfirmListener confirmListener) {
        this(title, message, buttonTitle, -1, CustomMessageDialogFragment.DIALOG_STYLE.ONE_BUTTON, purpose,
                false, false, -1, confirmListener, null);
    }

    /**
     * Passes empty strings directly for the cancel label and placeholder, which matches what -1
     * produces in the resource-id path.
     */
    public EVENT_UI_SHOW_MESSAGE_DIALOG(String title, String message, String buttonTitle,
                                        CustomMessageDialogFragment.DIALOG_PURPOSE purpose) {
        this(title, message, buttonTitle, "", CustomMessageDialogFragment.DIALOG_STYLE.ONE_BUTTON, purpose,
                false, false, "", null, null);
    }

    public EVENT_UI_SHOW_MESSAGE_DIALOG(String title, String message, String buttonTitle,
                                        CustomMessageDialogFragment.DIALOG_PURPOSE purpose,
                                        CustomMessageDialogFragment.OnConfirmListener confirmListener) {
        this(title, message, buttonTitle, "", CustomMessageDialogFragment.DIALOG_STYLE.ONE_BUTTON, purpose,
                false, false, "", confirmListener, null);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getConfirmString() {
        return mConfirmString;
    }

    public String getCancelString() {
        return mCancelString;
    }

    /**
     * Null when the object was built through either four-argument constructor.
     */
    public CustomMessageDialogFragment.OnConfirmListener getConfirmListener() {
        return mConfirmListener;
    }

    public CustomMessageDialogFragment.OnCancelListener getCancelListener() {
        return mCancelListener;
    }

    public CustomMessageDialogFragment.DIALOG_STYLE getStyle() {
        return mStyle;
    }

    public CustomMessageDialogFragment.DIALOG_PURPOSE getPurpose() {
        return mPurpose;
    }

    public boolean isTextEntry() {
        return mIsTextEntry;
    }

    /**
     * Empty when no placeholder was given, whether through -1 or an empty string. It is null only
     * if the String constructor received null.
     */
    public String getTextEntryPlaceholder() {
        return mTextEntryPlaceholder;
    }

}
