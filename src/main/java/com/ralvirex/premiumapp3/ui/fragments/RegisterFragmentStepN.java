/*
 * Drives one step of a multi-screen registration flow. A single fragment class inflates whichever
 * layout id its parameters name and works with whatever subset of fields that layout contains, so
 * any bound view may be null. onViewCreated fills the area-code spinner, seeds a bitmask of
 * invalid fields from the initial text and attaches watchers that keep the mask current while the
 * user types. onClickHandler then either lists the reasons held in the mask in a warning dialog or
 * copies the fields into mParameters through addToParameters and creates a navigation event.
 * Permission and navigation events received through Otto refill or clear the telephone field, and
 * that change updates the mask.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.Optional;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_ACTION_REQUEST;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_NAVIGATION_EVENT;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.Register;
import com.ralvirex.premiumapp3.feed.TranslatedSettings;
import com.ralvirex.premiumapp3.ui.adapters.AreaCodesAdapter;
import com.ralvirex.premiumapp3.ui.adapters.AutoCompleteAdapter;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.utils.PermissionsHandler;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.Map;

public class RegisterFragmentStepN extends BaseChildFragment {
    /**
     * Cap passed to Utility.getEmailAccounts when building the email field's autocomplete
     * suggestions.
     */
    private static final int MAX_NUMBER_OF_ALLOWED_EMAIL_ACCOUNTS = 5;


    /**
     * All bindings are optional because each layout contains only some of these views, so any of
     * them may be null after binding.
     */
    @Nullable
    @BindView(R.id.bttPrevious)
    Button mBttPreviousButton;

    @Nullable
    @BindView(R.id.bttNext)
    Button mBttNextButton;

    @Nullable
    @BindView(R.id.bttCodeNotReceived)
    Button mBttCodeNotReceivedButton;

    @Nullable
    @BindView(R.id.bttConfirm)
    Button mBttConfirmButton;

    @Nullable
    @BindView(R.id.txtEmailAddress)
    CustomAutoCompleteTextView mTxtEmailAddress;

    @Nullable
    @BindView(R.id.spnAreaCode)
    Spinner mSpnAreaCode;


    @Nullable
    @BindView(R.id.txtFirstName)
    EditText mTxtFirstName;

    @Nullable
    @BindView(R.id.txtLastName)
    EditText mTxtLastName;

    @Nullable
    @BindView(R.id.txtPassword)
    EditText mTxtPassword;

    @Nullable
    @BindView(R.id.bttTelephoneNumberLeftEmbeddedIconButton)
    CustomButton mBttTelephoneIcon;

    @Nullable
    @BindView(R.id.txtTelephoneNumber) CustomAutoCompleteTextView mTxtTelephoneNumber;

    @Nullable
    @BindView(R.id.txtConfirmationCode) CustomAutoCompleteTextView mTxtConfirmationCode;

    @Nullable
    @BindView(R.id.txtConfirmationCodePreamble) CustomTextView mTxtConfirmationCodePreamble;

    @Nullable
    @BindView(R.id.lblTerms)
    TextView mLblTerms;


    /**
     * Layout resource to inflate; onCreate replaces it with the REQUESTED_VIEW parameter, which
     * must be present before onCreateView inflates it.
     */
    private int mRequestedViewLayout = -1;

    /**
     * Root of the inflated layout, kept so the Next handler can hide the keyboard against it.
     */
    View mRootView;
    /**
     * Bitmask of the INVALID_* bits below; a set bit means that field currently fails its check,
     * and any nonzero value blocks the Next action.
     */
    private int mValidationFlags = 0;

    /**
     * Each bit is a distinct power of two so they can be combined; for example, an empty first
     * name and an empty password give 1 | 8 = 9.
     */
    private static final int INVALID_FIRST_NAME     = 1;
    private static final int INVALID_LAST_NAME      = 2;
    private static final int INVALID_EMAIL          = 4;
    private static final int INVALID_PASSWORD       = 8;
    private static final int INVALID_TELEPHONE      = 16;

    /**
     * Key under which the parent passes the id of the layout to inflate.
     */
    public static final String REQUESTED_VIEW_PARAMETER = "REQUESTED_VIEW";

    /**
     * Accumulates registration data across calls to addToParameters and is attached to every
     * navigation event this fragment creates.
     */
    private Bundle mParameters = new Bundle();
    /**
     * Address used in the emailed-code preamble; it is read from the email parameter in onCreate
     * and overwritten by addToParameters whenever an email field is present.
     */
    private String emailAddress = null;
    private String mAreaCode;

    /**
     * Single entry point for the step's buttons, the telephone icon and area-code selections,
     * dispatched on the view id; a null view is ignored, and ids with no case, such as the
     * spinner's, are only logged.
     */
    @OnClick({R.id.bttPrevious, R.id.bttNext, R.id.bttCodeNotReceived, R.id.bttConfirm,
            R.id.bttTelephoneNumberLeftEmbeddedIconButton})
    @OnItemSelected(R.id.spnAreaCode)
    @Optional
    public void onClickHandler(View v){
        if (v != null){

            Debug.dumpResourceId(v.getId());

            switch(v.getId()){
                case R.id.bttPrevious:
                    // Goes back with the parameters as they stand; fields on this screen are not
                    // copied in first.
                    new EVENT_REGISTER_NAVIGATION_EVENT
                            (EVENT_REGISTER_NAVIGATION_EVENT.NAVIGATION_EVENT.PREVIOUS_DIRECTION, mParameters);
                    break;

                case R.id.bttNext:
                    // Any set bit stops the step here, and the reasons are joined into a warning
                    // dialog instead of moving on.
                    if (mValidationFlags != 0){
                        StringBuilder failureReason = new StringBuilder();
                        // The separator stays empty until the first reason is written, so the
                        // message never starts with a newline; with flags 2 | 16 = 18 it reads the
                        // last-name reason, a newline, then the telephone reason.
                        String separator = "";
                        if ((mValidationFlags & INVALID_FIRST_NAME) != 0){
                            failureReason.append(getString(R.string.registration_invalid_first_name));
                            separator = "\n";
                        }
                        if ((mValidationFlags & INVALID_LAST_NAME) != 0){

                            failureReason.append(separator);
                            separator = "\n";
                            failureReason.append(getString(R.string.registration_invalid_last_name));
                        }
                        if ((mValidationFlags & INVALID_EMAIL) != 0){

                            failureReason.append(separator);
                            separator = "\n";
                            failureReason.append(getString(R.string.registration_invalid_email));
                        }
                        if ((mValidationFlags & INVALID_PASSWORD) != 0){
                            failureReason.append(separator);
                            separator = "\n";
                            failureReason.append(getString(R.string.registration_invalid_password));
                        }
                        // Telephone is the last check, so it does not need to update the
                        // separator.
                        if ((mValidationFlags & INVALID_TELEPHONE) != 0){
                            failureReason.append(separator);
                            failureReason.append(getString(R.string.registration_invalid_telephone));
                        }

                        new EVENT_UI_SHOW_MESSAGE_DIALOG (
                            getString(R.string.registration_error),
                            failureReason.toString(),
                            getString(R.string.registration_error_close_button),
                                CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING,
                                null
                        );

                        // The keyboard is hidden using the root view kept from onCreateView.
                        mPresentationController.hideKeyboard(mRootView);
                    } else {

                        // The PIN is stored before addToParameters so that call adds it; it stays
                        // in the field afterwards, so later collections, such as on Confirm, add
                        // it again.
                        if (mRequestedViewLayout == R.layout.register3){
                            //register3 submits the registration with a generated PIN code

                            mAutoGeneratedPinCode = Utility.getAutoGeneratedPINCode();
                            Debug.info("PinCode generated");

                            addToParameters();

                            new EVENT_REGISTER_NAVIGATION_EVENT
                                    (EVENT_REGISTER_NAVIGATION_EVENT.NAVIGATION_EVENT.SUBMIT, mParameters);
                        } else {
                            // Every other layout copies its fields and moves forward.
                            addToParameters();
                            new EVENT_REGISTER_NAVIGATION_EVENT
                                    (EVENT_REGISTER_NAVIGATION_EVENT.NAVIGATION_EVENT.NEXT_DIRECTION, mParameters);
                        }
                    }
                    break;

                case R.id.bttTelephoneNumberLeftEmbeddedIconButton:
                    // Tapping the icon opens the area-code dropdown; this assumes any layout with
                    // the icon also contains the spinner.
                    mSpnAreaCode.performClick();
                    break;

                case R.id.bttCodeNotReceived:
                    // Parameters are sent unchanged; handleRegisterNextScreenEvent clears the
                    // telephone field when it receives this event type.
                    new EVENT_REGISTER_NAVIGATION_EVENT
                            (EVENT_REGISTER_NAVIGATION_EVENT.NAVIGATION_EVENT.CODE_NOT_RECEIVED, mParameters);
                    break;

                case R.id.bttConfirm:

                    // Collects the fields, including the typed confirmation code, before asking
                    // for it to be confirmed.
                    addToParameters();
                    new EVENT_REGISTER_NAVIGATION_EVENT
                            (EVENT_REGISTER_NAVIGATION_EVENT.NAVIGATION_EVENT.CODE_CONFIRM, mParameters);
                    break;
            }
        }
    }



    /**
     * Copies each field present in the layout into mParameters through the Register helpers and
     * skips absent fields, so keys set by earlier calls are left as they were.
     */
    private void addToParameters() {

        // Recreates the bundle if it was cleared, so the setters always receive one.
        if (mParameters == null){
            mParameters = new Bundle();
        }

        // First and last names are joined with one space, so "Ana" and "Li" become "Ana Li"; if
        // neither field is present, no full name is set.
        String fullname = null;

        if (mTxtFirstName != null){
            fullname = mTxtFirstName.getText().toString();
        }

        if (mTxtLastName != null){
            fullname += " " + mTxtLastName.getText().toString();
        }

        if (fullname != null){
            mParameters = Register.setFullnameParameter(mParameters, fullname);
        }

        if (mTxtEmailAddress != null){

            mParameters = Register.setEmailAddressAsParameter(mParameters, mTxtEmailAddress.getText().toString());
            // Also kept locally for the emailed-code preamble.
            emailAddress = mTxtEmailAddress.getText().toString();
        }

        if (mTxtPassword != null){

            mParameters = Register.setPasswordAsParameter(mParameters, mTxtPassword.getText().toString());
        }

        // The full number is the selected entry's value followed by the typed digits; for example,
        // the value "34" and the input "600111222" give "34600111222". Both the field and the
        // spinner must be present.
        if (mTxtTelephoneNumber != null && mSpnAreaCode != null){

            String phoneNumber = ((Map.Entry<String, String>)mSpnAreaCode.getSelectedItem()).getValue() +
                                        mTxtTelephoneNumber.getText().toString();

            Register.setTelephoneAsParameter(mParameters, phoneNumber);
        }

        // Set only after Next on register3, so earlier steps add no generated code.
        if (mAutoGeneratedPinCode != null){

            Register.setConfirmationCodeAutoGenerated(mParameters, mAutoGeneratedPinCode);
        }

        if (mTxtConfirmationCode != null){

            Register.setUserEnteredConfirmationCode(mParameters, mTxtConfirmationCode.getText().toString());
        }
    }

    /**
     * Null until Next is pressed on register3.
     */
    private String mAutoGeneratedPinCode = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Debug.info();
        // Layout id and optional email come from the parameters the parent attached, read here
        // before onCreateView needs the id.
        mRequestedViewLayout = getParameters().getInt(REQUESTED_VIEW_PARAMETER);
        emailAddress = getParameters().getString("email");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {

        Debug.info("tring to inflate: " + getResources().getResourceName(mRequestedViewLayout));
        // Inflated without a parent and then bound through bindButterKnife; the bound root is kept
        // for hiding the keyboard.
        mRootView = bindButterKnife(layoutInflater.inflate(mRequestedViewLayout, null));
        return (mRootView);
    }


    /**
     * Shared by every text field, so the keyboard's action key triggers the same buttons as
     * tapping them.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Returning false leaves the action to the system, so Next on an untagged field moves
            // focus as usual.
            boolean handled = false;

            // Next/send move on when the field is tagged as the "next" field; done confirms.
            if ((actionId == EditorInfo.IME_ACTION_NEXT) ||
                    (actionId == EditorInfo.IME_ACTION_SEND)) {
                // Only a field whose tag equals the registration_screen_next string triggers the
                // Next button.
                if (v.getTag() != null &&
                    v.getTag().equals(getString(R.string.registration_screen_next))){
                    mBttNextButton.performClick();
                    handled = true;
                }
            } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done always clicks Confirm, so any layout whose fields can send Done must
                // contain that button.
                mBttConfirmButton.performClick();
                handled = true;
            }
            return handled;
        }
    };

    private void performBlockNextAction() {
        //disables the next button
        mBttNextButton.setEnabled(false);
    }

    private void removeBlockNextAction() {
        // Called whenever a field turns valid; Next still checks mValidationFlags on click, so
        // enabling the button here does not skip validation.
        mBttNextButton.setEnabled(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Spinner setup runs only on layouts that have the spinner; its entries come from the
        // translated settings as key/value pairs.
        if (mSpnAreaCode != null) {


            Map<String, String> areaCodes = Settings.getInstance().getTranslatedSettings().getAreaCodes();
            String defaultCountry = Settings.getInstance().getTranslatedSettings().getDefaultCountry();
            AreaCodesAdapter dataAdapter = new AreaCodesAdapter(getContext(), R.layout.spinner_item, areaCodes);

            // Drop down layout style
            dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            mSpnAreaCode.setAdapter(dataAdapter);
            // Selects the entry whose key matches the default country, ignoring case; if several
            // match, the last one stays selected, and if none match, the spinner keeps its first
            // item.
            for (int i = 0; i < dataAdapter.getCount(); i++)
                if (defaultCountry.equalsIgnoreCase(((Map.Entry<String, String>)dataAdapter.getItem(i)).getKey())) {
                    mSpnAreaCode.setSelection(i);
                }

            //change button name if this is email verification process
            if (Settings.getInstance().getTranslatedSettings().getValidationMethod() ==
                    TranslatedSettings.ValidationMethod.Email){
                // Email validation only relabels Next, and only on layouts with the spinner; this
                // assumes such layouts also contain the Next button.
                mBttNextButton.setText(R.string.registration_screen_validate_by_email);
            }

        }


        //---------------------------------
        // Initialising validation flags
        //---------------------------------
        mValidationFlags = 0;
        // Flags start from the current text, so a field that already holds text is not marked
        // invalid, and fields absent from the layout never set their bit.
        if (mTxtFirstName != null) {
            if (mTxtFirstName.getText().toString().length() == 0){
                mValidationFlags |=INVALID_FIRST_NAME;
            } else {
                mValidationFlags &=~INVALID_FIRST_NAME;
            }
            mTxtFirstName.setOnEditorActionListener(mEditorActionListener);
            // The watcher keeps the bit in step with each edit; emptying the field sets the bit
            // again but leaves the Next button enabled.
            mTxtFirstName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    if (mTxtFirstName.getText().length() == 0) {
                        Debug.info(" next buton disabled ");
                        mValidationFlags |= INVALID_FIRST_NAME;
                    } else {

                        Debug.info(" next buton enabled ");
                        mValidationFlags &=~INVALID_FIRST_NAME;

                        mTxtFirstName.setTypeface(null, Typeface.NORMAL);
                        removeBlockNextAction();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        if (mTxtLastName != null) {

            // Same pattern as the first name: empty text sets INVALID_LAST_NAME, and any text
            // clears it and re-enables Next.
            if (mTxtLastName.getText().toString().length() == 0){
                mValidationFlags |=INVALID_LAST_NAME;
            } else {
                mValidationFlags &=~INVALID_LAST_NAME;
            }
            mTxtLastName.setOnEditorActionListener(mEditorActionListener);
            mTxtLastName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    if (mTxtLastName.getText().length() == 0) {
                        Debug.info(" next buton disabled ");
                        mValidationFlags |= INVALID_LAST_NAME;
                    } else {

                        Debug.info(" next buton enabled ");
                        mValidationFlags &= ~INVALID_LAST_NAME;

                        mTxtLastName.setTypeface(null, Typeface.NORMAL);
                        removeBlockNextAction();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        if (mTxtEmailAddress != null) {

            // Suggestions appear from the first typed character.
            mTxtEmailAddress.setThreshold(1);

            // The email bit depends on Utility.isValidEmail rather than on length, so text that is
            // typed but malformed still blocks Next.
            if(!Utility.isValidEmail(mTxtEmailAddress.getText().toString())){
                mValidationFlags |=INVALID_EMAIL;
            } else {
                mValidationFlags &=~INVALID_EMAIL;
            }
            mTxtEmailAddress.setOnEditorActionListener(mEditorActionListener);
            mTxtEmailAddress.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    Debug.info();

                    // The normal typeface returns as soon as there is any text, even before the
                    // address is valid.
                    if (charSequence.length() > 0){
                        mTxtEmailAddress.setTypeface(null, Typeface.NORMAL);
                    }
                    if (!Utility.isValidEmail(mTxtEmailAddress.getText().toString())
                            ) {
                        Debug.info(" next buton disabled ");
                        mValidationFlags |= INVALID_EMAIL;
                    } else {

                        Debug.info(" next buton enabled ");
                        mValidationFlags &=~INVALID_EMAIL;
                        removeBlockNextAction();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // Suggestions come from Utility.getEmailAccounts, called with the cap of 5.
            mTxtEmailAddress.setAdapter(new AutoCompleteAdapter(Utility.getEmailAccounts(MAX_NUMBER_OF_ALLOWED_EMAIL_ACCOUNTS)));

        }

        if (mTxtPassword != null) {

            // A password counts as valid here as soon as it is non-empty.
            if (mTxtPassword.getText().toString().length() == 0){
                mValidationFlags |=INVALID_PASSWORD;
            } else {
                mValidationFlags &=~INVALID_PASSWORD;
            }
            mTxtPassword.setOnEditorActionListener(mEditorActionListener);
            mTxtPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    if (mTxtPassword.getText().length() == 0) {
                        Debug.info(" next buton disabled ");
                        mValidationFlags |= INVALID_PASSWORD;
                    } else {

                        Debug.info(" next buton enabled ");
                        mValidationFlags &=~INVALID_PASSWORD;

                        mTxtPassword.setTypeface(null, Typeface.NORMAL);
                        removeBlockNextAction();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (mTxtTelephoneNumber != null) {
            // The field is cleared and then prefilled before its watcher is attached, so the
            // initial flag below is computed once from the prefilled result.
            mTxtTelephoneNumber.setText("");

            performPhoneNumberUpdate();

            // The telephone flag starts set when the field is still empty after the pre-fill.
            if (mTxtTelephoneNumber.getText().toString().length() == 0){
                mValidationFlags |= INVALID_TELEPHONE;
            } else {
                mValidationFlags &=~INVALID_TELEPHONE;
            }
            mTxtTelephoneNumber.setOnEditorActionListener(mEditorActionListener);

            // Unlike the others, this watcher acts in afterTextChanged; later prefills from the
            // permission handler also pass through it and update the bit.
            mTxtTelephoneNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    if (mTxtTelephoneNumber.getText().length() == 0) {
                        Debug.info(" next buton disabled ");
                        mValidationFlags |= INVALID_TELEPHONE;
                    } else {

                        Debug.info(" next buton enabled ");
                        mValidationFlags &=~INVALID_TELEPHONE;

                        mTxtTelephoneNumber.setTypeface(null, Typeface.NORMAL);
                        removeBlockNextAction();
                    }
                }

            });

        }

        if (mTxtConfirmationCode != null) {

            // The confirmation code has no validation bit; its watcher only restores the normal
            // typeface.
            mTxtConfirmationCode.setOnEditorActionListener(mEditorActionListener);

            mTxtConfirmationCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    if (charSequence.length() != 0){
                        mTxtConfirmationCode.setTypeface(null, Typeface.NORMAL);
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }

            });

        }

        // In email validation mode the preamble names the address, using emailAddress as set in
        // onCreate or by an earlier addToParameters.
        if (mTxtConfirmationCodePreamble != null){
            if (Settings.getInstance().getTranslatedSettings().getValidationMethod() ==
                    TranslatedSettings.ValidationMethod.Email){

                mTxtConfirmationCodePreamble.setText(String.format(getString(
                        R.string.registration_screen_confirmation_code_emailed), emailAddress));
            }
        }

        if (mLblTerms != null) {

            // terms text is html with clickable links
            String termsText = getString(R.string.registration_terms_text, Settings.getInstance().getTermsURL(),
                    Settings.getInstance().getPrivacyURL());
            // The terms string, with both URLs filled in, is parsed as HTML into styled spans.
            Spanned styledText = Html.fromHtml(termsText);
            mLblTerms.setMovementMethod(LinkMovementMethod.getInstance());
            mLblTerms.setText(styledText);
        }

    }

    /**
     * Prefills the telephone field from Utility; if that throws SecurityException, the telephony
     * permission is checked through PermissionsHandler and the field keeps its previous text.
     */
    private void performPhoneNumberUpdate() {

        try {
            if (mTxtTelephoneNumber != null) mTxtTelephoneNumber.setText(Utility.getTelephoneNumberSupressLeadingZero());

        } catch (SecurityException sex){
            sex.printStackTrace();
            // A later Telephony EVENT_PERMISSION_ACTION_REQUEST, received by
            // handlePermissionActionRequest, retries the prefill.
            PermissionsHandler.checkModulePermission(PermissionsHandler.Modules.Telephony);
        }
    }
    // Subscribe to events

    @Subscribe
    public void handlePermissionActionRequest(EVENT_PERMISSION_ACTION_REQUEST event_permission_action_request){

        Debug.info("permission action request received for: " + event_permission_action_request.getModuleId());

        // Other modules are ignored; for Telephony the prefill is tried again, and the resulting
        // text change updates INVALID_TELEPHONE through the watcher.
        if (event_permission_action_request.getModuleId() == PermissionsHandler.Modules.Telephony){
            performPhoneNumberUpdate();
        }
    }
    @Subscribe
    public void handleRegisterNextScreenEvent(EVENT_REGISTER_NAVIGATION_EVENT
                                                          event_register_next_screen_event) {

        // Clearing the number on CODE_NOT_RECEIVED sets INVALID_TELEPHONE again through the
        // watcher, so Next is blocked until a number is entered.
        if (event_register_next_screen_event.getNavigationEvent() ==
                EVENT_REGISTER_NAVIGATION_EVENT.NAVIGATION_EVENT.CODE_NOT_RECEIVED &&
                mTxtTelephoneNumber != null) {
            mTxtTelephoneNumber.setText("");
        }

    }
}
