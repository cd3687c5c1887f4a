/*
 * Lets the user edit the pickup street line of an Address passed in through fragment arguments.
 * show packs the address into the arguments, and onCreate reads it and derives the starting text.
 * onViewCreated fills the text field, places the cursor and starts the entry animation, and
 * onActivityCreated requests the keyboard. Pressing Done or the back key posts a back event, hides
 * the keyboard and runs an exit animation that can pop this fragment's back stack entry. The
 * pickup button instead pops to root and writes the edited text into the address.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.location.Address;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_BACK_BUTTON_PRESSED;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.LocationAddress;
import com.ralvirex.premiumapp3.utils.Utility;

@InjectLayout(R.layout.edit_address_screen2)
public class EditAddressFragment2 extends BaseFragment {

    /**
     * Serves both as the transaction tag and as the tag handed to the controller for remote back
     * stack popping.
     */
    private static final String FRAGMENT_TAG = EditAddressFragment2.class.getSimpleName();
    /**
     * Names the back stack entry so removal can pop through it inclusively.
     */
    private static final String SCREEN_NAME = PresentationController.ScreenSets.EDIT_ADDRESS_SCREEN.toString();
    private static final String CURRENT_ADDRESS = "CURRENT_ADDRESS";
    private static final String CURRENT_ADDRESS_LINE = "CURRENT_ADDRESS_LINE";
    private static final int SHOW_KEYBOARD_AFTER_DELAY = 1000;
    private static final int ANIMATION_DURATION_MS = 300;

    private Address mCurrentAddress;
    private Address mDestinationAddress;
    private String mCurrentAddressLine;

    @BindView(R.id.edit_address) public View mEditAddressFrame;
    @BindView(R.id.bttPickupButton) public CustomButton mPickupButton;
    @BindView(R.id.txtPickupAddress) public CustomAutoCompleteTextView txtPickupAddress;
    @BindView(R.id.bttRightEmbeddedIconButton) public CustomButton mBttButtonClear;
    @BindView(R.id.pickupButtonLayout) public View vPickupButton;

    /**
     * Acts only on the Done action, and it returns false for every action, so the editor action is
     * never reported as consumed.
     */
    private TextView.OnEditorActionListener txtPickupAddressOnEditHandler = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String[] arrTempAddress = txtPickupAddress.getText().toString().split(",\\s?");
                if (mCurrentAddress != null) {
                    mCurrentAddress.setAddressLine(0, arrTempAddress[0].trim());
                    // Builds the availability event from the updated address with the true flag
                    // and the pickup target type.
                    new EVENT_ADDRESS_AVAILABLE(mCurrentAddress,
                            true, LocationAddress.TARGET_ADDRESS_TYPE.PICKUP_ADDRESS);
                }
                // Done always leaves through the back path, even when no address was passed.
                onBackKeyPressed();
            }

            return false;
        }
    };

    private void clearTextView() {
        txtPickupAddress.setText("");
    }

    @OnClick ({R.id.txtPickupAddress, R.id.bttPickupButton})
    public void mainClickListenerHandler(View view) {
        switch (view.getId()) {
            case R.id.bttPickupButton:
                Debug.info("pickupbutton clicked!!!");
                mPresentationController.popToRootFragment();
                if (mCurrentAddress != null) {
                    mCurrentAddress.setAddressLine(0, txtPickupAddress.getText().toString().trim());
                }
                break;

            case R.id.txtPickupAddress:
                // Nothing yet
                break;
        }
    }

    @Override
    public Object getBusContext() {
        return this;
    }

    @OnClick(R.id.bttRightEmbeddedIconButton)
    public void clearPickupText() {
        txtPickupAddress.setText("");
    }

    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);

        // Needs the arguments bundle that show sets. A null address in it gives an empty starting
        // line.
        mCurrentAddress = getArguments().getParcelable(CURRENT_ADDRESS);

        if(mCurrentAddress != null) {
            mCurrentAddressLine = mCurrentAddress.getAddressLine(0);
        } else {
            mCurrentAddressLine = "";
        }
    }

    /**
     * The two nested posts hold the animation back until two passes through the view's message
     * queue have run. Only vPickupButton is animated, and its start listener makes it visible.
     */
    private void animateIn(final View view) {
        Debug.info();
        view.post(new Runnable() {
            @Override
            public void run() {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        new AnimationBuilder().with(vPickupButton)
                                .fadeOut(ANIMATION_DURATION_MS, vPickupButton)
                                .animateInTopListener(new AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        vPickupButton.setVisibility(View.VISIBLE);
                                    }
                                })
                                .withAlpha().perform();
                        Debug.info("trying to animate in from top....");
                    }
                });
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Debug.info();

        // Setting the text and then selection 0 puts the cursor at the start, before the digit
        // check below may move it.
        txtPickupAddress.requestFocus();
        txtPickupAddress.setText(mCurrentAddressLine);
        txtPickupAddress.setSelection(0);
        txtPickupAddress.setBackKeyListener(this);

        txtPickupAddress.setOnEditorActionListener(txtPickupAddressOnEditHandler);

        // Only add space as first character if it doesnt contain numbers in first address....

        if(Utility.containsDigit(mCurrentAddressLine)) {
            // A line containing a digit gets its cursor position from
            // Utility.findFirstAndLastDigit. Otherwise the text is replaced by
            // Utility.addSpaceAsFirstCharacter, unless Utility.containsSpaceAsFirstCharacter
            // reports true.
            txtPickupAddress.setSelection(Utility.findFirstAndLastDigit(mCurrentAddressLine));
        } else {
            if (!Utility.containsSpaceAsFirstCharacter(txtPickupAddress)) {
                txtPickupAddress.setText(Utility.addSpaceAsFirstCharacter(txtPickupAddress));
            }
        }

        mEditAddressFrame.setVisibility(View.VISIBLE);
        animateIn(view);
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        // Runs after onViewCreated has filled the field, and delays the keyboard request by
        // SHOW_KEYBOARD_AFTER_DELAY.
        mPresentationController.showKeyboard(txtPickupAddress, SHOW_KEYBOARD_AFTER_DELAY);
    }

    private interface START_METHOD {
        void start();
    }

    /**
     * Does its work when the fade on vPickupButton starts: it hides the layout, calls start_method
     * only when started_via is OTHER, and pops this fragment's entry by tag when the controller is
     * in manual pop mode. Callers passing OTHER must supply a non-null start_method. The back path
     * passes null and never reaches that call.
     */
    private void animateAway(final STARTED_VIA started_via, final START_METHOD start_method) {

        new AnimationBuilder().with(vPickupButton).fadeIn(ANIMATION_DURATION_MS, vPickupButton)
                .animateInTopListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        vPickupButton.setVisibility(View.INVISIBLE);

                        if (started_via == STARTED_VIA.OTHER) {
                            start_method.start();
                        }
                        if (mPresentationController.isManualPopBackStack())
                            mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                    }
                })
                .withAlpha().perform();
    }

    @Override
    public void onBackKeyPressed() {
        Debug.info();
        // Does nothing while the fragment is not visible. The bus event is posted before the
        // animation starts and the keyboard is hidden.
        if(isVisible()) {
            mBus.post(new EVENT_BACK_BUTTON_PRESSED());
            animateAway(STARTED_VIA.STARTED_VIA_BACKBUTTON, null);
            mPresentationController.hideKeyboard(txtPickupAddress);
        }
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm) {
        // Adds on top of the container instead of replacing its content, so the fragment below
        // keeps its views. The entry is named SCREEN_NAME.
        return fm.beginTransaction()
                .addToBackStack(SCREEN_NAME)
                .add(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm) {
        // Removal is done here by popping through the SCREEN_NAME entry inclusively, so the method
        // returns null rather than a transaction.
        fm.popBackStack(SCREEN_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return null;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    public static void show(PresentationController presentationController, Address currentAddress) {
        Fragment fragment = new EditAddressFragment2();
        // Capacity one, for the single address entry; currentAddress may be null.
        Bundle bundle = new Bundle(1);
        bundle.putParcelable(CURRENT_ADDRESS, currentAddress);
        fragment.setArguments(bundle);
        presentationController.showFragment(fragment);
    }

    @Override
    public void onDestroyView() {
        Debug.info();

        if(txtPickupAddress != null) {
        }

        // Hides the keyboard before the base onDestroyView runs.
        mPresentationController.hideKeyboard(txtPickupAddress);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Debug.info();
    }
}
