/*
 * Builds a screen of up to three add buttons from the payment method list cached in Prefs, and
 * sends each tap down its own path. These are the card SDK screen, whose result comes back through
 * onActivityResult; the app's card form or account screen after a slide-out; or a Braintree PayPal
 * authorization, whose nonce goes to the server. Server replies arrive as Otto events: the success
 * handlers dismiss the progress screen and return to the payment method list, while the card error
 * handler only dismisses it. mBraintreeFragment carries state from a PayPal tap to its callbacks
 * and is released in onDestroyView.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_ADD_VZERO_PAYMENT_METHOD_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_TALRONO_CREDIT_CARD_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.GetPaymentMethods;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsResult;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.talrono.model.Receipt;
import com.squareup.otto.Subscribe;

/**
 * Lets the user choose how to add a payment method. A kind is offered when the server's payment
 * method list holds an entry of that type (the same entries that make the list screen show its
 * add button): a card through the configured card provider (the card SDK screen or the app's own
 * form), PayPal through Braintree, or a business account.
 */
@InjectLayout(R.layout.select_add_payment)
public class SelectAddPaymentFragment extends BaseFragment
        implements PaymentMethodNonceCreatedListener, BraintreeErrorListener
{
    /**
     * Serves as the fragment tag, the back stack entry name and the tag handed to
     * remotePopBackstack, so all three stay in step.
     */
    private static final String FRAGMENT_TAG = SelectAddPaymentFragment.class.getSimpleName();
    /**
     * Length of both the slide-in and the slide-out.
     */
    private static final int ANIMATION_DURATION_MS = 300;

    /**
     * The whole screen; it is the view slid in and out.
     */
    @BindView(R.id.select_add_payment_screen)
    View mRootView;

    @BindView(R.id.bttSelectAddCreditCard)
    CustomButton mBttAddCreditCard;

    @BindView(R.id.bttSelectAddPayPal)
    CustomButton mBttAddPayPal;

    @BindView(R.id.bttSelectAddAccount)
    CustomButton mBttAddAccount;

    /**
     * Created on each PayPal tap and released in onDestroyView; null until the first tap.
     */
    private BraintreeFragment mBraintreeFragment = null;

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

    /**
     * The back stack entry is named after the class, which PresentationController's
     * popToPaymentMethodList pops down to.
     */
    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm)
    {
        return fm.beginTransaction().addToBackStack(FRAGMENT_TAG)
            .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    /**
     * Pops the back stack here and returns null instead of a transaction for the caller to commit.
     */
    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm)
    {
        fm.popBackStack();
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The event is sent by its constructor; the object is not kept.
        new EVENT_SET_ACTION_BAR_TITLE(getString(R.string.select_add_payment_screen_title));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        Debug.info();
        super.onViewCreated(view, savedInstanceState);

        // All three start false, so with no cached list every button stays hidden.
        boolean hasCreditCard = false;
        boolean hasPayPal = false;
        boolean hasAccount = false;

        // The list cached by the earlier payment method request; null when none has been stored.
        GetPaymentMethodsResult paymentMethods = Prefs.getInstance(ApplicationInstance.getContext()).getPaymentMethodsResult();

        if (paymentMethods != null)
        {
            for (GetPaymentMethodsContent content : paymentMethods.content)
            {
                // Types other than the three below are ignored, and repeated entries of one type
                // just set its flag again.
                switch (content.paymentMethod.type)
                {
                    case GetPaymentMethods.PAYMENT_METHOD_TYPE_CREDIT_CARD:
                        hasCreditCard = true;
                        break;
                    case GetPaymentMethods.PAYMENT_METHOD_TYPE_PAYPAL:
                        hasPayPal = true;
                        break;
                    case GetPaymentMethods.PAYMENT_METHOD_TYPE_PERSONAL_ACCOUNT:
                        hasAccount = true;
                        break;
                }
            }
        }

        Utility.CreditCardProvider provider = Settings.getInstance().getTranslatedSettings().getCreditCardProvider();
        // The card button needs both a card entry and a TalroNo or Custom provider; for example, a
        // card entry with any other provider leaves it hidden.
        boolean canAddCreditCard = (provider == Utility.CreditCardProvider.TalroNo || provider == Utility.CreditCardProvider.Custom);

        mBttAddCreditCard.setVisibility(hasCreditCard && canAddCreditCard ? View.VISIBLE : View.GONE);
        mBttAddPayPal.setVisibility(hasPayPal ? View.VISIBLE : View.GONE);
        mBttAddAccount.setVisibility(hasAccount ? View.VISIBLE : View.GONE);

        // Runs once every button has its final visibility.
        animateIn();
    }

    @OnClick({R.id.bttSelectAddCreditCard, R.id.bttSelectAddPayPal, R.id.bttSelectAddAccount})
    public void onClick(View v)
    {
        Debug.dumpResourceId(v.getId());

        switch (v.getId())
        {
            case R.id.bttSelectAddCreditCard:
                // The provider is read again at tap time. TalroNo opens the card SDK screen with
                // no slide-out, and any other value takes the form, which while settings are
                // unchanged means Custom.
                if (Settings.getInstance().getTranslatedSettings().getCreditCardProvider() == Utility.CreditCardProvider.TalroNo)
                {
                    Utility.judoAddCard(this);
                }
                else
                {
                    // The next screen is shown only when the slide-out ends, so this screen has
                    // left before the next appears.
                    animateAway(new AnimationListener()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            mPresentationController.showAddCustomCreditCard();
                        }
                    });
                }
                break;

            case R.id.bttSelectAddPayPal:
                // Unlike the other buttons, PayPal leaves this screen in place while Braintree
                // runs.
                addPayPal();
                break;

            case R.id.bttSelectAddAccount:
                animateAway(new AnimationListener()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        mPresentationController.showAddAccount();
                    }
                });
                break;
        }
    }

    /**
     * Asks Braintree for a PayPal account using the v.zero client token fetched for the payment
     * method list. The nonce comes back through onPaymentMethodNonceCreated.
     */
    private void addPayPal()
    {
        Debug.info();

        try
        {
            // The host must be an AppCompatActivity for this cast. A token that Braintree rejects
            // throws InvalidArgumentException, which shows the PayPal error dialog and stops here.
            mBraintreeFragment = BraintreeFragment.newInstance((AppCompatActivity) getActivity(),
                    Prefs.getInstance(ApplicationInstance.getContext()).getVZeroToken());
        }
        catch (InvalidArgumentException e)
        {
            showPayPalError();
            return;
        }

        // Registered before authorizeAccount, so the nonce or error from this request reaches this
        // fragment through its two listener interfaces.
        mBraintreeFragment.addListener(this);
        PayPal.authorizeAccount(mBraintreeFragment);
    }

    /**
     * Shared by the token failure in addPayPal and by Braintree's onError.
     */
    private void showPayPalError()
    {
        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.select_add_payment_paypal_error_title,
                                         R.string.select_add_payment_paypal_error_message,
                                         R.string.select_add_payment_error_close,
                                         CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce)
    {
        Debug.info();

        // The progress screen stays up until EVENT_ADD_VZERO_PAYMENT_METHOD_RESPONSE runs
        // closeAfterPaymentMethodAdded.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
        ServiceAPI.sendAddVZeroPaymentMethodRequest(paymentMethodNonce.getNonce(), paymentMethodNonce.getDescription());
    }

    @Override
    public void onError(Exception error)
    {
        Debug.info();

        // Reports every Braintree error with the same PayPal dialog, whatever its cause.
        showPayPalError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Debug.info("requestCode " + requestCode + " resultCode = " + resultCode);

        // Stays null when no receipt can be read; the error case then falls back to default text.
        Receipt receipt = null;

        // Request code 100 is the card SDK screen started by Utility.judoAddCard.
        switch (requestCode)
        {
            // Only request code 100 is handled; any other code is ignored.
            case 100:
                // Result codes other than -1, 2 and 1, such as 0, do nothing.
                switch (resultCode)
                {
                    // -1 equals Activity.RESULT_OK. The progress screen shown here is dismissed by
                    // either card save handler below.
                    case -1: // card registered
                    {
                        receipt = data.getParcelableExtra("TalroNo-receipt");
                        ServiceAPI.sendSaveTalroNoCreditCardUsingToken(receipt);
                        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
                    }
                    break;
                    case 2: // card declined
                    {
                        ServiceAPI.handleTalroNoCreditCardDeclined();
                    }
                    break;
                    case 1: // error
                    {
                        // Reading the receipt is wrapped so that any failure leaves it null and
                        // the default text is used.
                        try
                        {
                            receipt = data.getParcelableExtra("TalroNo-receipt");
                        }
                        catch (Exception e)
                        {
                        }
                        // Example: a null receipt gives credit_card_error_default_text; otherwise
                        // the receipt's own error explanation is passed on.
                        ServiceAPI.handleTalroNoCreditCardError(receipt == null ? ApplicationInstance.getContext().getResources().getString(R.string.credit_card_error_default_text) : receipt.getErrorExplanation());
                    }
                    break;
                }
                break;
        }
    }

    private void animateIn()
    {
        Debug.info();

        // Slides the root in from the right while fading it, over 300 ms.
        new AnimationBuilder().with(mRootView)
            .animateFromRight(ANIMATION_DURATION_MS, mRootView)
            .withAlpha()
            .perform();
    }

    private void animateAway(AnimationListener listener)
    {
        Debug.info();

        // The same slide and fade run outward; the listener is where every caller does its
        // navigation.
        new AnimationBuilder().with(mRootView)
            .animateToRight(ANIMATION_DURATION_MS, mRootView)
            .withAlpha()
            .animateAwayTopListener(listener)
            .perform();
    }

    /**
     * Goes back to the payment method list once a new method has been saved.
     */
    private void closeAfterPaymentMethodAdded()
    {
        // The progress screen is dismissed first, before the 300 ms slide-out starts.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        animateAway(new AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                mPresentationController.popToPaymentMethodList();
            }
        });
    }

    @Override
    public void onBackKeyPressed()
    {
        Debug.info();

        // Back presses while the screen is not visible do nothing.
        if (isVisible())
        {
            // The flag is set before the slide-out and checked after it, so the pop happens only
            // if nothing cleared it in the 300 ms between.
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

    @Override
    public void onDestroyView()
    {
        // Null when PayPal was never tapped; otherwise the listener is removed so later Braintree
        // callbacks do not reach this fragment after its views are gone.
        if (mBraintreeFragment != null)
        {
            mBraintreeFragment.removeListener(this);
            mBraintreeFragment = null;
        }

        // Cleanup runs before the base class tears the view down.
        super.onDestroyView();
    }

    public static void show(PresentationController presentationController)
    {
        // A fresh instance each time, with no arguments.
        presentationController.showFragment(new SelectAddPaymentFragment());
    }

    /**
     * Otto picks between the two handleSaveTalroNoCreditCard methods by event type: success closes
     * the screen, error only dismisses the progress screen.
     */
    @Subscribe
    public void handleSaveTalroNoCreditCard(EVENT_SAVE_TALRONO_CREDIT_CARD_RESPONSE event)
    {
        Debug.info();

        closeAfterPaymentMethodAdded();
    }

    @Subscribe
    public void handleSaveTalroNoCreditCard(EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR event)
    {
        Debug.info();

        // The screen stays open after an error, so the user can choose again.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    @Subscribe
    public void handleAddVZeroPaymentMethodResponse(EVENT_ADD_VZERO_PAYMENT_METHOD_RESPONSE event)
    {
        Debug.info();

        // PayPal success ends the same way as a saved card.
        closeAfterPaymentMethodAdded();
    }
}
