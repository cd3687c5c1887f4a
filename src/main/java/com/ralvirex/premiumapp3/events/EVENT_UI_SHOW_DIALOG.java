/*
 * Describes a dialog: main and sub text, a button label, up to two actions, an optional back-key
 * listener, input settings, colours, an icon and a purpose. The constructors do not post. Callers
 * chain setters, each returning this, and then call build to post the finished object on the
 * ApplicationInstance bus. Each action slot has both a click listener and a submit listener, and
 * both kinds of setter write the same action text. setPurpose also replaces the icon, so the order
 * of setIcon and setPurpose decides which icon remains.
 */
package com.ralvirex.premiumapp3.events;

import android.support.annotation.StringRes;
import android.text.InputType;
import android.view.View;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.fragments.CustomDialogFragment;

public class EVENT_UI_SHOW_DIALOG {
    /**
     * Action 1 has two listener fields: setAction1 fills the click listener and setSubmitAction1
     * fills the submit listener. Neither setter clears the other, so both can be non-null at once.
     */
    private View.OnClickListener mOnClickListener1 = null;
	private OnSubmitListener mOnSubmitListener1 = null;
    private View.OnClickListener mOnClickListener2 = null;
	private OnSubmitListener mOnSubmitListener2 = null;
	/**
	 * Set only through setBackAction, and null unless a caller supplies one.
	 */
	private OnSubmitListener mBackKeyListener = null;
	
	private String mMainMessageText;
	private String mSubText;
	/**
	 * Defaults to plain text input; setInputType replaces it with whatever InputType flags are
	 * passed.
	 */
	private int mInputType = InputType.TYPE_CLASS_TEXT;
    private int mAction1TextColour;
    private int mAction2TextColour;

	private int mMainMessageTextColour;
	private String mButtonText;
	private String mInputHintText;
	private String mActionText1;
	private String mActionText2;
	/**
	 * Holds a string resource id. The default stays icon_ic_fa_problem_tri even though mPurpose
	 * defaults to ERROR, because only setPurpose maps a purpose to an icon.
	 */
	private int mIcon = R.string.icon_ic_fa_problem_tri;
	
	private boolean mTitleEnabled = false;
	private boolean mStandardColour = false;

private boolean mPasswordInput;

	private CustomDialogFragment.DIALOG_PURPOSE mPurpose = CustomDialogFragment.DIALOG_PURPOSE.ERROR;
	
	/**
	 * Resolves all three string resource ids now through the application context, so an id that
	 * does not exist throws here and not when the dialog is shown.
	 */
	public EVENT_UI_SHOW_DIALOG(@StringRes int mainText, @StringRes int sunText, @StringRes int buttonText) {
		mMainMessageText = ApplicationInstance.getContext().getResources().getString(mainText);
		mSubText = ApplicationInstance.getContext().getResources().getString(sunText);
		mButtonText = ApplicationInstance.getContext().getResources().getString(buttonText);
	}

	/**
	 * Stores the main and sub texts as given, including null, and resolves only the button label
	 * from a resource id.
	 */
	public EVENT_UI_SHOW_DIALOG(String mainText, String subText, @StringRes int buttonText) {
		mMainMessageText = mainText;
		mSubText = subText;
		mButtonText = ApplicationInstance.getContext().getResources().getString(buttonText);
	}

    public EVENT_UI_SHOW_DIALOG setStandardColour(boolean standardColour) {
        mStandardColour = standardColour;
        return this;
    }

    public boolean getStandardColour() {
        return mStandardColour;
    }

    public EVENT_UI_SHOW_DIALOG setAction1TextColor(int color) {
        mAction1TextColour = color;
        return this;
    }

    public EVENT_UI_SHOW_DIALOG setAction2TextColor(int color) {
        mAction2TextColour = color;
        return this;
    }

