/*
 * Shows a form for entering a custom credit card, reformats and checks the input as it is typed,
 * and sends a valid card to the service. Text watchers group the card number into blocks of four
 * and insert the slash in MM/YY, and the number watcher refreshes the card type shown.
 * updateCardType stores the flags from Utility.luhnCheck in mCardNumberValidation and sets the
 * expected CVV length; the validators then read those flags. Saving follows this order:
 * performAddCreditCard runs validateCard, builds a CustomCreditCardData, calls ServiceAPI and
 * shows a progress screen. Bus events then either close the screen or show the server's error
 * message.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.CustomCreditCardData;
import com.ralvirex.premiumapp3.feed.SaveCreditCard;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.adapters.CountryCodesAdapter;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.LocationAddress;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

@InjectLayout(R.layout.credit_card_custom_details)
public class CustomAddCreditCardFragment extends BaseFragment {

    /**
     * Used as both the back-stack name and the fragment tag.
     */
    private final String FRAGMENT_TAG = CustomAddCreditCardFragment.class.getSimpleName();

    /**
     * Starts at 4 and is reset by updateCardType from the detected card type.
     */
    private int mCVVLength = 4;

    @BindView(R.id.rlCustomCreditCardDetails)
    RelativeLayout mRootView;

    @BindView(R.id.add_cc_card_number)
    EditText mCC_Card_Number;

    @BindView(R.id.add_cc_expiry_month_year)
    EditText mCC_Expiry_Month_Year;

    @BindView(R.id.add_cc_cvv)
    EditText mCC_CVV;

    @BindView(R.id.add_cc_name)
    EditText mCC_Name;

    @BindView(R.id.add_cc_id_number)
    EditText mCC_Id_Number;

    @BindView(R.id.add_cc_address_line1)
    EditText mCC_Address1;

    @BindView(R.id.add_cc_address_line2)
    EditText mCC_Address2;

    @BindView(R.id.add_cc_address_city)
    EditText mCC_AddressCity;

    @BindView(R.id.add_cc_address_postal_code)
    EditText mCC_Address_Postcode;

    @BindView(R.id.add_cc_countries)
    Spinner mCC_Countries;

    @BindView(R.id.add_cc_card_img)
    CustomTextView mCC_Card_Image;

    @BindView(R.id.add_cc_add_card_btn)
    CustomButton mCC_Add_Card_Btn;

    @BindString(R.string.custom_credit_card_screen_title) String SCREEN_TITLE;
    @BindString(R.string.icon_visa) String VISA_ICON;
    @BindString(R.string.icon_mastercard) String MASTERCARD_ICON;
    @BindString(R.string.icon_diners_club) String DINERS_ICON;
    @BindString(R.string.icon_amex) String AMEX_ICON;
    @BindString(R.string.icon_jcb) String JCB_ICON;
    @BindString(R.string.icon_ic_fa_credit_card) String UNKNOWN_ICON;

    @BindString(R.string.custom_credit_card_date_format_invalid) String INVALID_EXPIRY_FORMAT;
    @BindString(R.string.custom_credit_card_expired) String CARD_EXPIRED;
    @BindString(R.string.custom_credit_card_invalid_number) String INVALID_CREDIT_CARD_NUMBER;
    @BindString(R.string.custom_credit_card_unsupported_card_type) String UNSUPPORTED_CARD_TYPE;
    @BindString(R.string.custom_credit_card_invalid_cvv) String INVALID_CVV;
    @BindString(R.string.custom_credit_card_invalid_cvv_amex) String INVALID_CVV_AMEX;
    @BindString(R.string.custom_credit_card_failed_to_add) String DEFAULT_ADD_ERROR;


    /**
     * Bit flags from Utility.luhnCheck: 1 Visa, 2 Mastercard, 4 Amex, 8 JCB, 0x10 Diners, 0x100
     * failed number, and 0x200 moves focus to the expiry field.
     */
    private int mCardNumberValidation;
    /**
     * Country entries from settings; the spinner adapter is built from this map and the default
     * country is matched against its values.
     */
    private Map<String, String> mCountries;


    private static final int ANIMATION_DURATION_MS = 300;

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {

        // Replaces whatever is in the container and adds the change to the back stack, so Back
        // returns to the previous screen.
        return fragmentManager.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {

        // Removal is done by popping the back stack right away, so no transaction is returned to
        // the caller.
        fragmentManager.popBackStack();
        return null;
    }

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Bit flags: 1 name, 2 address, 4 postcode, 8 country, 16 id number
        int optionalFields = Settings.getInstance().getTranslatedSettings().getCustomCreditCardOptionalFieldsEnum();

        mCC_Address1.setVisibility((optionalFields & 2) == 2 ? View.VISIBLE : View.GONE);
        mCC_Address2.setVisibility((optionalFields & 2) == 2 ? View.VISIBLE : View.GONE);
        mCC_AddressCity.setVisibility((optionalFields & 2) == 2 ? View.VISIBLE : View.GONE);
        mCC_Address_Postcode.setVisibility((optionalFields & 4) == 4 ? View.VISIBLE : View.GONE);
        mCC_Name.setVisibility((optionalFields & 1) == 1 ? View.VISIBLE : View.GONE);
        mCC_Countries.setVisibility((optionalFields & 8) == 8 ? View.VISIBLE : View.GONE);
        mCC_Id_Number.setVisibility((optionalFields & 16) == 16 ? View.VISIBLE : View.GONE);


        // Marks the last visible field in form order as DONE, checking postcode, then city, ID
        // number, name, and CVV; e.g. flags 1|16 (17) give DONE to the ID number.
        if((optionalFields & 4) == 4) {
            mCC_Address_Postcode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else if((optionalFields & 2) == 2) {
            mCC_AddressCity.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else if((optionalFields & 16) == 16) {
            mCC_Id_Number.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else if((optionalFields & 1) == 1) {
            mCC_Name.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else if(mCC_CVV.getVisibility() == View.VISIBLE) {
            mCC_CVV.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }


        // The watchers are attached here, after binding, so the fields already exist and setText
        // inside a watcher goes to the bound views.
        mCC_Expiry_Month_Year.addTextChangedListener(mMonthYearTextWatcher);
        mCC_Card_Number.addTextChangedListener(mCardNumberTextWatcher);

        mCC_Card_Number.requestFocus();

        // The last known location locale is used first and the device locale second, to choose a
        // default country.
        String country = LocationAddress.LAST_LOCALE == null ? Locale.getDefault().getCountry() : LocationAddress.LAST_LOCALE;
        mCountries = Settings.getInstance().getTranslatedSettings().getCreditCardCountries();
        CountryCodesAdapter countriesAdapter
                = new CountryCodesAdapter(getActivity(), R.layout.spinner_item, mCountries);
        mCC_Countries.setAdapter(countriesAdapter);

        // The country is only preselected when it is one of the map's values; otherwise the
        // spinner stays on its first entry.
        if(mCountries.containsValue(country)){
            mCC_Countries.setSelection(countriesAdapter.findValue(country));
        }

        // Hides the root view and slides it in from the right with a fade.
        animateIn();
    }


    /**
     * Rewrites the expiry text as MM/YY: once two digits are present the slash is added after
     * them. For example, typing 1225 becomes 12/25.
     */
    TextWatcher mMonthYearTextWatcher = new TextWatcher() {

        int position;
        boolean isDelete;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            // The cursor index just after the edit, saved for use in afterTextChanged; a deletion
            // has count greater than after.
            position = start + after - count;
            if( count > after ) {
                isDelete = true;
            } else {
                isDelete = false;
            }

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {

            String currentText = editable.toString();
            String numerical = currentText.replace("/","");

            String firstHalf = numerical;
            String secondHalf = "";

            if(numerical.length() > 1) {
                firstHalf = numerical.substring(0,2);
            }

            if(numerical.length() > 2) {
                secondHalf = numerical.substring(2);
            }

            // Reached when the text has no slash, which includes a backspace over the slash that
            // was added automatically.
            if ( currentText.length() > 1 && !currentText.contains("/") ) {

                // Backspace over the slash drops the month's second digit: "12/" becomes "12",
                // firstHalf becomes "1", and the result is "1".
                if(isDelete) {

                    firstHalf = firstHalf.substring(0,1);

                    if(secondHalf.length() > 0)
                        firstHalf+=secondHalf.substring(0,1);
                    if(secondHalf.length() > 1)
                        secondHalf = secondHalf.substring(1);
                    else
                        secondHalf = "";

                }
            }

            // The slash is appended only after a full two-character month, so a single digit stays
            // as it is.
            String result = firstHalf;
            if( firstHalf.length() > 1 ) {
                result+="/";
                result+=secondHalf;
            }

            // setText triggers this watcher again; the equality check stops the loop once the text
            // is already formatted.
            if( !result.equals(mCC_Expiry_Month_Year.getText().toString()) ) {

                mCC_Expiry_Month_Year.setText(result);
                // The cursor is placed two characters past the edit point to step over the
                // inserted slash.
                mCC_Expiry_Month_Year.setSelection(position + 2);

            }

            // When the text is a full MM/YY (five characters) and the date is valid, focus jumps
            // to the CVV.
            if(editable.length() == 5 && validateDate())
                mCC_CVV.requestFocus();

        }
    };




    /**
     * Keeps only digits and regroups them in fours, then moves the cursor, refreshes the card
     * type, and may move focus on to the expiry field.
     */
    TextWatcher mCardNumberTextWatcher = new TextWatcher() {

        int position;
        boolean isDelete;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            position = start + after - count;

            if( count > after ) {
                isDelete = true;
            } else {
                isDelete = false;
            }

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // The values are copied from the fields because setText below calls this watcher
            // again, which overwrites position and isDelete.
            int newPosition = position;
            boolean isDeleting = isDelete;

            String currentText = editable.toString();
            // Spaces and any other non-digits are dropped before regrouping, so pasted text with
            // odd separators is normalised too.
            String numericString = currentText.replaceAll("[^0-9]", "");

            // Group the digits in blocks of four separated by spaces
            StringBuilder sb =  new StringBuilder();
            String space = "";
            // For example, 16 digits give "4111 1111 1111 1111"; the last group holds whatever is
            // left, from 1 to 4 digits.
            for( int i = 0 ; i < numericString.length() ; i += 4 ) {

                sb.append(space);
                if((numericString.length() - i ) > 4) {
                    sb.append(numericString.substring(i, i+4));
                } else {
                    sb.append(numericString.substring(i));
                }

                space = " ";

            }

            // As with the expiry field, the recursive call from setText stops here once the text
            // already matches.
            if( !currentText.equals(sb.toString())) {

                mCC_Card_Number.setText(sb);

                // When typing lands just before an inserted space, the cursor moves past it so the
                // next digit follows the space.
                if(!isDeleting && newPosition > 0 && sb.charAt(newPosition-1) == ' ')
                    newPosition++;
                // After a deletion the cursor moves one place right, making up for the removed
                // character.
                if(isDeleting)
                    newPosition++;


                // Clamps the cursor to [0, length] so setSelection gets an index inside the text.
                if(newPosition < 0)
                    newPosition = 0;
                else if(newPosition > sb.length())
                    newPosition = sb.length();

                mCC_Card_Number.setSelection(newPosition);

            }

            // Runs on every change, so the card icon and expected CVV length follow the digits as
            // they are typed.
            updateCardType(numericString);

            // Focus moves on only when luhnCheck sets the 0x200 flag for the current digits.
            if((mCardNumberValidation & 0x200) != 0) {
                mCC_Expiry_Month_Year.requestFocus();
            }

        }
    };

    @OnTextChanged(value = R.id.add_cc_cvv, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onCVVTextChanged(CharSequence text, int start, int before, int count) {

        // Acts only when the CVV reaches exactly the length expected for the detected card type.
        if( mCC_CVV.length() == mCVVLength ) {

            // Masks the action bits out of the IME options to find out whether onViewCreated made
            // the CVV the DONE field.
            int focusUsing = mCC_CVV.getImeOptions() & EditorInfo.IME_MASK_ACTION;
            if(focusUsing != EditorInfo.IME_ACTION_DONE) {

                View nextFocusable = mRootView.focusSearch(mCC_CVV, View.FOCUS_DOWN);
                if(nextFocusable != null) {
                    nextFocusable.requestFocus();
                }

            } else {

                // When the CVV is the last field, a full CVV submits the form through the add
                // button's click handler.
                mCC_Add_Card_Btn.performClick();

            }
        }
    }

    @OnFocusChange(value = {R.id.add_cc_expiry_month_year, R.id.add_cc_card_number, R.id.add_cc_cvv})
    public void onFocusChange(View view, boolean gainFocus) {

        switch(view.getId()) {

            case R.id.add_cc_card_number:
                // The card number is checked only when focus leaves it with more than five
                // characters, counting spaces.
                if(mCC_Card_Number.getText().length() > 5 && !gainFocus) {

                    updateCardType(mCC_Card_Number.getText().toString().replaceAll("[^0-9]", ""));
                    if (validateCardNumber() && validateCardType()) {
                        mCC_Card_Number.setError(null);
                    }

                }
                break;
            case R.id.add_cc_expiry_month_year:
                if( !gainFocus ) {
                    validateDate();
                }
                break;
            case R.id.add_cc_cvv:
                // The CVV is validated whenever its focus changes, whether it gains or loses
                // focus.
                if( !validateCVV() ) {

                    if((mCardNumberValidation & 4) != 0) {
                        mCC_CVV.setError(String.format(INVALID_CVV_AMEX, mCVVLength));
                    } else {
                        mCC_CVV.setError(String.format(INVALID_CVV, mCVVLength));
                    }

                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.add_cc_add_card_btn)
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.add_cc_add_card_btn:
                performAddCreditCard();
                break;
            default:
                break;
        }
    }

    private void performAddCreditCard() {

        // The card type is recomputed from the current digits so the validators read up-to-date
        // flags.
        String rawCardNumber = mCC_Card_Number.getText().toString().replaceAll("[^0-9]*", "");
        updateCardType(rawCardNumber);

        if( validateCard() ) {

            // Everything before the last word is the first name, the last word is the last name
            String[] splitUsername = mCC_Name.getText().toString().split("\\s");
            // Splits the name on single whitespace characters: "Ann Marie Smith" gives first "Ann
            // Marie" and last "Smith"; a single word becomes the last name with an empty first
            // name.
            StringBuilder sb = new StringBuilder();
            String space = "";
            for (int i = 0; i < splitUsername.length - 1; i++) {
                sb.append(space);
                sb.append(splitUsername[i]);
                space = " ";
            }
            String firstName = sb.toString().trim();
            String lastName = splitUsername.length > 0 ? splitUsername[splitUsername.length - 1] : "";

            String monthYear = mCC_Expiry_Month_Year.getText().toString().replaceAll("[^0-9]", "");
            String month = monthYear.substring(0,2);
            // validateCard has already made sure there are at least four digits, so "12/25" gives
            // month "12" and year "2025".
            String year = String.valueOf(2000 + Integer.valueOf(monthYear.substring(2)));


            CustomCreditCardData creditCardData = new CustomCreditCardData();

            creditCardData.creditCardNumber = mCC_Card_Number.getText().toString().replaceAll("[^0-9]", "");
            creditCardData.creditCardTypeName = Utility.getCustomCreditCardTypeCode(mCardNumberValidation);
            creditCardData.cvcCode = mCC_CVV.getText().toString();
            creditCardData.firstName = firstName;
            creditCardData.lastName = lastName;
            creditCardData.address1 = mCC_Address1.getText().toString();
            creditCardData.address2 = mCC_Address2.getText().toString();
            creditCardData.city = mCC_AddressCity.getText().toString();
            creditCardData.postcode = mCC_Address_Postcode.getText().toString();
            creditCardData.expirationMonth = month;
            creditCardData.expirationYear = year;
            // The country is the selected spinner entry's value when the spinner is shown;
            // otherwise it is the device locale's country.
            creditCardData.country = mCC_Countries.getVisibility() == View.VISIBLE ? (String) ((Map.Entry) mCC_Countries.getSelectedItem()).getValue() : Locale.getDefault().getCountry();

            mPresentationController.hideKeyboard(mRootView);
            ServiceAPI.sendSaveCreditCard(creditCardData);
            // The progress screen stays until one of the save-response or save-error handlers
            // dismisses it.
            mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
        }
    }

    @OnEditorAction({R.id.add_cc_cvv, R.id.add_cc_name, R.id.add_cc_address_city, R.id.add_cc_id_number, R.id.add_cc_address_postal_code})
    public boolean onEditorAction(TextView view, int actionId, KeyEvent e) {
        // Only the DONE action submits; other editor actions do nothing here.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            performAddCreditCard();
        }
        // Returning false leaves the action unconsumed, so the system still does its default
        // handling.
        return false;
    }

    private boolean validateCard() {

        // && skips the type check when the number is invalid; the later & operators make the CVV
        // and date checks always run, so each one sets its own error.
        boolean validated = validateCardNumber() && validateCardType();

        validated = validated & validateCVV();
        validated = validated & validateDate();

        return validated;

    }

    private void updateCardType(String rawCardNumber) {

        // Refreshes the flags and chooses the icon and CVV length, testing Visa, Mastercard, Amex,
        // Diners and then JCB in that order, so the first match wins.
        mCardNumberValidation = Utility.luhnCheck(rawCardNumber);

        if((mCardNumberValidation & 1) != 0) {
            mCC_Card_Image.setText(VISA_ICON);
            mCVVLength = 3;
        } else if((mCardNumberValidation & 2) != 0) {
            mCC_Card_Image.setText(MASTERCARD_ICON);
            mCVVLength = 3;
        } else if((mCardNumberValidation & 4) != 0 ) {
            mCC_Card_Image.setText(AMEX_ICON);
            mCVVLength = 4;
        } else if((mCardNumberValidation & 0x10) != 0) {
            mCC_Card_Image.setText(DINERS_ICON);
            mCVVLength = 3;
        } else if((mCardNumberValidation & 8) != 0){
            mCC_Card_Image.setText(JCB_ICON);
            mCVVLength = 3;
        } else {
            mCC_Card_Image.setText(UNKNOWN_ICON);
            mCVVLength = 4;
        }
    }

    private boolean validateCardType() {

        boolean approved = false;

        int approvedCardTypes = Settings.getInstance().getTranslatedSettings().getCustomCreditCardTypesEnum();

        // A card passes when any of its type bits is among the card types that settings allow.
        if((mCardNumberValidation
                & approvedCardTypes) != 0){
            approved = true;
        }

        if(!approved) {
            String unsupportedMessage = Settings.getInstance().getTranslatedSettings().getCustomerUnsupportedCreditCardTypeMessage();
            // A custom message from settings is used unless it is null or empty, in which case the
            // bundled string is shown.
            mCC_Card_Number.setError( unsupportedMessage == null || unsupportedMessage.equals("") ? UNSUPPORTED_CARD_TYPE : unsupportedMessage );
        }

        return approved;
    }

    private boolean validateCardNumber() {

        // The 0x100 flag marks a number that failed validation
        boolean luhnPassed = mCC_Card_Number.getText().length() > 0
                && (mCardNumberValidation
                & 0x100) == 0;

        // An empty field, or a set 0x100 flag, marks the field with the invalid-number error.
        if(!luhnPassed) {
            mCC_Card_Number.setError(INVALID_CREDIT_CARD_NUMBER);
        }

        return luhnPassed;
    }

    private boolean validateDate() {

        String monthYear = mCC_Expiry_Month_Year.getText().toString();

        boolean valid = true;

        // Any text shorter than the five-character MM/YY form is rejected before parsing.
        if( monthYear.length() < 5) {
            mCC_Expiry_Month_Year.setError(INVALID_EXPIRY_FORMAT);
            valid = false;
        } else {

            // Once non-digits are stripped, fewer than four digits means the text was not really
            // MM/YY.
            monthYear = monthYear.replaceAll("[^0-9]", "");

            if (monthYear.length() < 4) {

                mCC_Expiry_Month_Year.setError(INVALID_EXPIRY_FORMAT);
                valid = false;

            } else {

                int cardMonth = Integer.parseInt(monthYear.substring(0, 2));
                int cardYear = Integer.parseInt(monthYear.substring(2)) + 2000;

                Calendar calendar = Calendar.getInstance();

                // Calendar.MONTH is zero-based, so within the current year a month m counts as
                // expired when m <= that value; e.g. in March (2), months 01 and 02 fail and 03
                // passes.
                if (cardMonth < 1 || cardMonth > 12) {

                    mCC_Expiry_Month_Year.setError(INVALID_EXPIRY_FORMAT);
                    valid = false;

                } else if (cardYear < calendar.get(Calendar.YEAR)
                        || (cardYear == calendar.get(Calendar.YEAR) && cardMonth <= calendar.get(Calendar.MONTH))) {

                    mCC_Expiry_Month_Year.setError(CARD_EXPIRED);
                    valid = false;

                } else {

                    // Clears an earlier error once the date becomes valid.
                    mCC_Expiry_Month_Year.setError(null);
                    valid = true;
                }
            }
        }

        return valid;
    }

    private boolean validateCVV() {

        boolean validCVV = false;

        // The CVV must match mCVVLength exactly; updateCardType sets 3 for most types and 4 for
        // Amex and unknown cards.
        if( mCC_CVV.getText().length() == mCVVLength ) {
            validCVV = true;
        }

        if(!validCVV) {

            if((mCardNumberValidation & 4) != 0) {
                mCC_CVV.setError(String.format(INVALID_CVV_AMEX, mCVVLength));
            } else {
                mCC_CVV.setError(String.format(INVALID_CVV, mCVVLength));
            }

        }
        return validCVV;
    }

    private void animateIn() {
        Debug.info();
        // The view is made invisible before the animation starts, so it does not show in place
        // before sliding in.
        mRootView.setVisibility(View.INVISIBLE);

        new AnimationBuilder()
                .with(mRootView)
                .animateFromRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha().perform();
    }

    /**
     * Slides the view out to the right with a fade and calls the listener when the animation ends.
     */
    private void animateAway(View viewToAnimate, AnimationListener animationListener) {
        Debug.info();
        new AnimationBuilder()
                .with(viewToAnimate)
                .animateToRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha().animateAwayTopListener(animationListener)
                .perform();
    }

    private void animateAway(View viewToAnimate) {
        animateAway(viewToAnimate, new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {

                Debug.info();

                // The manual-pop flag is set by onBackKeyPressed before this animation, and the
                // fragment is removed only when that flag is set.
                if (mPresentationController.isManualPopBackStack()) {
                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                }
            }
        });
    }

    /**
     * Creates a new instance and passes it to the presentation controller for display.
     */
    public static void show(PresentationController presentationController) {
        presentationController.showFragment(new CustomAddCreditCardFragment());
    }

    @Override
    public void onBackKeyPressed() {

        // Ignored when the fragment is not visible, so a hidden instance does not start the exit
        // animation.
        if (isVisible()) {
            mPresentationController.hideKeyboard(mRootView);
            mPresentationController.setManualPopBackStack();
            animateAway(mRootView);
        }
    }

    @Subscribe
    public void handleSaveCreditCardResponse(EVENT_SAVE_CREDIT_CARD_RESPONSE response) {

        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        mPresentationController.hideKeyboard(mRootView);
        mPresentationController.setManualPopBackStack();
        // After a successful save, the animation ends by popping two back-stack entries, which
        // closes this form and the screen beneath it.
        animateAway(mRootView, new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPresentationController.popBackstack();
                mPresentationController.popBackstack();
            }
        });

    }

    @Subscribe
    public void handleSaveCreditCardError(EVENT_SAVE_CREDIT_CARD_ERROR response) {

        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        String message = DEFAULT_ADD_ERROR;

        // Each level of the error payload is null-checked; the first message's details replace the
        // default text only when they exist.
        if(response.getContent() != null && response.getContent().payload != null) {

            SaveCreditCard.SaveCreditCardResult payload = response.getContent().payload;
            if(payload.info != null
                    && payload.info.messages != null
                    && payload.info.messages.size() > 0){

                message = payload.info.messages.get(0).details;

            }

        }

        // Shows the failure in a warning dialog with localised title and close labels; the form
        // stays open so the user can correct it.
        new EVENT_UI_SHOW_MESSAGE_DIALOG(getString(R.string.custom_credit_card_error_dialog_title),
                message,
                getString(R.string.custom_credit_card_error_dialog_close),
                CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
    }

}
