/*
 * Runs the change-password screen. onSaveClicked checks the three fields in order. When all of
 * them pass, it shows the waiting screen, keeps the new hash in mNewPasswordHash and hands a
 * CHANGE_PASSWORD_REQUEST to ProcessingService. The result comes back as one of two bus events:
 * the response handler stores the kept hash and leaves by the back-key path, and the error handler
 * only warns. Entry and exit slide the root view in and out from the right.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_PASSWORD_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_PASSWORD_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.ChangePassword;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomEditText;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.squareup.otto.Subscribe;

/**
 * Changes the user's password. The current password is checked locally against the stored MD5,
 * the new one is sent to the SaveProfile endpoint in clear and as its MD5, and on success the
 * stored auto-login hash is replaced so the next automatic login uses the new password.
 */
@InjectLayout(R.layout.change_password)
public class ChangePasswordFragment extends BaseFragment
{
    /**
     * Serves as both the back stack name and the fragment tag, so the entry made in
     * getFragmentTransaction and the remotePopBackstack call in animateAway name the same
     * fragment.
     */
    private static final String FRAGMENT_TAG = ChangePasswordFragment.class.getSimpleName();
    private static final int ANIMATION_DURATION_MS = 300;

    @BindView(R.id.change_password_screen)
    View mRootView;

    @BindView(R.id.txtCurrentPassword)
    CustomEditText mTxtCurrentPassword;

    @BindView(R.id.txtNewPassword)
    CustomEditText mTxtNewPassword;

    @BindView(R.id.txtConfirmPassword)
    CustomEditText mTxtConfirmPassword;

    @BindView(R.id.bttSavePassword)
    CustomButton mBttSavePassword;

    /**
     * Hash of the password sent with the pending request, stored once the server accepts it.
     */
    private String mNewPasswordHash;

    @Override
    public Object getBusContext()
    {
        return this;
    }

    @Override
    public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm)
    {
        // Because the replace is on the back stack, popping this entry brings back whatever
        // fragment_container showed before.
        return fm.beginTransaction().addToBackStack(FRAGMENT_TAG)
            .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm)
    {
        // Pops the top back stack entry at once and returns null rather than a transaction.
        fm.popBackStack();
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The new event is not kept; creating it with the screen title is the whole step.
        new EVENT_SET_ACTION_BAR_TITLE(getString(R.string.change_password_screen_title));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        Debug.info();
        super.onViewCreated(view, savedInstanceState);

        // Slides mRootView in from the right over ANIMATION_DURATION_MS (300 ms), with an alpha
        // change.
        animateIn();
    }

    @OnClick(R.id.bttSavePassword)
    public void onSaveClicked(View v)
    {
        Debug.info();

        // The text is read as it was typed, with no trimming, so a new password of three spaces
        // has length 3 and passes the empty check.
        String currentPassword = mTxtCurrentPassword.getText().toString();
        String newPassword = mTxtNewPassword.getText().toString();
        String confirmPassword = mTxtConfirmPassword.getText().toString();

        Prefs prefs = Prefs.getInstance(ApplicationInstance.getContext());

        // The checks stop at the first failure, so a wrong current password wins. Example: a wrong
        // current password with an empty new field shows only the invalid_password dialog. No
        // request is made for this check; it compares against the stored hash.
        if (!prefs.getAutoLoginPassword().equals(UserProfile.getPasswordHashFromClearTextPassword(currentPassword)))
        {
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.invalid_password,
                                             R.string.invalid_password_message,
                                             R.string.change_password_dialogue_ok,
                                             CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
        }
        else if (newPassword.length() == 0)
        {
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.change_password_error_title,
                                             R.string.registration_invalid_password,
                                             R.string.change_password_dialogue_ok,
                                             CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
        }
        else if (!newPassword.equals(confirmPassword))
        {
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.change_password_error_title,
                                             R.string.change_password_mismatch,
                                             R.string.change_password_dialogue_ok,
                                             CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
        }
        else
        {
            // Reached only when all three checks pass; either handler below dismisses the waiting
            // screen shown here.
            mPresentationController.hideKeyboard(mRootView);
            mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);

            mNewPasswordHash = UserProfile.getPasswordHashFromClearTextPassword(newPassword);

            Bundle data = new Bundle();
            data.putString(ChangePassword.MetaData.CLEAR_PASSWORD, newPassword);
            data.putString(ChangePassword.MetaData.PASSWORD, mNewPasswordHash);

            // Nothing here waits for the request; its result arrives later as a bus event.
            ProcessingService.sendMessage(MessageTypes.InternalMessages.CHANGE_PASSWORD_REQUEST, data);
        }
    }

    private void animateIn()
    {
        Debug.info();

        new AnimationBuilder().with(mRootView)
            .animateFromRight(ANIMATION_DURATION_MS, mRootView)
            .withAlpha()
            .perform();
    }

    private void animateAway()
    {
        Debug.info();

        new AnimationBuilder().with(mRootView)
            .animateToRight(ANIMATION_DURATION_MS, mRootView)
            .withAlpha()
            .animateAwayTopListener(new AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Runs when the slide-out ends. The flag set by onBackKeyPressed decides
                    // whether the fragment pops its own entry by tag.
                    if (mPresentationController.isManualPopBackStack())
                    {
                        mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                    }
                }
            })
            .perform();
    }

    @Override
    public void onBackKeyPressed()
    {
        Debug.info();

        // When the fragment is not visible nothing happens, and that includes calls from
        // handleChangePasswordResponse.
        if (isVisible())
        {
            mPresentationController.hideKeyboard(mRootView);
            // Set before animateAway so that the end listener finds it.
            mPresentationController.setManualPopBackStack();
            animateAway();
        }
    }

    public static void show(PresentationController presentationController)
    {
        presentationController.showFragment(new ChangePasswordFragment());
    }

    @Subscribe
    public void handleChangePasswordResponse(EVENT_CHANGE_PASSWORD_RESPONSE response)
    {
        Debug.info();

        // Dismissed first in both handlers, so the waiting screen is not left up behind the
        // result.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        // Holds the hash that onSaveClicked sent with the request being answered; the stored hash
        // changes only here.
        Prefs.getInstance(ApplicationInstance.getContext()).setAutoLoginPassword(mNewPasswordHash);

        // Leaves the screen the way the back key does: it hides the keyboard, slides out and pops.
        onBackKeyPressed();
    }

    @Subscribe
    public void handleChangePasswordError(EVENT_CHANGE_PASSWORD_ERROR error)
    {
        Debug.info();

        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        // The stored hash is left as it was and the fields keep their text, so the user can press
        // save again.
        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.change_password_error_title,
                                         R.string.change_password_failed,
                                         R.string.change_password_dialogue_ok,
                                         CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
    }
}
