/*
 * Shows a loyalty card panel that slides in from the right and asks ServiceAPI for the card's
 * transactions when its view is created. The balance arrives as
 * EVENT_GET_LOYALTY_CARD_TRANSACTIONS and is shown as a price in the default currency, while the
 * error event shows a warning dialog. Back and OK share one exit: the presentation controller is
 * told the pop is manual, the panel slides out, and the fragment is removed by tag when the
 * animation ends.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.Date;

@InjectLayout (R.layout.fragment_loyalty)
public class LoyaltyFragment extends BaseFragment {

    // Shared by the slide-in and slide-out animations.
    private static final int ANIMATION_DURATION_MS = 300;

    private static final String FRAGMENT_TAG = LoyaltyFragment.class.getSimpleName();

    // Package-private so the view binder in this package can set these fields.
    @BindView(R.id.balanceTextView)           CustomTextView  mBalanceTextView;
    @BindView(R.id.rewardsDescriptionTextView)   TextView         mRewardsDescriptionTextView;
    @BindView(R.id.loyaltyRootView)           View            mRootView;

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager)
    {
        return fragmentManager.beginTransaction().addToBackStack(FRAGMENT_TAG).replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Object getBusContext()
    {
        return this;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animateIn();

        // The request uses the current date, and its result reaches the @Subscribe handlers below
        // as an event.
        ServiceAPI.getLoyaltyCardTransactions(new Date(), 0, 0);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        fragmentManager.popBackStack();
        return null;
    }

    @Override
    public void onBackKeyPressed() {
        // Does nothing while the fragment is not visible. The manual-pop flag is set before the
        // animation starts because animateAway's end listener checks it.
        if (this.isVisible())
        {
            mPresentationController.setManualPopBackStack();
            animateAway();
        }
    }

    @OnClick (R.id.btnOK)
    public void okClicked() { onBackKeyPressed(); }

    public void animateAway(AnimationListener animationListener)
    {
        // Slides the root view to the right while fading it out; the listener is passed to
        // animateAwayTopListener and receives the animation's callbacks.
        new AnimationBuilder().with(mRootView).animateToRight(ANIMATION_DURATION_MS,mRootView).withAlpha().animateAwayTopListener(animationListener).perform();
    }

    public void animateAway()
    {
        animateAway(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animator)
            {
                // The fragment is removed by FRAGMENT_TAG only if the controller still reports a
                // manual pop when the slide-out ends.
                if (mPresentationController.isManualPopBackStack())
                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
            }
        });
    }

    /*
        Public functions
     */

    public static void show(PresentationController presentationController)
    {
        presentationController.showFragment(new LoyaltyFragment());
    }

    public void animateIn()
    {
        new AnimationBuilder().
                with(mRootView).
                animateFromRight(ANIMATION_DURATION_MS, mRootView).
                withAlpha().
                perform();
    }


    @Subscribe
    public void handleLoyaltyUpdated(EVENT_GET_LOYALTY_CARD_TRANSACTIONS eventGetLoyaltyCardTransactions)
    {
        // The balance is cast to float for Utility.getFormattedPrice, together with the default
        // currency from the translated settings.
        String loyaltyBalanceString = Utility.getFormattedPrice(Settings.getInstance().getTranslatedSettings().getDefaultCurrency(), (float)eventGetLoyaltyCardTransactions.content.balance, false);

        mBalanceTextView.setText(loyaltyBalanceString);
    }

    @Subscribe
    public void handleLoyaltyError(EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR eventGetLoyaltyCardTransactionsError)
    {
        // Any transactions error shows the same warning dialog and leaves the balance text as it
        // was.
        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.error, R.string.loyalty_balance_error, R.string.event_info_dialog_ok_button_text, CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING );
    }
}
