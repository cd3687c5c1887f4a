/*
 * Screen for topping up a loyalty account: the user enters an amount and a recipient email, picks
 * a card payment method, then confirms. Typing an email sends a validation request through
 * ServiceAPI, and replies arrive as bus events in the @Subscribe methods. mIsSearching and
 * mEmailToSearch keep at most one request in flight and hold only the latest unsent text. updateUI
 * derives all highlight, expansion and visibility state from the amount text, mValidEmailSelected
 * and mSelectedPaymentMethod. confirmSelected checks the inputs, then applies the configured
 * security challenge (none, CV2 or password) before calling performLoyaltyTopUp. Success, error
 * and 3-D Secure replies come back as events.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHOD_SELECTED;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_LOYALTY;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_LOYALTY_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_THREE_D_SECURE;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_THREE_D_SECURE_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_EMAIL_ADDRESS;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.TopUpLoyaltyTransaction;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.CurrencyTextFilter;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreeDSecureContent;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.Locale;

/**
 * The view fields below are assigned by the binder and are null after its unbind runs.
 */
@InjectLayout(R.layout.fragment_loyalty_top_up)
public class LoyaltyTopUpFragment extends BaseFragment {
    /**
     * Used as the fragment tag, the back stack entry name and the key for popping this screen.
     */
    private final static String FRAGMENT_TAG = LoyaltyTopUpFragment.class.getSimpleName();

    private static final int ANIMATION_DURATION_MS = 300;

    @BindView(R.id.rootView)
    View mRootView;

    @BindView(R.id.currencyEditText)
    EditText mCurrencyEditText;

    @BindView(R.id.userEmailEditText)
    EditText mUserEmailEditText;

    @BindView(R.id.userDetailsTextView)
    TextView mUserDetailsTextView;

    @BindView(R.id.userInfoHolder)
    LinearLayout mUserInfoHolder;

    @BindView(R.id.userInfoSeparator)
    View mUserInfoSeparator;

    @BindView(R.id.currencySymbol)
    CustomTextView mCurrencySymbol;

    @BindView(R.id.atSymbol)
    CustomTextView mAtSymbol;

    @BindView(R.id.addressBookSymbol)
    CustomTextView mAddressBookSymbol;

    @BindView(R.id.choosePaymentButton)
    Button mChoosePaymentButton;

    @BindView(R.id.btnConfirm)
    CustomButton mConfirmButton;

    @BindView(R.id.currencyCheckMark)
    CustomTextView mCurrencyCheckMark;

    @BindView(R.id.emailCheckMark)
    CustomTextView mEmailCheckMark;

    @BindView(R.id.emailInfoCheckMark)
    CustomTextView mEmailInfoCheckMark;

    /**
     * Email text typed while a request was in flight and not yet sent; an empty string means
     * nothing is queued.
     */
    private String mEmailToSearch = "";
    /**
     * True from the moment searchForEmail sends a request until a reply arrives with nothing
     * queued.
     */
    private boolean mIsSearching = false;
    /**
     * Set true only by handleEmailValidation when the user exists, and cleared on every edit of
     * the email field.
     */
    private boolean mValidEmailSelected = false;
    /**
     * Set only through handlePaymentMethodSelected. It outlives view recreation, so onViewCreated
     * can show the card on return from payment selection.
     */
    private GetPaymentMethodsContent mSelectedPaymentMethod;

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(final FragmentManager manager) {
        // Creates a new instance rather than reusing this one, and adds the replace to the back
        // stack so Back returns to the previous screen.
        return manager.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, new LoyaltyTopUpFragment(), FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(final FragmentManager fragmentManager) {
        // Pops the back stack immediately and returns null, so callers get no transaction to
        // commit.
        fragmentManager.popBackStack();
        return null;
    }

    @Override
    public Object getBusContext() {
        // Registers this fragment itself on the bus, which is how its @Subscribe methods receive
        // events.
        return this;
    }

    @Override
    public void onBackKeyPressed() {
        if (isVisible()) {
            // Clears all entered state and refreshes the UI before sliding out.
            // setManualPopBackStack is the flag that animateAway's end callback checks before
            // popping.
            mSelectedPaymentMethod = null;
            mEmailToSearch = "";
            mIsSearching = false;
            mValidEmailSelected = false;
            updateUI();
            hideKeyboard();
            mPresentationController.setManualPopBackStack();
            animateAway();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onActivityCreated(savedInstanceState);
        // The event object is not kept; only its construction is relied on to carry the title
        // onward.
        new EVENT_SET_ACTION_BAR_TITLE(getResources().getString(R.string.loyalty_top_up_title));

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Typed amounts are restricted by CurrencyTextFilter's rules.
        mCurrencyEditText.setFilters(new InputFilter[]{ new CurrencyTextFilter() });
        mCurrencyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When the field loses focus, a non-empty amount is rewritten to two decimals, for
                // example "5" becomes "5.00" and "3.456" becomes "3.46". Locale.US keeps "." as
                // the separator, so parseDouble and the "0.00" check in confirmSelected see the
                // expected form. The null check covers focus changes after unbinding.
                if (!hasFocus && mCurrencyEditText != null && mCurrencyEditText.getText().toString().length() > 0) {
                    mCurrencyEditText.setText(String.format(Locale.US, "%.2f", Float.parseFloat(mCurrencyEditText.getText().toString())));
                    updateUI();
                }
            }
        });

        mUserEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit stores the newest text and clears the shown name and validity. If no
                // request is in flight, the text is sent now. Otherwise it waits until the current
                // reply arrives. Example: "a" is sent; "ab" typed meanwhile is queued; the reply
                // for "a" is discarded and "ab" is sent.
                mEmailToSearch = editable.toString();
                mUserDetailsTextView.setText("");
                mValidEmailSelected = false;
                if (!mIsSearching) {
                    searchForEmail();
                }
                updateUI();
            }
        });

        // Restores the button label when the view is rebuilt after payment selection; 16 is passed
        // along with the stored last four digits.
        if (mSelectedPaymentMethod != null) {
            mChoosePaymentButton.setText(Utility.getCreditCardLastFour(16, mSelectedPaymentMethod.creditCardData.creditCardLastFour));
        }

        // Besides sliding in, animateIn focuses the amount field and opens the keyboard.
        animateIn();
    }

    private void searchForEmail() {
        mIsSearching = true;
        // Emptying the queue before sending lets handleEmailValidation tell whether newer text
        // arrived while this request was pending.
        String email = mEmailToSearch;
        mEmailToSearch = "";
        ServiceAPI.validateEmailAddress(email);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the value is in place while the base class's onCreate runs.
        setBusRegisterBackgroundEvents(true);
        super.onCreate(savedInstanceState);
    }

    public static void show(PresentationController presentationController) {
        presentationController.showFragment(new LoyaltyTopUpFragment());
    }

    public void animateIn() {
        // Slides the root view in from the right with a fade over 300 ms.
        new AnimationBuilder()
                .with(mRootView)
                .animateFromRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .perform();
        showKeyboardForView(mCurrencyEditText);
    }

    /**
     * The caller's listener decides what happens once the slide-out ends: popping the back stack
     * or opening payment selection.
     */
    public void animateAway(AnimationListener listener) {
        new AnimationBuilder()
                .with(mRootView)
                .animateToRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .animateAwayTopListener(listener)
                .perform();
    }

    public void animateAway() {
        animateAway(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Pops only when onBackKeyPressed set the manual-pop flag; other slide-outs leave
                // the back stack alone.
                if (mPresentationController.isManualPopBackStack()) {
                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                }
            }
        });
    }

    private void showSuccessMessage() {
        // Pressing OK on the success dialog runs onBackKeyPressed, which resets the form and
        // leaves this screen.
        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.top_up,
                                        R.string.top_up_successful,
                                        R.string.event_info_dialog_ok_button_text,
                                        CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION, new CustomMessageDialogFragment.OnConfirmListener() {
            @Override
            public void onConfirm(String inputText) {
                onBackKeyPressed();
            }
        });
        Debug.info();
    }

    private void hideKeyboard() {
        // The keyboard is hidden only when some view holds focus, since its window token is
        // needed.
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Recomputes visuals from state without changing state. A valid email expands the name row to
     * the row height and the separator to 1 dp; otherwise both collapse to 0. The payment button
     * is highlighted when a valid email and an amount are both present, or when a method is
     * already chosen. Confirm is visible only when all three are present.
     */
    private void updateUI() {
        if (mValidEmailSelected) {
            animateViewHeight(mUserInfoHolder, getResources().getDimensionPixelSize(R.dimen.loyalty_top_up_table_row_height), ANIMATION_DURATION_MS);
            animateViewHeight(mUserInfoSeparator, (int)Utility.getDPToPixels(1), ANIMATION_DURATION_MS);
            mAtSymbol.setTextColor(Settings.getInstance().getDynamicIntValue(getResources().getString(R.string.emphasisBGColour)));
            mAddressBookSymbol.setTextColor(Settings.getInstance().getDynamicIntValue(getResources().getString(R.string.emphasisBGColour)));
            mEmailCheckMark.setVisibility(View.VISIBLE);
            mEmailInfoCheckMark.setVisibility(View.VISIBLE);
        } else {
            animateViewHeight(mUserInfoHolder, 0, ANIMATION_DURATION_MS);
            animateViewHeight(mUserInfoSeparator, 0, ANIMATION_DURATION_MS);
            mAtSymbol.setTextColor(getResources().getColor(R.color.black));
            mAddressBookSymbol.setTextColor(getResources().getColor(R.color.black));
            mEmailCheckMark.setVisibility(View.INVISIBLE);
            mEmailInfoCheckMark.setVisibility(View.INVISIBLE);
        }

        if (mCurrencyEditText.getText().length() > 0) {
            mCurrencySymbol.setTextColor(Settings.getInstance().getDynamicIntValue(getResources().getString(R.string.emphasisBGColour)));
            mCurrencyCheckMark.setVisibility(View.VISIBLE);
        } else {
            mCurrencySymbol.setTextColor(getResources().getColor(R.color.black));
            mCurrencyCheckMark.setVisibility(View.INVISIBLE);
        }

        // The button background must be a GradientDrawable, or this cast throws.
        GradientDrawable paymentMethodBackground = (GradientDrawable) mChoosePaymentButton.getBackground();

        if ((mValidEmailSelected && mCurrencyEditText.getText().length() > 0) || mSelectedPaymentMethod != null) {
            paymentMethodBackground.setColor(Settings.getInstance().getDynamicIntValue(getResources().getString(R.string.emphasisBGColour)));
            mChoosePaymentButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            paymentMethodBackground.setColor(getResources().getColor(R.color.transparent));
            mChoosePaymentButton.setTextColor(getResources().getColor(R.color.black));
        }


        if (mCurrencyEditText.getText().length() > 0 && mSelectedPaymentMethod != null && mValidEmailSelected) {
            mConfirmButton.setVisibility(View.VISIBLE);
        } else {
            mConfirmButton.setVisibility(View.INVISIBLE);
        }
    }

    private void animateViewHeight(final View view, int newHeight, long animationDurationMilliseconds) {
        // Starts from the current measured height, e.g. 0 up to the row height over 300 ms, and
        // writes layout params on every frame.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(view.getMeasuredHeight(), newHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final int val = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = val;
                view.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(animationDurationMilliseconds);
        valueAnimator.start();
    }

    private void showKeyboardForView(EditText view) {
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @OnClick(R.id.choosePaymentButton)
    public void selectPayment() {
        hideKeyboard();
        // Payment selection opens after the slide-out ends, and the chosen method comes back as
        // EVENT_PAYMENT_METHOD_SELECTED.
        animateAway(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mPresentationController.showSelectPaymentMethod(true, true, true);
            }
        });
    }

    @OnClick(R.id.btnConfirm)
    public void confirmSelected() {
        hideKeyboard();
        // Checks run in order: amount, email, payment method; the first that fails shows its
        // dialog and stops. "0.00" is the form that the focus formatting gives a zero amount.
        if (mCurrencyEditText.getText().toString().equals("0.00")) {
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.invalid_top_up_amount,
                    R.string.please_enter_a_top_up_amount,
                    R.string.event_info_dialog_ok_button_text,
                    CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
        } else if (!mValidEmailSelected) {
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.invalid_email_address,
                    R.string.please_enter_a_valid_email_address,
                    R.string.event_info_dialog_ok_button_text,
                    CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
        } else if (mSelectedPaymentMethod == null) {
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.invalid_payment_method,
                    R.string.please_select_a_payment_method,
                    R.string.event_info_dialog_ok_button_text,
                    CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
        } else {
            // The challenge comes from translated settings; each case ends in a
            // performLoyaltyTopUp call.
            Utility.CreditCardSecurityType securityChallenge = Settings.getInstance().getTranslatedSettings().getCreditCardSecurityCheck();

            switch (securityChallenge) {
                case None:
                    topUpWithNoCheck();
                    break;
                case CV2:
                    topUpWithCV2Check();
                    break;
                case PASSWORD:
                    topUpWithPasswordCheck();
                    break;
            }
        }
    }

    private void topUpWithNoCheck() {
        // The payment id is turned into a string by concatenation, and the empty last argument is
        // the CV2 slot. The progress view is dismissed by handleTopUpSuccess, handleTopUpError or
        // handleThreeDSecure.
        ServiceAPI.performLoyaltyTopUp(mUserEmailEditText.getText().toString(), Double.parseDouble(mCurrencyEditText.getText().toString()), "" + mSelectedPaymentMethod.paymentMethod.id, "");
        new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
    }

    private void topUpWithCV2Check() {
        // Shows a two-button question dialog with a text input, whose text reaches onConfirm as
        // the CV2.
        new EVENT_UI_SHOW_MESSAGE_DIALOG(getResources().getString(R.string.booking_screen_enter_cv2_title),
                "",
                getString(R.string.ok),
                getString(R.string.booking_screen_dialogue_cancel),
                CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON,
                CustomMessageDialogFragment.DIALOG_PURPOSE.QUESTION,
                true,
                true,
                getResources().getString(R.string.booking_screen_enter_cv2_hint),
                new CustomMessageDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm(String inputText) {
                        // Empty input sends nothing and shows a toast; any other text is passed as
                        // the CV2.
                        if (!inputText.equals("")) {
                            String userEmail = mUserEmailEditText.getText().toString();
                            Double topUpAmount = Double.parseDouble(mCurrencyEditText.getText().toString());
                            String paymentId = "" + mSelectedPaymentMethod.paymentMethod.id;
                            ServiceAPI.performLoyaltyTopUp(userEmail, topUpAmount, paymentId, inputText);
                            new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
                        } else {
                            Toast.makeText(getContext(), R.string.please_enter_cv2, Toast.LENGTH_LONG).show();
                        }
                    }
                }, null);
    }

    private void topUpWithPasswordCheck(){
        new EVENT_UI_SHOW_MESSAGE_DIALOG(getResources().getString(R.string.booking_screen_enter_password_title),
                "",
                getString(R.string.ok),
                getString(R.string.booking_screen_dialogue_cancel),
                CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON,
                CustomMessageDialogFragment.DIALOG_PURPOSE.QUESTION,
                true,
                true,
                getResources().getString(R.string.booking_screen_enter_password_hint),
                new CustomMessageDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm(String inputText) {
                        Prefs prefs = Prefs.getInstance(ApplicationInstance.getContext());
                        // The typed password is hashed with Utility.getMD5String and compared with
                        // the stored auto-login value. A match tops up with an empty CV2; a
                        // mismatch shows a toast.
                        String hashedPassword = Utility.getMD5String(inputText);

                        if (prefs.getAutoLoginPassword().equals(hashedPassword)) {
                            ServiceAPI.performLoyaltyTopUp(mUserEmailEditText.getText().toString(), Double.parseDouble(mCurrencyEditText.getText().toString()), "" + mSelectedPaymentMethod.paymentMethod.id, "");
                            new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
                        } else {
                            Toast.makeText(getContext(), R.string.invalid_password, Toast.LENGTH_LONG).show();
                        }
                    }
                }, null);
    }

    @Subscribe
    public void handlePaymentMethodSelected(EVENT_PAYMENT_METHOD_SELECTED event) {
        // Only methods with card data are accepted; any other selection leaves the previous choice
        // in place.
        if (event.getSelectedPaymentMethod().creditCardData != null) {
            mSelectedPaymentMethod = event.getSelectedPaymentMethod();
        }
    }

    @Subscribe
    public void handleEmailValidation(EVENT_VALIDATE_EMAIL_ADDRESS event) {
        // Text still queued means this reply is stale, so the next request is sent and the reply
        // is ignored. Otherwise the search ends, and the email is marked valid only if the user
        // exists and the field is still non-empty.
        if (mEmailToSearch.length() > 0) {
            searchForEmail();
        } else {
            mIsSearching = false;
            if (event.content.userExists && mUserEmailEditText.getText().length() > 0) {
                mUserDetailsTextView.setText("Name: " + event.content.userName);
                mValidEmailSelected = true;
                updateUI();
            }
        }
    }

    @Subscribe
    public void handleTopUpSuccess(EVENT_TOP_UP_LOYALTY event) {
        // Shows the success dialog, whose OK leaves the screen, and dismisses the progress view
        // started at confirmation.
        showSuccessMessage();
        new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    @Subscribe
    public void handleTopUpError(EVENT_TOP_UP_LOYALTY_ERROR event) {
        Debug.info();
        new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.top_up_error,
                R.string.top_up_error_message,
                R.string.ok,
                CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
    }

    @Subscribe
    public void handleThreeDSecure(EVENT_TOP_UP_THREE_D_SECURE event) {
        Debug.info();
        new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        // Builds the 3-D Secure content from the server's auth data plus the email and hands it to
        // the controller. Its outcome returns as EVENT_TOP_UP_THREE_D_SECURE_SUCCESS.
        TopUpLoyaltyTransaction.TopUpLoyaltyTransactionSagePayThreeDAuthResult sagePayAuth = event.content.sagePayAuth;
        ThreeDSecureContent content = new ThreeDSecureContent(sagePayAuth.paReq, sagePayAuth.acsUrl, sagePayAuth.threeDSecurePostPage, mUserEmailEditText.getText().toString());
        mPresentationController.showThreeDSecureScreenTopUp(content);
    }

    @Subscribe
    public void handleThreeDSecureSuccess(EVENT_TOP_UP_THREE_D_SECURE_SUCCESS event) {
        // The progress view needs no dismissal here because handleThreeDSecure already dismissed
        // it.
        showSuccessMessage();
    }
}
