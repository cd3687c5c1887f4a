/*
 * Provides a full-screen message dialog that is driven by bus events instead of show and dismiss
 * calls. It registers on the shared MainThreadBus in onCreate and unregisters in onDestroy. A show
 * event fills in the title, message, button labels, icon, optional masked text entry and
 * listeners, makes the views visible, and animates the main holder in, then focuses the edit field
 * and raises the keyboard. Confirm, cancel, the back key and a hide event all go through
 * hideDialog, which hides the background and animates the holder away. Confirm calls its listener
 * at once, while cancel calls its listener only when the exit animation ends.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Utility;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;

public class CustomMessageDialogFragment extends DialogFragment implements View.OnKeyListener
{

    /**
     * Length passed to AnimationBuilder for both the entrance and the exit animation.
     */
    private static final int DIALOG_ANIMATION_DURATION = 300;

    public enum DIALOG_STYLE
    {
        ONE_BUTTON,
        TWO_BUTTON
    }

    public enum DIALOG_PURPOSE
    {
        QUESTION,
        WARNING,
        INFORMATION
    }

    /**
     * Receives the typed text on confirm, or an empty string when the current dialog has no text
     * entry.
     */
    public interface OnConfirmListener
    {
        void onConfirm(String text);
    }

    public interface OnCancelListener
    {
        void onCancel();
    }

    protected @BindView(R.id.background) View mBackground;
    protected @BindView(R.id.mainHolder) View mMainHolder;
    protected @BindView(R.id.messageTextView) TextView mMessageTextView;
    protected @BindView(R.id.titleTextView) TextView mTitleTextView;
    protected @BindView(R.id.editTextView) EditText mEditTextView;
    protected @BindView(R.id.textMainIcon) CustomTextView mTextMainIcon;
    protected @BindView(R.id.imageView) RoundedImageView mImageView;
    protected @BindView(R.id.confirmButton) CustomButton mConfirmButton;
    protected @BindView(R.id.cancelButton) CustomButton mCancelButton;

    /**
     * The same shared bus instance is used to register in onCreate and to unregister in onDestroy.
     */
    private MainThreadBus mBus = ApplicationInstance.mBus;

    private OnConfirmListener mOnConfirmListener;
    private OnCancelListener mOnCancelListener;

    /**
     * Root of the inflated layout. Animations use it, and it is switched between VISIBLE and GONE
     * on each show and hide.
     */
    private View mParentView;

    private DIALOG_STYLE mStyle = DIALOG_STYLE.ONE_BUTTON;
    private DIALOG_PURPOSE mPurpose = DIALOG_PURPOSE.WARNING;

    /**
     * Replaced by every show event. It decides whether confirmPressed passes on the edit field's
     * text.
     */
    private boolean mIsTextEntry = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // subscribe to events
        mBus.registerNow(this);
    }

    @Override
    public void onDestroy()
    {
        mBus.unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated with attachToRoot false because the fragment returns it and the
        // fragment manager attaches it.
        mParentView = inflater.inflate(R.layout.fragment_custom_single_dialog, container, false);

        // Fills the @BindView fields and the two click handlers through the matching ViewBinder.
        ButterKnife.bind(this, mParentView);

        return mParentView;
    }

    @OnClick(R.id.confirmButton)
    public void confirmPressed()
    {
        // Passing false means the cancel listener is not called. The confirm listener runs right
        // away, before the exit animation finishes.
        hideDialog(false);

        if (mOnConfirmListener != null)
        {
            if (!mIsTextEntry)
            {
                mOnConfirmListener.onConfirm("");
            }
            else
            {
                mOnConfirmListener.onConfirm(mEditTextView.getText().toString());
            }
        }

        // The field is cleared only after the listener has read it, so the next dialog starts with
        // an empty entry.
        mEditTextView.setText("");
    }

    @OnClick(R.id.cancelButton)
    public void cancelButton()
    {
        // Passing true makes the exit animation's end callback call the cancel listener.
        hideDialog(true);

        mEditTextView.setText("");
    }

    private void animateAway(final boolean isCancel)
    {
        // If the fragment is not visible or is hidden, nothing is animated. In that case the
        // parent view is not set to GONE and the cancel listener is not called.
        if (isVisible() && !isHidden())
        {
            // The Y position is saved before the exit animation moves the holder, and restored
            // when it ends, so the next entrance starts from the same place.
            final float currentY = mMainHolder.getY();

            new AnimationBuilder()
                    .with(mParentView)
                    .animateAway(DIALOG_ANIMATION_DURATION, mMainHolder, null)
                    .withAlpha()
                    .animateAwayTopListener(new AnimationListener()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            super.onAnimationEnd(animation);

                            mMainHolder.setY(currentY);

                            // GONE hides the whole dialog after the exit animation;
                            // handleUIShowDialog sets it back to VISIBLE.
                            mParentView.setVisibility(View.GONE);

                            if (isCancel)
                            {
                                if (mOnCancelListener != null)
                                {
                                    mOnCancelListener.onCancel();
                                }
                            }
                        }
                    })
                    .perform();
        }
    }

    private void animateIn(EVENT_UI_SHOW_MESSAGE_DIALOG event)
    {
        // Content is filled in before the entrance animation starts, so the holder appears with
        // the new text already in place.
        setupAttributes(event);

        new AnimationBuilder()
                .with(mParentView)
                .animateIn(DIALOG_ANIMATION_DURATION, mMainHolder, null)
                .withAlpha()
                .animateInTopListener(new AnimationListener()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        // Once the entrance ends, the edit field takes focus and the keyboard is
                        // requested for it. This happens on every show, even when the field is
                        // GONE.
                        mEditTextView.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEditTextView, 1);
                    }
                })
                .perform();
    }

    private void setupAttributes(EVENT_UI_SHOW_MESSAGE_DIALOG event)
    {
        mMessageTextView.setText(event.getMessage());
        mConfirmButton.setText(event.getConfirmString());
        mCancelButton.setText(event.getCancelString());
        mTitleTextView.setText(event.getTitle());
        mIsTextEntry = event.isTextEntry();
        mEditTextView.setHint(event.getTextEntryPlaceholder());
        mEditTextView.setVisibility(event.isTextEntry() ? View.VISIBLE : View.GONE);
        // The password variation masks what is typed in every text-entry dialog.
        mEditTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) mMessageTextView.getLayoutParams();

        // A fixed 44dp bottom margin, converted to pixels, is reapplied to the message on every
        // show.
        messageLayoutParams.setMargins(0, 0, 0, (int) Utility.getDPToPixels(44));

        // The purpose picks the icon glyph. The switch covers all three DIALOG_PURPOSE values.
        switch (event.getPurpose())
        {
            case WARNING:
                mTextMainIcon.setText(R.string.icon_ic_fa_problem_tri);
                break;
            case INFORMATION:
                mTextMainIcon.setText(R.string.icon_ic_fa_info);
                break;
            case QUESTION:
                mTextMainIcon.setText(R.string.icon_ic_fa_question);
                break;
        }

        // Make the second button GONE if it's a one button alert
        mCancelButton.setVisibility(event.getStyle() == DIALOG_STYLE.ONE_BUTTON ? View.GONE : View.VISIBLE);

        // Listeners are replaced on every show. If the event gives null, confirm and cancel simply
        // skip the call.
        mOnConfirmListener = event.getConfirmListener();
        mOnCancelListener = event.getCancelListener();

        // capture events from key
        mBackground.setOnKeyListener(this);
        // The background takes focus so it receives key events such as back through onKey.
        mBackground.requestFocus();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
    {
        boolean isHandled = false;

        // listen to back button
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            hideDialog(false);

            mEditTextView.setText("");

            isHandled = true;
        }

        return isHandled;
    }

    // bus events

    @Subscribe
    public void handleUIShowDialog(EVENT_UI_SHOW_MESSAGE_DIALOG event)
    {
        // Hides any keyboard that a previously focused view raised before the new dialog comes in.
        hideKeyboard(getActivity());

        // Both views must be made visible again, because hideDialog leaves the background
        // INVISIBLE and the exit animation leaves the parent GONE.
        mBackground.setVisibility(View.VISIBLE);
        mParentView.setVisibility(View.VISIBLE);

        mBackground.requestFocus();

        animateIn(event);
    }

    @Subscribe
    public void handleUIHideDialog(EVENT_UI_HIDE_MESSAGE_DIALOG event)
    {
        // An external hide request closes the dialog without calling either listener.
        hideDialog(false);
    }

    private void hideDialog(final boolean isCancel)
    {
        // Focus moves to the background first, so the edit field loses focus before the background
        // becomes INVISIBLE, which keeps its layout space.
        mBackground.requestFocus();
        mBackground.setVisibility(View.INVISIBLE);

        animateAway(isCancel);
    }

    /**
     * Does nothing when the activity is null or when no view in its window has focus.
     */
    public static void hideKeyboard(Activity activity)
    {
        if (activity != null)
        {
            View view = activity.getWindow().getCurrentFocus();

            if (view != null)
            {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
