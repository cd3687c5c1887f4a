/*
 * Runs a full-screen dialog overlay driven by bus events. onCreate registers with the bus and
 * onDestroy unregisters. onCreateView inflates the layout named by @InjectLayout, binds its views
 * and keeps the root invisible. An EVENT_UI_SHOW_DIALOG shows the root and background, configures
 * the icon, texts, optional input and up to three buttons through setupAttributes, and slides the
 * panel in; EVENT_UI_HIDE_DIALOG hides the keyboard and background and animates the panel away.
 * Button clicks, the keyboard Done action and the Back key go to listeners in fields that
 * setupAttributes resets on each show.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_DIALOG;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomEditText;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

/**
 * getAnnotation reads this value, which is the layout inflated in onCreateView.
 */
@InjectLayout(value = (R.layout.custom_dialog_layout))
public class CustomDialogFragment extends DialogFragment implements View.OnKeyListener {
    /**
     * Shared by animateIn and animateAway, so both directions take the same time.
     */
    private static final int DIALOG_ANIMATION_DURATION = 300;

    @BindView(R.id.background)
    public View mBackground;
    @BindView(R.id.snackbarViewGroup)
    public ViewGroup mDialogViewGroup;
    @BindView(R.id.textMainIcon)
    public TextView mDialogIcon;
    @BindView(R.id.textTitle)
    public TextView mTxtTitleMessageTextView;
    @BindView(R.id.textMain)
    public TextView mTxtMainMessageTextView;
    @BindView(R.id.textSub)
    public TextView mTxtSubTextMessageTextView;
    @BindView(R.id.bttButton1)
    public CustomButton mBttButton1;
    @BindView(R.id.bttButton2)
    public CustomButton mBttButton2;
    @BindView(R.id.bttButton3)
    public CustomButton mBttButton3;
    @BindView(R.id.txtInput)
    public CustomEditText mTxtInput;

    private MainThreadBus mBus = ApplicationInstance.mBus;

    /**
     * Inflated root; the target of the visibility changes and of both animations.
     */
    private View mParentView;

    /**
     * Read by onAction1SubmitHandler at click time, so a click always uses the listener from the
     * latest show event.
     */
    private EVENT_UI_SHOW_DIALOG.OnSubmitListener mAction1SubmitListener;
    private EVENT_UI_SHOW_DIALOG.OnSubmitListener mAction2SubmitListener;
    /**
     * When set, Back calls this instead of the default handling; setupAttributes clears it on
     * every show.
     */
    private EVENT_UI_SHOW_DIALOG.OnSubmitListener mBackKeyListener;
    /**
     * Called on the keyboard Done action; setupAttributes assigns it after button 1 and again
     * after button 2, so button 2's submit listener wins when both exist.
     */
    private EVENT_UI_SHOW_DIALOG.OnSubmitListener mDoneListener;

    private Handler mHandler = new Handler();

    public int getAnnotation() {
        // getDeclaredAnnotations ignores inherited annotations, so a subclass must declare
        // @InjectLayout itself, at index 0 of that array, or the cast or index fails.
        return ((InjectLayout) getClass().getDeclaredAnnotations()[0]).value();
    }

    public View bindButterKnife(View rootView) {
        // Fills the @BindView fields; the show, hide and preference handlers all rely on this
        // having run.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    private void animateAway() {
        Debug.info();

        // A hide request while the fragment is not on screen does nothing visual.
        if (!isVisible() || isHidden()) {
            return;
        }

        AnimationBuilder aBuilder = new AnimationBuilder();
        aBuilder.with(mParentView)
                .animateAway(DIALOG_ANIMATION_DURATION, mDialogViewGroup, null)
                .perform();
    }

