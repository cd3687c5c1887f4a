/*
 * A click reads both fields, hides the keyboard, shows the progress screen and sends the
 * validation through ServiceAPI. The bus then delivers the validation reply or error to the
 * subscribed handlers. A valid account name triggers a save through ProcessingService, reusing the
 * identifier and password stored at click time. Every failure path dismisses the progress screen
 * and shows a warning dialog. A successful save dismisses it and animates out to the payment
 * method list. Back animates the screen out first and pops only if the manual-pop flag is still
 * set.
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

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_ACCOUNT_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_ACCOUNT_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_ACCOUNT_RESPONSE;
import com.ralvirex.premiumapp3.feed.SaveAccount;
import com.ralvirex.premiumapp3.feed.ValidateAccount;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomEditText;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

/**
 * Adds a business (non-purse) booking account. The account identifier and password are first
 * validated; the account name the server returns is then saved with them, and the screen goes
 * back to the payment method list.
 */
@InjectLayout(R.layout.add_account)
public class AddAccountFragment extends BaseFragment
{
    /**
     * Serves as both the back stack entry name and the fragment tag, and is what
     * remotePopBackstack pops on back.
     */
    private static final String FRAGMENT_TAG = AddAccountFragment.class.getSimpleName();
    /**
     * Shared by the slide-in and slide-out animations.
     */
    private static final int ANIMATION_DURATION_MS = 300;

    @BindView(R.id.add_account_screen)
    View mRootView;

    @BindView(R.id.txtAccountIdentifier)
    CustomEditText mTxtAccountIdentifier;

    @BindView(R.id.txtAccountPassword)
    CustomEditText mTxtAccountPassword;

    @BindView(R.id.bttAddAccount)
    CustomButton mBttAddAccount;

    /**
     * The details sent for validation, saved with the validated account name.
     */
    private String mAccountIdentifier;
    /**
     * Set in onAddAccountClicked and read by sendSaveAccount; the validate reply carries only the
     * account name, so the save needs these stored values.
     */
    private String mAccountPassword;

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
        // Replaces the container's content and records it under the tag, so popping brings back
        // the previous screen.
        return fm.beginTransaction().addToBackStack(FRAGMENT_TAG)
            .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm)
    {
        // Pops the stack itself and returns null, leaving the caller no transaction to commit.
        fm.popBackStack();
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Only constructed; the object is not kept.
        new EVENT_SET_ACTION_BAR_TITLE(getString(R.string.add_account_screen_title));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        Debug.info();
        super.onViewCreated(view, savedInstanceState);

        animateIn();
    }

    @OnClick(R.id.bttAddAccount)
    public void onAddAccountClicked(View v)
    {
        Debug.info();

        // Neither value is checked for emptiness here; empty input is sent as it is and the
        // server's reply decides.
        mAccountIdentifier = mTxtAccountIdentifier.getText().toString();
        mAccountPassword = mTxtAccountPassword.getText().toString();

        mPresentationController.hideKeyboard(mRootView);
        // Shown before the request; showAccountError and the successful save path are where it is
        // dismissed again.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);

        new ServiceAPI().sendValidateAccount(mAccountIdentifier, mAccountPassword);
    }

    private void sendSaveAccount(String accountName)
    {
        Debug.info();

        // The identifier typed by the user is sent as the agent id.
        Bundle data = new Bundle();
        data.putString(SaveAccount.MetaData.ACCOUNT_NAME, accountName);
        data.putString(SaveAccount.MetaData.ACCOUNT_PASSWORD, mAccountPassword);
        data.putString(SaveAccount.MetaData.ACCOUNT_AGENT_ID, mAccountIdentifier);

        // Goes through ProcessingService rather than ServiceAPI; the reply comes back as
        // EVENT_SAVE_ACCOUNT_RESPONSE.
        ProcessingService.sendMessage(MessageTypes.InternalMessages.SAVE_ACCOUNT_REQUEST, data);
    }

    private void showAccountError(int messageId)
    {
        // Dismissed before the dialog opens; the fields keep their text, so the user can edit and
        // tap again.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.add_account_error_title,
                                         messageId,
                                         R.string.add_account_error_close,
                                         CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
    }

    private void animateIn()
    {
        Debug.info();

        new AnimationBuilder().with(mRootView)
            .animateFromRight(ANIMATION_DURATION_MS, mRootView)
            .withAlpha()
            .perform();
    }

    private void animateAway(AnimationListener listener)
    {
        Debug.info();

        // Mirrors animateIn; the listener runs when the slide-out ends, so callers act only after
        // the view has left.
        new AnimationBuilder().with(mRootView)
            .animateToRight(ANIMATION_DURATION_MS, mRootView)
            .withAlpha()
            .animateAwayTopListener(listener)
            .perform();
    }

    @Override
    public void onBackKeyPressed()
    {
        Debug.info();

        // Does nothing when the fragment is not visible, so a back press during a hidden state
        // starts no animation.
        if (isVisible())
        {
            mPresentationController.hideKeyboard(mRootView);
            // Set before the animation, then checked when it ends; if the flag was cleared while
            // the animation ran, no pop is made, so the stack is not popped twice.
            mPresentationController.setManualPopBackStack();
            animateAway(new AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if (mPresentationController.isManualPopBackStack())
                    {
                        mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                    }
                }
            });
        }
    }

    public static void show(PresentationController presentationController)
    {
        presentationController.showFragment(new AddAccountFragment());
    }

    @Subscribe
    public void handleValidateAccountResponse(EVENT_VALIDATE_ACCOUNT_RESPONSE response)
    {
        Debug.info();

        ValidateAccount result = response.getValidateAccount();

        // The reply's content is the name of the validated account; none means the details
        // were refused.
        String accountName = (result.payload != null) ? result.payload.content : null;

        // An empty name is refused just like a missing payload or null content.
        if (Utility.StringIsNullOrEmpty(accountName))
        {
            showAccountError(R.string.add_account_invalid_details);
        }
        else
        {
            sendSaveAccount(accountName);
        }
    }

    @Subscribe
    public void handleValidateAccountError(EVENT_VALIDATE_ACCOUNT_ERROR error)
    {
        Debug.info();

        // Shows the same message as refused details, so the user sees one error for both cases.
        showAccountError(R.string.add_account_invalid_details);
    }

    @Subscribe
    public void handleSaveAccountResponse(EVENT_SAVE_ACCOUNT_RESPONSE response)
    {
        Debug.info();

        SaveAccount result = response.getSaveAccount();

        // The reply's content is the id of the saved payment method; none means the save was
        // refused.
        if ((result.payload == null) || (result.payload.content <= 0))
        {
            // Content of 0 or below lands here; showAccountError also dismisses the progress
            // screen.
            showAccountError(R.string.add_account_save_failed);
            return;
        }

        // Dismissed before the slide-out starts, so the list is not covered when it appears.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        // Back past the add-payment choice to the payment method list, which fetches the list
        // again when it returns.
        animateAway(new AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                mPresentationController.popToPaymentMethodList();
            }
        });
    }
}
