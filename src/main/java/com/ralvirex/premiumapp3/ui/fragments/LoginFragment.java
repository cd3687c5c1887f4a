/*
 * Shows the sign-in screen: an email field with autocomplete suggestions, a password field, a
 * sign-in button and a forgotten-password button. onViewCreated wires the widgets: a shared
 * watcher keeps the sign-in button enabled only while both fields have text, and the password
 * field's keyboard action clicks that button. The background image is loaded once the root layout
 * has been measured. Button clicks reach onClickHandler, which calls ServiceAPI, and the answer
 * comes back as EVENT_LOGIN_RESPONSE to handleLoginEvent, which either clears the fragments or
 * shows an error dialog. A static flag, set by show and cleared in onDestroy, keeps show from
 * adding a second instance until the shown one is destroyed.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.adapters.AutoCompleteAdapter;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.squareup.otto.Subscribe;

@InjectLayout(R.layout.login)
public class LoginFragment extends BaseFragment
        implements TextWatcher
{
    /**
     * Used as both the back-stack name and the fragment tag in getFragmentTransaction.
     */
    private static final String FRAGMENT_TAG = LoginFragment.class.getSimpleName();
    /**
     * Limit handed to Utility.getEmailAccounts when building the autocomplete suggestions for the
     * email field.
     */
    private static final int MAX_NUMBER_OF_ALLOWED_EMAIL_ACCOUNTS = 3;

    /**
     * Public so the view binder can assign these fields; unbind sets them back to null.
     */
    @BindView(R.id.loginScreen) public View                     mCustomRelativeLayout;
    @BindView(R.id.cityImage)   public ImageView                imgCityImage;

    @BindView(R.id.txtEmailAddress)      public CustomAutoCompleteTextView   mTxtEmailAddress;
    @BindView(R.id.txtPassword)          public EditText                     mTxtPassword;
    @BindView(R.id.bttSignInButton)      public CustomButton                 mBttSignInButton;
    @BindView(R.id.txtForgottenPassword) public CustomButton                 mTxtForgottonPassword;

    /**
     * Static, so every instance shares it: it is true from show until onDestroy, and while it is
     * true show creates nothing.
     */
    private static boolean                mFragmentShown = false;

    /**
     * Reached through the binder's debounced listeners for both buttons. For forgotten password,
     * the info dialog is queued first, and a reset email is sent only when the email field holds
     * text; an empty field, for example, shows the no-email subtext and sends nothing. For sign
     * in, the email and the result of Utility.getMD5String on the password are sent.
     */
    @OnClick ({R.id.bttSignInButton, R.id.txtForgottenPassword})
    public void onClickHandler(View v)
    {
        Debug.dumpResourceId(v.getId());
        switch (v.getId())
        {
            case R.id.txtForgottenPassword:
                {
                    presentForgottonPasswordDialog();
                    if (!mTxtEmailAddress.getText().toString().isEmpty())
                        ServiceAPI.sendPasswordEmail(mTxtEmailAddress.getText().toString());
                }
                break;

            case R.id.bttSignInButton:
                {
                    ServiceAPI.sendLoginRequest(mTxtEmailAddress.getText().toString(), Utility.getMD5String(mTxtPassword.getText().toString()));
                }
                break;
        }
    }

    @Override
    public Object getBusContext()
    {
        return this;
    }

    /**
     * Creating EVENT_UI_HIDE_DIALOG is the only action here, and the instance is not kept, so any
     * effect comes from its construction.
     */
    @Override
    public void onBackKeyPressed()
    {
        Debug.info();
        new EVENT_UI_HIDE_DIALOG();
    }

    /**
     * Posting to a Handler on the current thread defers the dialog until after the click handler
     * returns. The email field is read when the runnable runs: the no-email subtext is used when
     * the field is empty, the forgotten-password subtext otherwise.
     */
    private void presentForgottonPasswordDialog()
    {
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                Debug.info();
                int subTextStringResourceId = R.string.event_info_dialog_subtext_forgotten_password;
                if (mTxtEmailAddress.getText().toString().isEmpty())
                    subTextStringResourceId = R.string.event_info_dialog_subtext_no_email_specified;

                new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.event_info_dialog_maintext_forgotten_password,
                        subTextStringResourceId,
                        R.string.event_info_dialog_ok_button_text, CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
            }
        });
    }


    /*
        Private functions
    */
    private TextWatcher mTextWatcher = new TextWatcher()
    {
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }


        // Runs for edits in either field and checks both. For example, email "a" with an empty
        // password disables the button, while text in both enables it. Until the first edit, the
        // button keeps whatever state the layout gives it.
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (mTxtEmailAddress.getText().length() == 0 || mTxtPassword.getText().length() == 0)
            {
                Debug.info("sign in button disabled");
                performBlockSignInAction();
            }
            else
            {
                Debug.info("sign button enabled ");
                removeBlockSignInAction();
            }
        }

        public void afterTextChanged(Editable s)
        {
        }
    };

    private void performBlockSignInAction()
    {
        mBttSignInButton.setEnabled(false);
    }

    private void removeBlockSignInAction()
    {
        mBttSignInButton.setEnabled(true);
    }

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener()
    {
        // Handles Next, Send and Done from the password keyboard, and Done also hides the
        // keyboard. If the sign-in button is enabled, it is clicked programmatically, which goes
        // through onClickHandler, and true is returned. Otherwise false lets the system apply its
        // default handling, such as moving focus on Next.
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean retVal = false;
            if (actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_SEND ||
                    actionId == EditorInfo.IME_ACTION_DONE)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    mPresentationController.hideKeyboard(v);
                }

                if (mBttSignInButton.isEnabled())
                {
                    mBttSignInButton.performClick();
                    retVal = true;
                }
            }

            return retVal;
        }
    };



    /*
        Overrides
     */
    //region overrides
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // Style the image view
        imgCityImage.setImageAlpha(50);

        // I need to load the image only when the view is formed
        view .post(new Runnable() {
            @Override
            public void run() {
                // Posted to the view so this runs after layout. Before layout the measured width
                // and height would still be 0, leaving the image loader no target size.
                int measuredWidth = mCustomRelativeLayout.getMeasuredWidth();
                int measuredHeight = mCustomRelativeLayout.getMeasuredHeight();

                // Load the corresponding image for the login screen
                Utility.LoadImageFromWeb(getContext(),
                                         Settings.getInstance().getPrimaryBGImage(),
                                         Settings.getInstance().getEmphasisBGColour(),
                                         measuredWidth,
                                         measuredHeight,
                                         imgCityImage,
                                         Utility.Gravity.BOTTOMCENTRE);
            }
        });

        // Whenever data is modified on the email or password
        // fields a listener enables the sign in button, or
        // disables it while either field is empty
        mTxtEmailAddress.setThreshold(1);
        // The fragment's own onTextChanged only switches the email font between bold when empty
        // and normal when filled. Button enabling is handled by mTextWatcher, which is added to
        // both fields.
        mTxtEmailAddress.addTextChangedListener(this);
        // Suggestions come from Utility.getEmailAccounts. With the threshold of 1 set above, they
        // appear after one typed character.
        mTxtEmailAddress.setAdapter(new AutoCompleteAdapter(Utility.getEmailAccounts(MAX_NUMBER_OF_ALLOWED_EMAIL_ACCOUNTS)));
        mTxtEmailAddress.addTextChangedListener(mTextWatcher);
        // Only the password field handles keyboard actions, so Done there submits the login when
        // the button is enabled.
        mTxtPassword.setOnEditorActionListener(mEditorActionListener);
        mTxtPassword.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onDestroy()
    {
        Debug.info();
        // Clearing the static flag lets the next show call create a new login screen.
        mFragmentShown = false;
        super.onDestroy();
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager)
    {
        // Replaces whatever is in fragment_container, using fade animations for enter, exit and
        // both back-stack directions. The change is recorded on the back stack under FRAGMENT_TAG,
        // so a pop restores the previous fragment.
        return fragmentManager.beginTransaction().addToBackStack(FRAGMENT_TAG).setCustomAnimations(R.anim.fade_in2, R.anim.fade_out2, R.anim.fade_in2, R.anim.fade_out2).replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager)
    {
        // Pops the back stack right away and returns null, so the caller gets no transaction to
        // commit.
        fragmentManager.popBackStack();
        return null;
    }

    @Override
    public String getFragmentTag()
    {
        return null;
    }
    //endregion



    public static void show(PresentationController presentationController)
    {
        // A call made while a login screen exists is ignored; for example, two quick show calls
        // create one fragment.
        if (!mFragmentShown)  {
            presentationController.showFragment(new LoginFragment());
            mFragmentShown = true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count)
    {

        // Registered only on the email field, so cs is that field's full text and the bold style
        // marks an empty field.
        Debug.info();
        if (cs.toString().length() > 0)
            mTxtEmailAddress.setTypeface(null, Typeface.NORMAL);
        else
            mTxtEmailAddress.setTypeface(null, Typeface.BOLD);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Any status other than LOGIN_SUCCESSFUL takes the failure path. On success the keyboard is
     * hidden, a UI state request is sent, dialogs are hidden and all fragments are popped. Then
     * the profile's full name, user name and id are set on Crashlytics, and a successful sign-in
     * is logged to Answers.
     */
    @Subscribe
    public void handleLoginEvent (EVENT_LOGIN_RESPONSE eventLoginResponse)
    {
        Debug.info("Login status was : " + eventLoginResponse.getLoginStatus());
        if (eventLoginResponse.getLoginStatus() == EVENT_LOGIN_RESPONSE.LoginStatus.LOGIN_SUCCESSFUL)
        {
            // Hide the keyboard
            Utility.hideKeyboard(getView());

            // Update the state request
            ServiceAPI.sendUIStateRequest();

            new EVENT_UI_HIDE_DIALOG();
            mPresentationController.popAllFragments();

            Crashlytics.setUserName(eventLoginResponse.getUserProfile().getFullName());
            Crashlytics.setUserEmail(eventLoginResponse.getUserProfile().getUserName());
            Crashlytics.setUserIdentifier(String.valueOf(eventLoginResponse.getUserProfile().getUserId()));

            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("SIGN_IN")
                    .putSuccess(true));
        }
        else
        {
            Debug.info("setting up post delayed...");
            // On failure, the Answers log and the warning dialog are posted to a Handler, so they
            // run after this event handler returns.
            new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Debug.info();
                        Answers.getInstance().logLogin(new LoginEvent()
                                .putMethod("SIGN_IN")
                                .putSuccess(false));

                        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.event_error_dialog_maintext_login_credentials_incorrect,
                                R.string.event_error_dialog_subtext_login_credentials_incorrect,
                                R.string.event_error_dialog_ok_button_text, CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
                    }
                });
        }
    }

}
