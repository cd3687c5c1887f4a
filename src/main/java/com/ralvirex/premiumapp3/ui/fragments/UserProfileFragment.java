/*
 * Shows an editable user profile screen filled from the UserProfile singleton, splitting the
 * stored telephone into an area-code spinner choice and a local part, and slides the root view in
 * once it is laid out. Saving validates the fields, then asks for the password in a dialog; only
 * when its MD5 matches the stored auto-login password is a SAVE_PROFILE_REQUEST message sent with
 * the form data. The bus handlers for the save response and error dismiss the progress screen; on
 * success the form values are written back to UserProfile and saved, and the screen leaves as if
 * back were pressed. The change-password button slides the screen out and then opens that screen.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.adapters.AreaCodesAdapter;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.Map;

@InjectLayout(R.layout.user_profile)
public class UserProfileFragment extends BaseFragment
{
    /**
     * Serves as back-stack name, fragment tag and the key passed to remotePopBackstack, so all
     * three must stay the same value.
     */
    private static String FRAGMENT_TAG = UserProfileFragment.class.getSimpleName();
    /**
     * Length of the slide animations; doubled, it is also the delay before the invalid-password
     * warning.
     */
    private static int ANIMATION_DURATION_MS = 300;

    @BindView(R.id.user_profile_screen)
    View mRootView;

    @BindView(R.id.txtFirstName)
    CustomAutoCompleteTextView mTxtFirstName;

    @BindView(R.id.txtLastName)
    CustomAutoCompleteTextView mTxtLastName;

    @BindView(R.id.txtEmailAddress)
    CustomAutoCompleteTextView mTxtEmail;

    @BindView(R.id.txtTelephoneNumber)
    CustomAutoCompleteTextView mTxtTelephone;

    @BindView(R.id.spnAreaCode)
    Spinner mSpnAreaCode;

    @BindView(R.id.lblTerms)
    TextView mLblTerms;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mTxtFirstName.setText(UserProfile.getInstance().getFirstName());
        mTxtLastName.setText(UserProfile.getInstance().getLastName());
        // The email field shows the stored user name; a successful save copies it back into the
        // user name.
        mTxtEmail.setText(UserProfile.getInstance().getUserName());

        Map<String, String> areaCodes = Settings.getInstance().getTranslatedSettings().getAreaCodes();

        String phoneNo = UserProfile.getInstance().getTelephoneNumber();

        AreaCodesAdapter dataAdapter = new AreaCodesAdapter(getContext(), R.layout.spinner_item, areaCodes);

        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        // The adapter must be set before the loop below, which reads its items and selects by
        // position.
        mSpnAreaCode.setAdapter(dataAdapter);

        // Selects the first area code, in adapter order, whose value prefixes the stored number
        // and strips it; e.g. code '12' and number '12345' select '12' and leave '345'. With no
        // match the spinner keeps its default item and the full number is shown.
        for (int i = 0; i < dataAdapter.getCount(); i++)
        {
            Map.Entry<String, String> value = (Map.Entry) dataAdapter.getItem(i);

            if (phoneNo.startsWith(value.getValue()))
            {
                mSpnAreaCode.setSelection(i);

                phoneNo = phoneNo.substring(value.getValue().length());

                break;
            }
        }

        mTxtTelephone.setText(phoneNo);

        // The terms string is a format filled with the terms and privacy URLs; Html.fromHtml turns
        // its markup into link spans, and LinkMovementMethod makes those links respond to taps.
        String text = getString(R.string.user_profile_terms_text, Settings.getInstance().getTermsURL(),
                                Settings.getInstance().getPrivacyURL());
        CharSequence formattedText = Html.fromHtml(text);
        mLblTerms.setMovementMethod(LinkMovementMethod.getInstance());
        mLblTerms.setText(formattedText);

        animateIn();
    }

    @Override
    public Object getBusContext()
    {
        // The fragment is its own bus context, which is where the @Subscribe handlers below live.
        return this;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm)
    {
        // Replaces the container's content and records the change on the back stack under
        // FRAGMENT_TAG, so popping returns to the previous screen.
        return fm.beginTransaction().addToBackStack(FRAGMENT_TAG)
            .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm)
    {
        // Removal pops the back stack directly; any exception from the pop is ignored and null is
        // returned, so there is no transaction for the caller to commit.
        try
        {
            fm.popBackStack();
        }
        catch(Exception e)
        {
        }

        return null;
    }

    @Override
    public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }

    @OnClick({R.id.bttSave, R.id.bttChangePassword})
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.bttSave:
            {
                String message = validateUserInfo();

                // An empty string from validateUserInfo means every check passed; any text is the
                // list of problems.
                if (message.equals(""))
                {
                    // The save does not start yet: the dialog collects the password and hands the
                    // typed text to onConfirm.
                    new EVENT_UI_SHOW_MESSAGE_DIALOG(getString(R.string.authorisation_message), "",
                                                     getString(R.string.auth_box_ok_button_text),
                                                     getString(R.string.auth_box_cancel_button_text),
                                                     CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON,
                                                     CustomMessageDialogFragment.DIALOG_PURPOSE.QUESTION,
                                                     true, true,new String(getString(R.string.password_hint)),
                            new CustomMessageDialogFragment.OnConfirmListener()
                            {
                                @Override
                                public void onConfirm(String inputText)
                                {
                                    // The progress screen shown here is dismissed on each path
                                    // that ends without a request, and otherwise by the response
                                    // or error handler.
                                    mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);

                                    Prefs sharedPreferencesUtils = Prefs.getInstance(ApplicationInstance.getContext());

                                    // The stored auto-login password is kept as an MD5 string, so
                                    // the input is hashed before the equals check.
                                    inputText = Utility.getMD5String(inputText);

                                    if (sharedPreferencesUtils.getAutoLoginPassword().equals(inputText))
                                    {
                                        // If the fragment has stopped being visible nothing is
                                        // sent and the progress screen is dismissed at once.
                                        if(isVisible())
                                        {
                                            Bundle data = new Bundle();

                                            data.putString("userName", mTxtEmail.getText().toString());
                                            data.putString("fullName", mTxtFirstName.getText().toString()
                                                    + " " + mTxtLastName.getText().toString());
                                            // getTelephoneNumber rejoins the area code and the
                                            // local part into the stored form.
                                            data.putString("telephone", getTelephoneNumber());

                                            ProcessingService.sendMessage(MessageTypes.InternalMessages.SAVE_PROFILE_REQUEST, data);
                                        }
                                        else
                                        {
                                            mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
                                        }
                                    }
                                    else
                                    {
                                        // On a wrong password the dismissal and warning wait twice
                                        // the animation duration, 600 ms, before running on the
                                        // root view.
                                        mRootView.postDelayed(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
                                                    new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.invalid_password,
                                                                                     R.string.invalid_password_message,
                                                                                     R.string.change_password_dialogue_ok,
                                                                                     CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
                                                }
                                            },
                                        ANIMATION_DURATION_MS * 2);
                                    }
                                }
                            }, null);
                    break;
                }
                else
                {
                    // Shows the newline-separated validation messages in a warning dialog and
                    // sends nothing.
                    new EVENT_UI_SHOW_MESSAGE_DIALOG(getString(R.string.user_profile_error), message,
                                                     getString(R.string.registration_error_close_button),
                                                     CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
                }

                break;
            }
            case R.id.bttChangePassword:
            {
                // The change-password screen is opened only once the slide-out animation has
                // ended.
                animateAway(mRootView, new AnimationListener()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        mPresentationController.showChangePassword();
                    }
                });

                break;
            }
        }
    }

    /**
     * Collects one message per invalid field; newline stays empty until the first message, so the
     * result never starts with a line break. E.g. an empty last name and a bad email give the
     * last-name message, a newline, then the email message.
     */
    private String validateUserInfo()
    {
        StringBuilder message = new StringBuilder();
        String newline = "";

        if(mTxtFirstName.getText().toString().equals(""))
        {
            message.append(getString(R.string.registration_invalid_first_name));
            newline = "\n";
        }

        if(mTxtLastName.getText().toString().equals(""))
        {
            message.append(newline);
            message.append(getString(R.string.registration_invalid_last_name));
            newline = "\n";
        }

        if(mTxtTelephone.getText().toString().equals(""))
        {
            message.append(newline);
            message.append(getString(R.string.registration_invalid_telephone));
            newline = "\n";
        }

        // The email is checked for format through Utility.isValidEmail, not just emptiness; as the
        // last check it leaves newline alone.
        if(!Utility.isValidEmail(mTxtEmail.getText().toString()))
        {
            message.append(newline);
            message.append(getString(R.string.registration_invalid_email));
        }

        return message.toString();
    }

    /**
     * Joins the selected area code value with the typed number stripped of leading zeros, the
     * reverse of the split in onViewCreated; e.g. code '12' and input '00345' give '12345'.
     */
    private String getTelephoneNumber()
    {
        Map.Entry<String, String> areaCode = (Map.Entry) mSpnAreaCode.getSelectedItem();

        String txtTelephone = mTxtTelephone.getText().toString().replaceAll("^0*", "");

        String telephoneNumber = areaCode.getValue() + txtTelephone;

        return telephoneNumber;
    }

    /**
     * Hides the root and registers a layout listener, so the slide-in from the right starts only
     * after the view has been measured.
     */
    private void animateIn()
    {
        Debug.info();

        final ViewTreeObserver observer = mRootView.getViewTreeObserver();

        if (mRootView != null)
        {
            mRootView.setVisibility(View.INVISIBLE);
        }
        OnGlobalLayoutListener l = new OnGlobalLayoutListener()
        {
            public void onGlobalLayout()
            {
                // Removes itself first so the animation runs once, not on every later layout pass.
                mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                new AnimationBuilder().with(mRootView)
                    .animateFromRight(ANIMATION_DURATION_MS, mRootView)
                    .withAlpha()
                    .perform();
            }
        };
        observer.addOnGlobalLayoutListener(l);
    }

    /**
     * Slides the view out to the right while fading, and calls listener when the animation ends.
     */
    private void animateAway(View v, AnimationListener listener)
    {
        Debug.info();

        new AnimationBuilder()
            .with(v).animateToRight(ANIMATION_DURATION_MS, mRootView).withAlpha()
            .animateAwayTopListener(listener)
            .perform();
    }

    /**
     * After the slide-out, pops this fragment through the presentation controller only if a manual
     * pop was flagged, as onBackKeyPressed does.
     */
    private void animateAway(View v)
    {
        animateAway(v, new AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    Debug.info();

                    if (mPresentationController.isManualPopBackStack())
                    {
                        mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                    }
                }
            });
    }

    public static void show(PresentationController presentationController)
    {
        presentationController.showFragment(new UserProfileFragment());
    }

    @Override
    public void onBackKeyPressed()
    {
        // Only a visible fragment reacts: it flags a manual pop so the animateAway listener
        // removes it once the slide-out ends.
        if(isVisible())
        {
            mPresentationController.setManualPopBackStack();
            animateAway(mRootView);
        }
    }

    @Subscribe
    public void handleSaveProfileComplete(EVENT_SAVE_PROFILE_RESPONSE response)
    {
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        UserProfile userProfile = UserProfile.getInstance();

        // Values come from the form, not the response; the telephone is rebuilt from spinner and
        // field, then lower-cased.
        userProfile.setFirstName(mTxtFirstName.getText().toString())
            .setLastName(mTxtLastName.getText().toString())
            .setTelephone(getTelephoneNumber().toLowerCase());

        // A warning in the payload keeps the old user name and auto-login name and shows an
        // email-in-use toast; the other fields are still saved.
        if(!response.getResult().payload.isWarning())
        {
            userProfile.setUserName(mTxtEmail.getText().toString());
            Prefs.getInstance(ApplicationInstance.getContext()).setAutoLoginUserName(mTxtEmail.getText().toString());
        }
        else
        {
            Toast.makeText(getActivity(), R.string.email_in_use, Toast.LENGTH_LONG).show();
        }

        userProfile.saveUserProfile();

        // Leaves through the same path as back, so the slide-out and pop follow a save.
        onBackKeyPressed();
    }

    @Subscribe
    public void handleSaveProfileError(EVENT_SAVE_PROFILE_ERROR response)
    {
        // An error only dismisses the progress screen; the form stays as entered so the user can
        // try again.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }
}