    private void animateIn(EVENT_UI_SHOW_DIALOG event) {
        Debug.info();

        setupAttributes(event);

        // Shifts the panel up by its own last laid-out height so it starts out of view; for
        // example, a 200px panel starts at y = -200 before animateIn moves it.
        mDialogViewGroup.setY(-mDialogViewGroup.getHeight());

        AnimationBuilder aBuilder = new AnimationBuilder();
        aBuilder.with(mParentView)
                .animateIn(DIALOG_ANIMATION_DURATION, mDialogViewGroup, null)
                .perform();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Debug.info();
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy.
        mBus.registerNow(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Debug.info();
        // Inflates with a null parent, so the root gets no layout params from a container.
        mParentView = bindButterKnife(inflater.inflate(getAnnotation(), null));
        // The root stays hidden until handleUIShowDialog makes it visible.
        mParentView.setVisibility(View.INVISIBLE);
        return mParentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Debug.info();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Debug.info();
        super.onStart();
    }

    @Override
    public void onStop() {
        Debug.info();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Debug.info();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        Debug.info();
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        Debug.info();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        Debug.info();
        // Unregistering before super.onDestroy stops bus events from reaching a destroyed
        // instance.
        mBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button's handler is empty, so pressing it only closes the AlertDialog,
        // which AlertDialog does on any button press.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("help", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        return builder.create();
    }

    /**
     * The kind of dialog carried by a show event; setupAttributes stores it in mDialogPurpose.
     */
    public enum DIALOG_PURPOSE {
        ERROR,
        WARNING,
        QUESTION,
        INFORMATION
    }

    /**
     * Requires bound views. Every button is first hidden and stripped of its listener, and the
     * Done and Back listeners are cleared, so nothing from an earlier event survives. The event's
     * settings are applied afterwards.
     */
    public void setupAttributes(EVENT_UI_SHOW_DIALOG event) {

//      Icon
        mDialogIcon.setText(ApplicationInstance.getContext().getString(event.getIconResource()));

//      Reset the views to their defaults before applying the event.
        mTxtMainMessageTextView.setVisibility(View.GONE);
        mBttButton1.setVisibility(View.GONE);
        mBttButton1.setOnClickListener(null);
        mBttButton2.setVisibility(View.GONE);
        mBttButton2.setOnClickListener(null);
        mBttButton3.setVisibility(View.GONE);
        mBttButton3.setOnClickListener(null);
        mDoneListener = null;
        mBackKeyListener = null;

        mDialogPurpose = event.getPurpose();

        if (mTxtTitleMessageTextView != null) {
            mTxtTitleMessageTextView.setVisibility(View.VISIBLE);
            // When the title is enabled it always shows the same fixed text, not text taken from
            // the event.
            if (!event.getTitleEnabledStatus()) {
                mTxtTitleMessageTextView.setVisibility(View.GONE);
            }
            else {
                mTxtTitleMessageTextView.setText("Sample Cabs");
            }
        }

        // The hint text also acts as the switch: a null or empty hint hides the input field
        // entirely.
        if (event.getInputHintText() != null && !event.getInputHintText().equals("")) {
            // ORs the password variation into the event's type; for example, TYPE_CLASS_TEXT (1) |
            // TYPE_TEXT_VARIATION_PASSWORD (0x80) gives 0x81, a masked text field.
            mTxtInput.setInputType(event.getInputType() | (event.isPasswordInput() ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
            mTxtInput.setHint(event.getInputHintText());
            mTxtInput.setVisibility(View.VISIBLE);

            Utility.showKeyboard(mTxtInput);

            // getActivity can be null while the fragment is not added, so the colour lookup is
            // skipped then.
            if (isAdded()) {
                mTxtInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            }

            // Clears text left over from the previous show.
            mTxtInput.setText("");
        }
        else {
            mTxtInput.setVisibility(View.GONE);

            // With no input field, the panel takes focus instead.
            mDialogViewGroup.requestFocus();
        }

        if (mTxtMainMessageTextView != null) {
            mTxtMainMessageTextView.setVisibility(View.VISIBLE);
            mTxtMainMessageTextView.setText(event.getMainMessage());
        }

        // Subtext appears only when it is non-empty.
        if (mTxtSubTextMessageTextView != null && (event.getSubText() != null && !event.getSubText().equals(""))) {
            mTxtSubTextMessageTextView.setVisibility(View.VISIBLE);
            mTxtSubTextMessageTextView.setText(event.getSubText());
        } else {
            mTxtSubTextMessageTextView.setVisibility(View.GONE);
        }

//      Action 1, either a plain click listener or a submit listener:
        if (mBttButton1 != null && event.getOnClickListenerAction1() != null) {
            mBttButton1.setVisibility(View.VISIBLE);
            mBttButton1.setOnClickListener(event.getOnClickListenerAction1());
            mAction1SubmitListener = null;
            mBttButton1.setText(event.getTextAction1());
        } else if (event.getOnSubmitListener1() != null) {
            mBttButton1.setVisibility(View.VISIBLE);
            mBttButton1.setOnClickListener(onAction1SubmitHandler);
            mAction1SubmitListener = event.getOnSubmitListener1();
            mBttButton1.setText(event.getTextAction1());
            mDoneListener = event.getOnSubmitListener1();
        }

//      Also, Action 2, two routes can be chosen here too:
        if (event.getOnClickListenerAction2() != null) {
            if (mBttButton2 != null && !event.getStandardColour()) {
                mBttButton2.setVisibility(View.VISIBLE);
                mBttButton2.setOnClickListener(event.getOnClickListenerAction2());
                mAction2SubmitListener = null;
                mBttButton2.setText(event.getTextAction2());
            } else if (mBttButton3 != null) {
                mBttButton3.setVisibility(View.VISIBLE);
                mBttButton3.setOnClickListener(event.getOnClickListenerAction2());
                mBttButton3.setText(event.getTextAction2());
            }
        } else if (event.getOnSubmitListener2() != null) {
            mBttButton2.setVisibility(View.VISIBLE);
            mBttButton2.setOnClickListener(onAction2SubmitHandler);
            mAction2SubmitListener = event.getOnSubmitListener2();
            mBttButton2.setText(event.getTextAction2());
            mDoneListener = event.getOnSubmitListener2();
        }

        // With no listener in the event, mBackKeyListener stays null from the reset above.
        if (event.getBackKeyListener() != null) {
            mBackKeyListener = event.getBackKeyListener();
        }
    }

    @Subscribe
    public void handleUIShowDialog(EVENT_UI_SHOW_DIALOG event) {
        Debug.info();

        mBackground.setVisibility(View.VISIBLE);

        mParentView.setVisibility(View.VISIBLE);

        // Both views get the key listener so Back is caught whichever of them has focus.
        mBackground.setOnKeyListener(this);
        mTxtInput.setOnKeyListener(this);

        // The background takes focus so that it receives key events.
        mBackground.requestFocus();

//      Animate in:
        animateIn(event);
    }

    @Subscribe
    public void handleUIHideDialog(EVENT_UI_HIDE_DIALOG event) {
        Debug.info();
        // The keyboard is hidden and focus moves to the background so the input field gives up
        // focus before the background is hidden.
        Utility.hideKeyboard(mTxtInput);

        mBackground.requestFocus();

        mBackground.setVisibility(View.INVISIBLE);

        animateAway();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only Back is handled; other keys return false and continue to other handlers.
        boolean validKey = keyCode == KeyEvent.KEYCODE_BACK;

        if (validKey && isVisible() && !isHidden()) {
            if (mBackKeyListener != null) {
                // The Back listener receives a null view and empty text, unlike the button
                // submits.
                mBackKeyListener.OnSubmit(null, "");
            } else {
                new EVENT_UI_HIDE_DIALOG();
            }

            // Returning true consumes Back so no further handler sees it.
            return true;
        }

        return false;
    }

    private View.OnClickListener onAction1SubmitHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mAction1SubmitListener != null) {
                // The text is read at click time, so it is whatever the user has typed so far.
                mAction1SubmitListener.OnSubmit(view, mTxtInput.getText().toString());
            }
        }
    };

    private View.OnClickListener onAction2SubmitHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mAction2SubmitListener != null) {
                mAction2SubmitListener.OnSubmit(view, mTxtInput.getText().toString());
            }
        }
    };

    @OnEditorAction(R.id.txtInput)
    public boolean onEditorAction(TextView view, int input, KeyEvent keyEvent) {
        // Only IME_ACTION_DONE submits; the method returns false so the TextView still runs its
        // default action handling.
        if (input == EditorInfo.IME_ACTION_DONE && mDoneListener != null) {
            mDoneListener.OnSubmit(view, view.getText().toString());
        }

        return false;
    }

    /**
     * Holds ERROR until the first show event replaces it.
     */
    private DIALOG_PURPOSE mDialogPurpose = DIALOG_PURPOSE.ERROR;

    @Subscribe
    public void handlePreferencesAvailable(EVENT_APP_PREFERENCES_DOWNLOADED event){
        // A non-null panel shows the views are bound, so the buttons below are bound too.
        if(mDialogViewGroup != null) {
            mBttButton1.handlePreferencesDownloaded(event);
            mBttButton2.handlePreferencesDownloaded(event);
            mBttButton3.handlePreferencesDownloaded(event);
        }
    }
}
