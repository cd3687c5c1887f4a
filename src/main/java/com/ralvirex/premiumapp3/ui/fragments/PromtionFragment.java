/*
 * Screen for entering a promotion code. When its view is created it slides in from the right,
 * focuses the text field, raises the keyboard and pre-fills the field from the "loyaltyCardNumber"
 * argument. A click on the save button or the keyboard's Done action builds a promotion-code event
 * from the entered text and starts close-down. Close-down sets a manual back-stack pop on the
 * presentation controller and slides the screen out to the right. When that animation ends, it
 * hides the keyboard and asks the controller to pop this fragment's tag. The back key goes through
 * the same close-down path, and show() builds the fragment with its argument bundle.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_PROMOTION_CODE_AVAILABLE;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;

@InjectLayout(R.layout.promotions_screen)
public class PromtionFragment extends BaseFragment
{
    private static final String SCREEN_NAME = PresentationController.ScreenSets.PROMOTION_CODE_SCREEN.toString();
    private static final String FRAGMENT_TAG = PromtionFragment.class.getSimpleName();
    /**
     * Shared by the slide-in and slide-out animations, so both take the same 300 ms.
     */
    private static final int ANIMATION_DURATION_MS = 300;
    /**
     * Taken from the application context in the constructor, because the fragment has no context
     * of its own until it is attached.
     */
    private InputMethodManager mImm;
    @BindView(R.id.bttSavePromotion)
    public CustomButton mButton;
    @BindView(R.id.promotionCodeScreen)
    public View mPromotionCodesScreen;
    @BindView(R.id.topBitmap)
    public ImageView mTopScreenSegment;
    @BindView(R.id.bottomBitmap)
    public ImageView mBottomScreenSegment;
    @BindView(R.id.txtPromotionCode)
    public EditText mPromotionCode;

    @BindString(R.string.promotion_screen_title)
    public String SCREEN_TITLE;

    @OnClick(R.id.bttSavePromotion)
    public void onClickHandler(View v)
    {
        Debug.info();
        Debug.dumpResourceId(v.getId());

        // Only the save button's id is handled; clicks from any other view do nothing.
        switch (v.getId())
        {
            case R.id.bttSavePromotion:
                saveCode();
                break;
        }
    }

    @OnEditorAction(R.id.txtPromotionCode)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        switch (v.getId())
        {
            case R.id.txtPromotionCode:
                // Only Done saves; other actions such as Next fall through. Returning false leaves
                // the action unconsumed, so the TextView's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    saveCode();
                }
                break;
        }
        return false;
    }

    /**
     * Reads the current text, which may be empty, then closes down. The event is built even when
     * close-down does nothing because the fragment is not visible.
     */
    public void saveCode()
    {
        new EVENT_UI_PROMOTION_CODE_AVAILABLE(mPromotionCode.getText().toString());
        performFragmentCloseDown();
    }

    @Override
    public Object getBusContext()
    {
        return this;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        // The super call runs first, then the title event is built from the string bound by the
        // view binder.
        super.onActivityCreated(savedInstanceState);

        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);

        mPresentationController.showKeyboard(mPromotionCode, 1500);
    }

    public PromtionFragment()
    {
        mImm = (InputMethodManager) ApplicationInstance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        Debug.info();

        // The slide-in starts before focus and the keyboard request, so the field animates into
        // place while the keyboard opens.
        animateIn();

        mPromotionCode.requestFocus();
        mImm.showSoftInput(mPromotionCode, 1);

        // The field is overwritten only when the key exists. setSelection with the text length
        // puts the cursor at the end, so for "1234" it sits at index 4 and typing appends.
        if (mParameters.containsKey("loyaltyCardNumber"))
        {
            String promotionCode = mParameters.getString("loyaltyCardNumber", "");
            mPromotionCode.setText(promotionCode);
            mPromotionCode.setSelection(mPromotionCode.length());
        }
    }

    private void animateIn()
    {
        Debug.info();

        (new AnimationBuilder().with(mPromotionCodesScreen).animateFromRight(ANIMATION_DURATION_MS, mPromotionCodesScreen).withAlpha()).perform();
    }

    private void animateAway()
    {
        Debug.info();

        (new AnimationBuilder().with(mPromotionCodesScreen).animateToRight(ANIMATION_DURATION_MS, mPromotionCodesScreen).withAlpha().animateAwayTopListener(new AnimationListener()
                {
                    @Override
                    public void onAnimationEnd(Animator arg0)
                    {
                        Debug.info();

                        Debug.info("C");

                        mPresentationController.hideKeyboard(mPromotionCode);

                        mPresentationController.dumpBackstack();

                        mPresentationController.setBackstackChangeListener();

                        mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                    }
                })
        ).perform();
    }

    public void performFragmentCloseDown()
    {
        // When the fragment is not visible, neither the manual-pop flag nor the slide-out happens.
        if (isVisible())
        {
            mPresentationController.setManualPopBackStack();
            animateAway();
        }
    }

    @Override
    public void onBackKeyPressed()
    {
        Debug.info();

        backkeypressed = true;

        performFragmentCloseDown();
    }

    boolean backkeypressed = false;

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm)
    {
        // Replaces the contents of fragment_container and records a back-stack entry under
        // FRAGMENT_TAG, so popping that entry brings back the previous fragment.
        return fm.beginTransaction().addToBackStack(FRAGMENT_TAG).replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }


    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm)
    {
        Debug.info();

        Debug.info("setting pop normal");

        // Pops the top back-stack entry at once and returns null, so the caller gets no
        // transaction to commit.
        fm.popBackStack();

        return null;
    }


    public static void show(PresentationController prseentationController, String loyaltyNumber)
    {
        PromtionFragment phoneNumberFragment = new PromtionFragment();

        // The capacity is one for the single key, which onViewCreated reads back. If loyaltyNumber
        // is null, the key still exists and getString returns the "" default.
        Bundle bundle = new Bundle(1);
        bundle.putString("loyaltyCardNumber", loyaltyNumber);

        phoneNumberFragment.setArguments(bundle);

        prseentationController.showFragment(phoneNumberFragment);
    }

    @Override
    public String getFragmentTag()
    {
        // The simple class name, the same tag used for the back-stack entry and the replace call.
        return FRAGMENT_TAG;
    }
}