    public EVENT_UI_SHOW_DIALOG setMainMessageTextColour(int color) {
        mMainMessageTextColour = color;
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

	public OnSubmitListener getOnSubmitListener1() { return mOnSubmitListener1; }

	public OnSubmitListener getOnSubmitListener2() {

		return mOnSubmitListener2;
	}

	public OnSubmitListener getBackKeyListener() {
		return mBackKeyListener;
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
	 * Sets action 1's click listener and label. The label field is shared with setSubmitAction1,
	 * so whichever of the two runs last decides the text.
	 */
	public EVENT_UI_SHOW_DIALOG setAction1(String actionText, View.OnClickListener onClickListener){
		mOnClickListener1 = onClickListener;
        mActionText1 = actionText;
		return this;
	}

    public EVENT_UI_SHOW_DIALOG setAction1(@StringRes int actionText, View.OnClickListener onClickListener){
        return setAction1(ApplicationInstance.getContext().getResources().getString(actionText), onClickListener);
    }

    public EVENT_UI_SHOW_DIALOG setAction2(String actionText, View.OnClickListener onClickListener){
        mOnClickListener2 = onClickListener;
        mActionText2 = actionText;
        return this;
    }

    public EVENT_UI_SHOW_DIALOG setAction2(@StringRes int actionText, View.OnClickListener onClickListener){
        return setAction2(ApplicationInstance.getContext().getResources().getString(actionText), onClickListener);
    }

	public EVENT_UI_SHOW_DIALOG setSubmitAction1(@StringRes int actionText, OnSubmitListener onSubmitListener){
		return setSubmitAction1(ApplicationInstance.getContext().getResources().getString(actionText), onSubmitListener);
	}

	public EVENT_UI_SHOW_DIALOG setSubmitAction1(String actionText, OnSubmitListener onSubmitListener){
		mOnSubmitListener1 = onSubmitListener;
		mActionText1 = actionText;
		return this;
	}

	public EVENT_UI_SHOW_DIALOG setSubmitAction2(@StringRes int actionText, OnSubmitListener onSubmitListener){
		return setSubmitAction2(ApplicationInstance.getContext().getResources().getString(actionText), onSubmitListener);
	}

	public EVENT_UI_SHOW_DIALOG setSubmitAction2(String actionText, OnSubmitListener onSubmitListener){
		mOnSubmitListener2 = onSubmitListener;
		mActionText2 = actionText;
		return this;
	}

	public EVENT_UI_SHOW_DIALOG setBackAction(OnSubmitListener onSubmitListener){
		mBackKeyListener = onSubmitListener;
		return this;
	}

	public EVENT_UI_SHOW_DIALOG setIcon(@StringRes int icon) {
		mIcon = icon;
		return this;
	}
	
	public EVENT_UI_SHOW_DIALOG setInputHintText(String text) {
		mInputHintText = text;
		return this;
	}

	public EVENT_UI_SHOW_DIALOG setPasswordInput(boolean passwordInput) {
		mPasswordInput = passwordInput;
		return this;
	}
	
	public EVENT_UI_SHOW_DIALOG setInputType(int textInputType) {
		mInputType = textInputType;
		return this;
	}

	/**
	 * Stores the purpose and then overwrites mIcon: ERROR gives icon_ic_fa_problem_cir, WARNING
	 * gives icon_ic_fa_problem_tri, QUESTION gives icon_ic_fa_query, and INFORMATION gives
	 * icon_ic_fa_information. Any other value keeps the current icon. For example,
	 * setIcon(x).setPurpose(QUESTION) ends with the query icon, while
	 * setPurpose(QUESTION).setIcon(x) keeps x. A null purpose is stored and then throws in the
	 * switch.
	 */
	public EVENT_UI_SHOW_DIALOG setPurpose(CustomDialogFragment.DIALOG_PURPOSE purpose){
		mPurpose = purpose;
		
		switch (purpose)
		{
			case ERROR:
				setIcon(R.string.icon_ic_fa_problem_cir);
				break;
			case WARNING:
				setIcon(R.string.icon_ic_fa_problem_tri);
				break;
			case QUESTION:
				setIcon(R.string.icon_ic_fa_query);
				break;
			case INFORMATION:
				setIcon(R.string.icon_ic_fa_information);
				break;
			default:
				break;
		}

		return this;
	}
	
	public CustomDialogFragment.DIALOG_PURPOSE getPurpose() {
		return mPurpose;
	}
	
	public int getIconResource() {
		return mIcon;
	}

    public EVENT_UI_SHOW_DIALOG setTitleEnabled(boolean titleEnabled) {
        mTitleEnabled = titleEnabled;
        return this;
    }

    public boolean getTitleEnabledStatus() {
        return mTitleEnabled;
    }
	
	/**
	 * Nothing reaches the bus until this is called. Calling it twice posts the same object twice.
	 */
	public void build() {
		ApplicationInstance.mBus.post(this);
	}

	public interface OnSubmitListener{
		public abstract void OnSubmit(View v, String s);
	}

	public String getSubText() {
		return mSubText;
	}

	public String getMainMessage() {
		return mMainMessageText;
	}

	public String getInputHintText() {
		return mInputHintText;
	}
	
	public int getInputType() {
		return mInputType;
	}

	public boolean isPasswordInput() {
		return mPasswordInput;
	}

}
