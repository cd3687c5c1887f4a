/*
 * Hosts a three-page registration wizard: a pager of RegisterFragmentStepN pages (name details,
 * telephone, confirmation code) whose navigation events arrive on the bus and are merged into one
 * shared mParameters bundle. On submit, the phone or email is validated by SMS or email unless
 * validation is off or the number is unchanged, and the final request goes through
 * performRegistration. A successful response either ends the flow or, for the TalroNo card
 * provider, first requests payment methods; if a credit card entry is among them, a dialog offers
 * to add a card. Most exits send a UI-state request and pop all fragments.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_NAVIGATION_EVENT;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.GetPaymentMethods;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.TranslatedSettings;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomRelativeLayout;
import com.ralvirex.premiumapp3.ui.controls.LockableViewPager;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.talrono.model.Receipt;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

@InjectLayout(R.layout.registerparent)
public class RegisterFragment extends BaseFragment {

    /**
     * Used both as the back-stack entry name and as the fragment tag in getFragmentTransaction.
     */
    public final static String FRAGMENT_TAG = RegisterFragment.class.getSimpleName();

    /**
     * These indices match adapter positions; CURRENT_REGISTRATION_PAGES is both the page count and
     * the modulus used to step forward.
     */
    private static final int PAGE_NAME_DETAILS = 0;
    private static final int PAGE_TELEPHONE = 1;
    private static final int PAGE_CONFIRMATION_CODE = 2;
    private static final int CURRENT_REGISTRATION_PAGES = 3;

    /**
     * Accumulates every navigation event's bundle through putAll, so a later event overwrites an
     * earlier value under the same key; performRegistration reads its fields from here.
     */
    private Bundle mParameters = new Bundle();
    private RegistrationAdapter mAdapter;
    /**
     * Phone numbers of the last two validation requests: SUBMIT skips validation when phoneNo
     * equals the current one, and CODE_NOT_RECEIVED registers again when both are equal.
     */
    private String mPreviousPhoneNumber = "";
    private String mCurrentPhoneNumber = "";
    /**
     * Set when the add-card dialog is shown, so handlePaymentMethodsUpdated shows it at most once
     * per fragment instance.
     */
    private boolean isCreditCardRequestShown = false;


    @BindView(R.id.loginScreen)
    public
    CustomRelativeLayout mCustomRelativeLayout;

    @BindView(R.id.cityImage)
    public
    ImageView imgCityImage;

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        Debug.info();

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Debug.info();

        // The child fragment manager nests the step pages inside this fragment rather than in the
        // activity.
        mAdapter = new RegistrationAdapter(getChildFragmentManager(), mParameters);

        mPager.setAdapter(mAdapter);

        // The indicator is attached after setAdapter because it needs the pager to already have an
        // adapter.
        mIndicator.setViewPager(mPager);

        // Image alpha runs from 0 to 255, so 50 leaves the background image mostly transparent.
        imgCityImage.setImageAlpha(50);

        // load the background once the layout has been measured
        view.post(new Runnable() {
            @Override
            public void run() {
                // The measured layout size is passed to the loader so the background image is
                // fitted to the screen area.
                int w = mCustomRelativeLayout.getWidth();
                int h = mCustomRelativeLayout.getHeight();

                Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getPrimaryBGImage(), Settings.getInstance().getEmphasisBGColour(), w, h, imgCityImage, Utility.Gravity.BOTTOMCENTRE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        Debug.info();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Debug.info();
        // Clears the static guard so that show can present a new instance once this one is
        // destroyed.
        mFragmentShown = false;
        super.onDestroy();
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm) {
        // Replaces whatever is in fragment_container and records the step on the back stack, using
        // the same fade animations for entering, exiting and popping.
        return fm.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .setCustomAnimations(R.anim.fade_in2, R.anim.fade_out2,
                        R.anim.fade_in2, R.anim.fade_out2)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm) {

        // No transaction is returned; the pop is queued on the manager directly.
        fm.popBackStack(); //just pop off back stack
        return null;
    }

    @Override
    public String getFragmentTag() {
        return null;
    }


    // Pager
    @BindView(R.id.pager)
    public
    LockableViewPager mPager;

    // Page Indicator
    @BindView(R.id.indicator)
    public
    CirclePageIndicator mIndicator;

    /**
     * Static, so it is shared by all instances: show adds at most one RegisterFragment until
     * onDestroy resets it.
     */
    private static boolean mFragmentShown = false;

    /**
     * Called on the class, not an instance; repeated calls while a registration screen exists do
     * nothing.
     */
    public static void show(PresentationController presentationController) {

        if (!mFragmentShown) {

            presentationController.showFragment(new RegisterFragment());

            mFragmentShown = true;
        }

    }

    /**
     * Any key not yet supplied by a navigation event comes back from the bundle as null and is
     * passed on as such.
     */
    public void performRegistration() {

        String fullname = mParameters.getString("fullName");
        String email = mParameters.getString("email");

        String clearPassword = mParameters.getString("clearPassword");
        String password = mParameters.getString("password");
        String phoneNo = mParameters.getString("phoneNo");

        ServiceAPI.sendRegisterRequest(fullname, email, clearPassword, password, phoneNo);


    }

    @Subscribe
    public void handleRegisterNextScreenEvent(EVENT_REGISTER_NAVIGATION_EVENT registerNavigationEvent) {

        Debug.info("navigation event = " + registerNavigationEvent.getNavigationEvent());

        Bundle bundle = registerNavigationEvent.getParameters();

        // Merged before the switch so every case below sees this event's values together with
        // earlier ones.
        mParameters.putAll(bundle);

        // The adapter keeps only the latest email; the confirmation page receives it when getItem
        // creates that page.
        if (mParameters.containsKey("email"))
            mAdapter.setEmail(mParameters.getString("email"));


        switch (registerNavigationEvent.getNavigationEvent()) {
            case SUBMIT:

                TranslatedSettings.ValidationMethod validationMethod = Settings.getInstance().getTranslatedSettings().getValidationMethod();


                // Registers at once when validation is off or the number equals the one already
                // validated; e.g. a second submit with the same phoneNo skips another SMS or email
                // request.
                if (validationMethod == TranslatedSettings.ValidationMethod.None || (mCurrentPhoneNumber != null && mCurrentPhoneNumber.equals(mParameters.getString("phoneNo")))) {
                    performRegistration();
                } else {

                    if (validationMethod == TranslatedSettings.ValidationMethod.SMS) {
                        ServiceAPI.sendValidPhoneNumberRequest(mParameters.getString("phoneNo"), mParameters.getString("CONFIRMATION_CODE_AUTO_GENERATED"));
                    } else {

                        ServiceAPI.sendValidateEmailRequest(mParameters.getString("phoneNo"), mParameters.getString("email"), mParameters.getString("CONFIRMATION_CODE_AUTO_GENERATED"));
                    }


                    // The old current number becomes the previous one, so CODE_NOT_RECEIVED can
                    // tell whether the user resubmitted the same number.
                    mPreviousPhoneNumber = mCurrentPhoneNumber;
                    mCurrentPhoneNumber = mParameters.getString("phoneNo");
                }

                // Forward navigation wraps around: from page 2, (2 + 1) % 3 gives page 0.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % CURRENT_REGISTRATION_PAGES, true);
                break;

            case NEXT_DIRECTION:

                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % CURRENT_REGISTRATION_PAGES, true);

                break;

            case PREVIOUS_DIRECTION:


                mPager.setCurrentItem((mPager.getCurrentItem() - (1)) % CURRENT_REGISTRATION_PAGES, true);
                break;


            case CODE_NOT_RECEIVED:

                // Registers again when the last two validation requests used the same phone
                // number.
                if (mCurrentPhoneNumber.contentEquals(mPreviousPhoneNumber)) {
                    performRegistration();
                }

                //progress back to the previous page..
                mPager.setCurrentItem(PAGE_TELEPHONE);

                break;

            case CODE_CONFIRM:

                String confirmCode1 = mParameters.getString("CONFIRMATION_CODE_AUTO_GENERATED");
                String confirmCode2 = mParameters.getString("CONFIRMATION_CODE_USER_ENTERED");


                boolean sendRequest = true;

                if (!confirmCode1.contentEquals(confirmCode2))
                {
                    EVENT_UI_SHOW_MESSAGE_DIALOG errorDialog = new EVENT_UI_SHOW_MESSAGE_DIALOG(
                            R.string.registration_error,
                            R.string.registration_error_wrong_code,
                            R.string.registration_error_close_button,
                            CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);

                    sendRequest = false;

                }

                if (sendRequest) {
                    performRegistration();
                }

                break;
        }


    }

    /**
     * Creates a new RegisterFragmentStepN for each position and selects its layout through the
     * REQUESTED_VIEW argument.
     */
    static public class RegistrationAdapter extends FragmentPagerAdapter {
        Bundle mParameters;

        String email;

        public RegistrationAdapter(FragmentManager fm, Bundle mParameters) {
            super(fm);

        }

        @Override
        public int getCount() {
            return CURRENT_REGISTRATION_PAGES;
        }

        @Override
        public Fragment getItem(int position) {

            Debug.info("position = " + position);

            Fragment mLocalFragment2 = null;

            Bundle arg = new Bundle();

            mLocalFragment2 = new RegisterFragmentStepN();


            switch (position) {
                case PAGE_NAME_DETAILS:
                    arg.putInt("REQUESTED_VIEW", R.layout.register);
                    break;

                case PAGE_TELEPHONE:
                    arg.putInt("REQUESTED_VIEW", R.layout.register3);
                    break;

                case PAGE_CONFIRMATION_CODE:
                    arg.putInt("REQUESTED_VIEW", R.layout.register4);
                    // The confirmation page gets the email stored at the moment it is created.
                    arg.putString("email", this.email);
                    break;
            }

            mLocalFragment2.setArguments(arg);

            return mLocalFragment2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are one-based: position 0 gives "Page 1".
            return "Page " + (position + 1);
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Debug.info("requestCode " + requestCode + " resultCode = " + resultCode);

        ServiceAPI.sendUIStateRequest();
        // These two steps run for every result, whatever the request or result code, before the
        // result is examined.
        mPresentationController.popAllFragments();

        Receipt receipt = null;

        // Only request code 100 is examined further; any other code gets just the steps above.
        if (requestCode == 100) {

            switch (resultCode) {
                case Activity.RESULT_OK:
                    Debug.info("success!!!");
                    // On success the receipt extra is read and the card is saved using it.
                    receipt = data.getParcelableExtra("TalroNo-receipt");

                    ServiceAPI.sendSaveTalroNoCreditCardUsingToken(receipt);

                    break;

                case 1:
                    Debug.info("error!!!");

                    // A failure reading the extra is swallowed, leaving receipt null so the
                    // default error text below is kept.
                    try {
                        receipt = data.getParcelableExtra("TalroNo-receipt");
                    } catch (Exception ex) {
                    }

                    String errorMessage = ApplicationInstance.getContext().getResources().getString(R.string.credit_card_error_default_text);

                    // A receipt's own error explanation replaces the default text.
                    if (receipt != null) errorMessage = receipt.getErrorExplanation();

                    ServiceAPI.handleTalroNoCreditCardError(errorMessage);

                    break;
                case 2:
                    Debug.info("declined!!");
                    ServiceAPI.handleTalroNoCreditCardDeclined();
                /* Card was declined */
                    break;
            }
        }


    }

    /**
     * Shows a two-button question; confirm calls Utility.judoAddCard with this fragment, while
     * cancel ends the flow like the other exits.
     */
    private void showAddCreditCardDialog() {

        isCreditCardRequestShown = true;

        // The keyboard is hidden before the dialog appears over the form.
        mPresentationController.hideKeyboard(mCustomRelativeLayout);

        EVENT_UI_SHOW_MESSAGE_DIALOG creditCardProposalDialog = new EVENT_UI_SHOW_MESSAGE_DIALOG(
                R.string.add_credit_card_dialog_title,
                R.string.add_credit_card_dialog_main_text,
                R.string.add_credit_card_dialog_ok,
                R.string.add_credit_card_dialog_later,
                CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON,
                CustomMessageDialogFragment.DIALOG_PURPOSE.QUESTION,
                false,
                false,
                -1,
                new CustomMessageDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm(String inputText) {

                        Utility.judoAddCard(RegisterFragment.this);

                    }
                },
                new CustomMessageDialogFragment.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        ServiceAPI.sendUIStateRequest();
                        mPresentationController.popAllFragments();
                    }
                });

    }

    @Subscribe
    public void handleRegisterReponse(EVENT_REGISTER_RESPONSE registerResponse) {
        if (registerResponse.isSuccess()) {
            Debug.info(" registration succeeded try and remove this fragment...");

            // For TalroNo, the flow continues in handlePaymentMethodsUpdated once the payment
            // methods arrive, instead of closing here.
            if (Settings.getInstance().getTranslatedSettings().getCreditCardProvider() == Utility.CreditCardProvider.TalroNo)
            {
                ServiceAPI.sendGetPaymentMethodsRequest();
            } else {
                ServiceAPI.sendUIStateRequest();
                mPresentationController.popAllFragments();
            }

        } else {
            Debug.info(" registration did not succeed present error message on ui???");

            String errorDetails = registerResponse.getErrorDetails();

            if (errorDetails != null) {

                // A failure with details returns the pager to the first page.
                mPager.setCurrentItem(0);


                EVENT_UI_SHOW_MESSAGE_DIALOG errorDialog = new EVENT_UI_SHOW_MESSAGE_DIALOG(
                        ApplicationInstance.getContext().getString(R.string.event_registration_failed_title),
                        getLocalMessage(errorDetails),
                        ApplicationInstance.getContext().getString(R.string.event_registration_ok_button_text),
                        CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
            } else {
                EVENT_UI_SHOW_MESSAGE_DIALOG errorDialog = new EVENT_UI_SHOW_MESSAGE_DIALOG(
                        R.string.event_registration_failed_title,
                        R.string.event_registration_failed_unexpected_error,
                        R.string.event_registration_ok_button_text,
                        CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
            }


        }
    }

    /**
     * Maps two server messages, compared case-insensitively, to localized strings; any other text
     * is returned unchanged.
     */
    private String getLocalMessage(String errorDetails) {
        if (errorDetails.equalsIgnoreCase("Email already in use")) {
            errorDetails = getString(R.string.email_in_use);
        } else if (errorDetails.equalsIgnoreCase("Phone number already registered")) {
            errorDetails = getString(R.string.phone_in_use);
        }

        return errorDetails;
    }

    @Subscribe
    public void handlePaymentMethodsUpdated(EVENT_PAYMENT_METHODS_UPDATED event) {

        List<GetPaymentMethodsContent> paymentMethods = event.getPaymentMethods();

        boolean isCreditCardPresent = false;

        // Once a credit card entry is seen the flag stays true, so it ends true if any entry is a
        // credit card; an empty list leaves it false.
        for (GetPaymentMethodsContent oneGetPaymentMethodsContent : paymentMethods) {
            if (isCreditCardPresent == true || oneGetPaymentMethodsContent.getPaymentType() == GetPaymentMethods.PaymentType.CREDIT_CARD)
                isCreditCardPresent = true;
            else
                isCreditCardPresent = false;
        }

        // The add-card dialog appears only for TalroNo, only once, and only when a credit card
        // entry was found; every other case ends the flow.
        if (Settings.getInstance().getTranslatedSettings().getCreditCardProvider() == Utility.CreditCardProvider.TalroNo && !isCreditCardRequestShown && isCreditCardPresent) {
            showAddCreditCardDialog();
        } else {
            ServiceAPI.sendUIStateRequest();

            mPresentationController.popAllFragments();
        }

    }
}
