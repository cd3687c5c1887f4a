/*
 * Binds the views of RegisterFragmentStepN for whichever registration layout was inflated,
 * following ButterKnife's Finder and Unbinder contracts. bind passes the work to InnerUnbinder.
 * Its constructor looks up each id as optional, casts the result into the fragment's field and,
 * for the four buttons, the telephone icon and the area-code spinner, installs a listener that
 * forwards to the fragment's onClickHandler. The unbinder keeps its own references to the views
 * that got listeners, so unbind can null the fragment's fields, detach each listener and then drop
 * the target. bind must come first, and unbind may be called only once.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class RegisterFragmentStepN$$ViewBinder<T extends RegisterFragmentStepN> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // Each call returns a new unbinder, so every binding has to be released through the
        // Unbinder it produced.
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds the bound target plus the views that got listeners; target is non-null from
     * construction until unbind and also serves as the marker that unbinding already happened.
     */
    protected static class InnerUnbinder<T extends RegisterFragmentStepN> implements Unbinder {
        protected T target;

        /**
         * These views are kept apart from the target's fields because unbind clears those fields
         * first and still needs these references to detach listeners; each stays null when its id
         * is absent from the layout.
         */
        private View bttPreviousView;
        private View bttNextView;
        private View bttCodeNotReceivedView;
        private View bttConfirmView;
        private View spnAreaCodeView;
        private View bttTelephoneIconView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // The lookup is optional: a layout without this id yields null, the field is set to
            // null and no listener is installed, which lets one binder serve several different
            // layouts.
            View view = finder.findOptionalView(source, R.id.bttPrevious);
            target.mBttPreviousButton = (Button) finder.castView(view, R.id.bttPrevious, "field 'mBttPreviousButton'");
            if (view != null) {
                bttPreviousView = view;
                // ButterKnife's debouncing listener drops a click that arrives while an earlier
                // one is still pending, so a rapid double tap reaches onClickHandler once.
                view.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClickHandler(p0);
                    }
                });
            }
            view = finder.findOptionalView(source, R.id.bttNext);
            target.mBttNextButton = (Button) finder.castView(view, R.id.bttNext, "field 'mBttNextButton'");
            if (view != null) {
                bttNextView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClickHandler(p0);
                    }
                });
            }
            view = finder.findOptionalView(source, R.id.bttCodeNotReceived);
            target.mBttCodeNotReceivedButton = (Button) finder.castView(view, R.id.bttCodeNotReceived, "field 'mBttCodeNotReceivedButton'");
            if (view != null) {
                bttCodeNotReceivedView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClickHandler(p0);
                    }
                });
            }
            view = finder.findOptionalView(source, R.id.bttConfirm);
            target.mBttConfirmButton = (Button) finder.castView(view, R.id.bttConfirm, "field 'mBttConfirmButton'");
            if (view != null) {
                bttConfirmView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClickHandler(p0);
                    }
                });
            }
            // Fields without listeners need no saved reference; findOptionalViewAsType looks up
            // and casts in one step and gives null when the id is missing.
            target.mTxtEmailAddress = finder.findOptionalViewAsType(source, R.id.txtEmailAddress, "field 'mTxtEmailAddress'", CustomAutoCompleteTextView.class);
            view = finder.findOptionalView(source, R.id.spnAreaCode);
            target.mSpnAreaCode = (Spinner) finder.castView(view, R.id.spnAreaCode, "field 'mSpnAreaCode'");
            if (view != null) {
                spnAreaCodeView = view;
                ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // onClickHandler has no case for the spinner's id, so a selection reaches only
                    // its debug logging of the id.
                    @Override
                    public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
                        // Passes the spinner itself so onClickHandler can match its id.
                        target.onClickHandler(p0);
                    }

                    // Clearing the selection triggers nothing.
                    @Override
                    public void onNothingSelected(AdapterView<?> p0) {
                    }
                });
            }
            target.mTxtFirstName = finder.findOptionalViewAsType(source, R.id.txtFirstName, "field 'mTxtFirstName'", EditText.class);
            target.mTxtLastName = finder.findOptionalViewAsType(source, R.id.txtLastName, "field 'mTxtLastName'", EditText.class);
            target.mTxtPassword = finder.findOptionalViewAsType(source, R.id.txtPassword, "field 'mTxtPassword'", EditText.class);
            // The telephone icon shares the same click path; the fragment answers it by opening
            // the area-code spinner.
            view = finder.findOptionalView(source, R.id.bttTelephoneNumberLeftEmbeddedIconButton);
            target.mBttTelephoneIcon = (CustomButton) finder.castView(view, R.id.bttTelephoneNumberLeftEmbeddedIconButton, "field 'mBttTelephoneIcon'");
            if (view != null) {
                bttTelephoneIconView = view;
                view.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClickHandler(p0);
                    }
                });
            }
            target.mTxtTelephoneNumber = finder.findOptionalViewAsType(source, R.id.txtTelephoneNumber, "field 'mTxtTelephoneNumber'", CustomAutoCompleteTextView.class);
            target.mTxtConfirmationCode = finder.findOptionalViewAsType(source, R.id.txtConfirmationCode, "field 'mTxtConfirmationCode'", CustomAutoCompleteTextView.class);
            target.mTxtConfirmationCodePreamble = finder.findOptionalViewAsType(source, R.id.txtConfirmationCodePreamble, "field 'mTxtConfirmationCodePreamble'", CustomTextView.class);
            target.mLblTerms = finder.findOptionalViewAsType(source, R.id.lblTerms, "field 'mLblTerms'", TextView.class);
        }

        @Override
        public void unbind() {
            // Copies the target into a local and throws on a second call, because this.target is
            // nulled at the end of the first.
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling every bound field keeps the fragment from holding views of a layout that is
            // being torn down; listener views are handled separately below.
            target.mBttPreviousButton = null;
            target.mBttNextButton = null;
            target.mBttCodeNotReceivedButton = null;
            target.mBttConfirmButton = null;
            target.mTxtEmailAddress = null;
            target.mSpnAreaCode = null;
            target.mTxtFirstName = null;
            target.mTxtLastName = null;
            target.mTxtPassword = null;
            target.mBttTelephoneIcon = null;
            target.mTxtTelephoneNumber = null;
            target.mTxtConfirmationCode = null;
            target.mTxtConfirmationCodePreamble = null;
            target.mLblTerms = null;

            // Each saved view is detached only if it was found at bind time and is then forgotten,
            // so a view that outlives the fragment no longer calls back into it.
            if (bttPreviousView != null) {
                bttPreviousView.setOnClickListener(null);
                bttPreviousView = null;
            }
            if (bttNextView != null) {
                bttNextView.setOnClickListener(null);
                bttNextView = null;
            }
            if (bttCodeNotReceivedView != null) {
                bttCodeNotReceivedView.setOnClickListener(null);
                bttCodeNotReceivedView = null;
            }
            if (bttConfirmView != null) {
                bttConfirmView.setOnClickListener(null);
                bttConfirmView = null;
            }
            // The spinner is cast back because its listener is an item-selected listener rather
            // than a click listener.
            if (spnAreaCodeView != null) {
                ((AdapterView<?>) spnAreaCodeView).setOnItemSelectedListener(null);
                spnAreaCodeView = null;
            }
            if (bttTelephoneIconView != null) {
                bttTelephoneIconView.setOnClickListener(null);
                bttTelephoneIconView = null;
            }

            // The target is dropped last, which marks this unbinder as spent for the check at the
            // top.
            this.target = null;
        }
    }
}
