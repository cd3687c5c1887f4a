/*
 * Lists the user's in-use payment methods with a loyalty balance row and an add-payment control,
 * and keeps them current from bus events carrying payment and loyalty data. show sets the
 * fragment's flags before it is attached, and onViewCreated then builds the adapter over
 * mCurrentPaymentMethods. The update handlers refill that same list in place, so the adapter sees
 * every change. A tap either selects a method and slides the screen away or makes it the server
 * default, and a long tap offers deletion. The add control depends on both the addable list and
 * the loyalty balance, so the payment and loyalty update paths both end in showAddPaymentButton.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_LOYALTY_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_LOYALTY_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHOD_SELECTED;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_TALRONO_CREDIT_CARD_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsResult;
import com.ralvirex.premiumapp3.feed.PaymentMethod;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.adapters.PaymentMethodListAdapter;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.talrono.model.Receipt;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment lists the payment methods and lets the user select, add or remove one
 */
@InjectLayout(R.layout.select_payment_methods)
public class SelectPaymentMethod extends BaseFragment {

    private static final String SCREEN_NAME  = PresentationController.ScreenSets.SELECT_PAYMENT_METHOD.toString();
    /**
     * FRAGMENT_TAG is used as the back-stack name, the transaction tag and the pop target, so all
     * three stay consistent.
     */
    private static final String FRAGMENT_TAG = SelectPaymentMethod.class.getSimpleName();

    @BindView(R.id.select_payment_methods_screen)
    public View mPaymentMethodsScreen;

    //The bitmaps which are used for the top and bottom screens.
    @BindView(R.id.topBitmap)
    public ImageView mTopScreenSegment;
    @BindView(R.id.bottomBitmap)
    public ImageView mBottomScreenSegment;

    @BindView(R.id.lstPaymentMethodsList)
    public ListView  mPaymentMethodListView;
    @BindView(R.id.bttAddPaymentButton)
    public CustomButton mBttAddPayment;
    /**
     * The adapter is created in onViewCreated over mCurrentPaymentMethods, so that list must be
     * changed in place, never reassigned.
     */
    private PaymentMethodListAdapter mPaymentMethodListAdapter;

    @BindView(R.id.rlLoyalty)
    public RelativeLayout mRlLoyalty;
    @BindView(R.id.txtLoyaltyBalance)
    public TextView mTxtLoyaltyBalance;
    @BindView(R.id.swUseLoyalty)
    public SwitchCompat mSwUseLoyalty;

    /**
     * This stays null until the options menu exists, which is why showAddPaymentButton checks it
     * before use.
     */
    private MenuItem mAddMenuItem;

    /**
     * After updatePaymentDetails runs, this list holds only entries that are in use.
     */
    private List<GetPaymentMethodsContent> mCurrentPaymentMethods  = new ArrayList<>();
    /**
     * This holds every entry of the last result whose type is not 1, whether in use or not. An
     * empty list hides both add controls.
     */
    private List<GetPaymentMethodsContent> mAddablePaymentMethods = new ArrayList<>();

    /**
     * show sets this flag before attachment. It picks the row layout and decides whether a tap
     * leaves the screen or sets the default.
     */
    private boolean mCloseOnSelect = true;
    private boolean mIsNational = false;
    private boolean mIsLoyaltyOn = false;
    /**
     * This holds only a positive balance. Zero means there is no usable balance, and
     * showAddPaymentButton checks that.
     */
    private double mLoyaltyBalance = 0d;

    @BindString(R.string.select_payment_methods_screen_title)
    public String SCREEN_TITLE;

    private static final int ANIMATION_DURATION_MS  = 300;

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Debug.info("requestCode " + requestCode + " resultCode = " + resultCode);

        //TalroNo request code
        Receipt receipt = null;
        // Only request code 100 is handled, and any other result is ignored.
        switch (requestCode) {
            case 100:
                switch (resultCode) {
                    // -1 is Activity.RESULT_OK. The progress screen shown here stays up until the
                    // save error handler, or handlePaymentMethodsUpdated after the re-fetch,
                    // dismisses it.
                    case -1: { //Payment was successful!!!
                        Debug.info("success!!!");
                        receipt = data.getParcelableExtra("TalroNo-receipt");
                        ServiceAPI.sendSaveTalroNoCreditCardUsingToken(receipt);
                        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
                    }
                    break;
                    case 2: { //Credit card was declined.
                        Debug.info("declined!!");
                        ServiceAPI.handleTalroNoCreditCardDeclined();
                        break;
                    }
                    case 1: {  //error
                        Debug.info("error!!!");
                        // data may be null or lack the extra. Any exception leaves receipt null,
                        // and the default error text is sent instead.
                        try {
                            receipt = data.getParcelableExtra("TalroNo-receipt");
                        } catch (Exception e) {
                        }
                        ServiceAPI.handleTalroNoCreditCardError(receipt == null ? ApplicationInstance.getContext().getResources().getString(R.string.credit_card_error_default_text) : receipt.getErrorExplanation());
                        break;
                    }
                }
                break;
        }
    }

    @OnClick(R.id.bttAddPaymentButton)
    @OnItemClick(R.id.lstPaymentMethodsList)
    public void onPaymentItemClicked(final View view) {
        Debug.dumpResourceId(view.getId());
        int viewId = view.getId();
        // Any view other than the add button is treated as a list row whose tag is the adapter's
        // ViewHolderItem.
        switch (viewId) {
            case R.id.bttAddPaymentButton:
                addPaymentMethod();
                break;

            default:
                final PaymentMethodListAdapter.ViewHolderItem holder = (PaymentMethodListAdapter.ViewHolderItem) view.getTag();
                // Taps on rows that cannot be selected are ignored entirely.
                if (holder.canSelect) {
                    // With close-on-select the screen animates away and the default is left
                    // unchanged. Otherwise the choice is saved and sent as the new default while
                    // the screen stays, and the refresh comes from
                    // handleSetDefaultPaymentTypeResponse.
                    if (mCloseOnSelect ) {
                        onBackKeyPressed();
                    } else {
                        final PaymentMethod paymentMethod = ((PaymentMethodListAdapter.ViewHolderItem) view.getTag()).getPaymentMethod().paymentMethod;
                        ((PaymentMethodListAdapter.ViewHolderItem) view.getTag()).getPaymentMethod().saveAsCurrentPaymentMethod();
                        ServiceAPI.sendSetDefaultPaymentMethod(paymentMethod.id, paymentMethod.type);
                    }

                    GetPaymentMethodsContent account = ((PaymentMethodListAdapter.ViewHolderItem) view.getTag()).getPaymentMethod();
                        // Entries without card data are always selected with loyalty off. Card
                        // entries carry the flag passed to show; for example, with mIsLoyaltyOn
                        // true, a row without card data still gets false.
                        if (account.creditCardData == null) {
                            new EVENT_PAYMENT_METHOD_SELECTED(account, false);
                        } else {
                            new EVENT_PAYMENT_METHOD_SELECTED(account, mIsLoyaltyOn);
                        }
                }
                break;
        }
    }

    public void addPaymentMethod() {

        // Navigation to the add screen waits until the slide-out animation ends.
        animateAway(mPaymentMethodListView, new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPresentationController.showSelectAddPayment();
            }
        });
    }

    @OnClick(R.id.swUseLoyalty)
    public void onUseLoyalty_Click(View view) {
        // Both the stored preference and the event use the switch state after the click has
        // toggled it. The payment method may be null when no entry is both default and in use.
        Prefs.getInstance(ApplicationInstance.getContext()).setUseLoyalty(mSwUseLoyalty.isChecked());
        new EVENT_PAYMENT_METHOD_SELECTED(getCurrentPaymentMethod(), mSwUseLoyalty.isChecked());
    }

    /**
     * Returns the first entry that is both default and in use, or null when there is none.
     */
    private GetPaymentMethodsContent getCurrentPaymentMethod(){
        GetPaymentMethodsContent paymentMethod = null;
        for (GetPaymentMethodsContent method : mCurrentPaymentMethods) {
            if ( method.isDefault && method.isInUse) {
                paymentMethod = method;
                break;
            }
        }
        return paymentMethod;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, onCreateOptionsMenu would not run, and the add menu item would never
        // exist.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.add_item, menu);

        mAddMenuItem = menu.findItem(R.id.mnuAdd);

        // The item starts hidden until showAddPaymentButton decides. Its clicks come through the
        // action view, so the listener goes on that view.
        mAddMenuItem.setVisible(false);

        mAddMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPaymentMethod();
            }
        });
    }

    @OnItemLongClick(R.id.lstPaymentMethodsList)
    public boolean onPaymentMethodLongClicked(final View view) {
        Debug.dumpResourceId(view.getId());
        // rv is always true, so every long click is consumed.
        boolean rv=true;
        PaymentMethod paymentMethod = ((PaymentMethodListAdapter.ViewHolderItem) view.getTag()).getPaymentMethod().paymentMethod;
        final int paymentId = paymentMethod.id;
        final int paymentType = paymentMethod.type;

        // Types 1 and 5 only get an information dialog. Types 2 to 4 ask first, and the delete
        // request is sent only from onConfirm. Any other type shows nothing.
        switch (paymentType){
            case 1: //cash cannot be removed
                new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.payment_remove_payment,
                        R.string.payment_remove_cannot_remove_cash,
                        R.string.payment_remove_close,
                        CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
                break;

            case 2:
            case 3:
            case 4:
                new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.payment_remove_payment,
                        R.string.payment_query_remove_payment,
                        R.string.payment_remove_yes,
                        R.string.payment_remove_no,
                        CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON,
                        CustomMessageDialogFragment.DIALOG_PURPOSE.QUESTION,
                        false,
                        false,
                        -1,
                        new CustomMessageDialogFragment.OnConfirmListener() {
                            @Override
                            public void onConfirm(String data) {
                                ServiceAPI.sendDeletePaymentMethod(paymentId, paymentType);
                            }
                        }, null);
                break;

            case 5: //purse account cannot be removed
                new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.payment_remove_payment,
                        R.string.payment_remove_cannot_remove_purse_account,
                        R.string.payment_remove_close,
                        CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
                break;


        }
        return rv;
    }

    private void animateIn(View view) {
        Debug.info();

        // Both animation helpers act on mPaymentMethodsScreen whatever view is passed in.
        new AnimationBuilder()
                .with(mPaymentMethodsScreen)
                .animateFromRight(ANIMATION_DURATION_MS, mPaymentMethodsScreen)
                .withAlpha()
                .perform();
    }

    private void animateAway(View view, AnimationListener l){
        Debug.info();

        new AnimationBuilder()
                .with(mPaymentMethodsScreen)
                .animateToRight(ANIMATION_DURATION_MS, mPaymentMethodsScreen)
                .withAlpha()
                .animateAwayTopListener(l)
                .perform();
    }

    private void animateAway( View view) {
        final AnimationListener l = new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Debug.info();
                // The back stack is popped only when onBackKeyPressed flagged a manual pop. The
                // add path uses the other overload with a listener that navigates instead.
                if (mPresentationController.isManualPopBackStack()) {
                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                }
            }
        };
        animateAway(view, l);
    }

    @Override
    public void onBackKeyPressed() {
        Debug.info();

        // When the fragment is not visible, nothing happens and the manual-pop flag is left
        // untouched.
        if (isVisible()) {
            mPresentationController.setManualPopBackStack();
            animateAway(mPaymentMethodsScreen);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Debug.info();

        super.onActivityCreated(savedInstanceState);

        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Debug.info();

        super.onViewCreated(view, savedInstanceState);

        // The row layout follows mCloseOnSelect, which show must already have set. The list and
        // adapter share mCurrentPaymentMethods.
        mPaymentMethodListAdapter = new PaymentMethodListAdapter(view.getContext(), mCurrentPaymentMethods, mCloseOnSelect ? R.layout.payment_methods_row_element : R.layout.payment_methods_row_element_with_selected);
        mPaymentMethodListAdapter.setNational(mIsNational);
        mPaymentMethodListView.setAdapter(mPaymentMethodListAdapter);

        // The switch starts from the stored preference, and each later payment-methods event
        // overwrites it with the event's flag.
        mSwUseLoyalty.setChecked(Prefs.getInstance(ApplicationInstance.getContext()).useLoyalty());

        animateIn(view);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        // The transaction joins the back stack under FRAGMENT_TAG and replaces whatever is in
        // fragment_container.
        FragmentTransaction transaction = fragmentManager.beginTransaction().addToBackStack(
                FRAGMENT_TAG);

        transaction.replace(R.id.fragment_container, this, FRAGMENT_TAG);

        return transaction;
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        // This pops immediately and returns null, so callers get no transaction to commit.
        fragmentManager.popBackStack();

        return null;
    }

    /**
     * mLoyaltyBalance keeps only positive values. A zero balance or disabled loyalty
     * hides the row and resets the stored value to zero.
     */
    private void updateLoyaltyBalance(final double balance){
        // The balance is reset first, so every path that hides the row also leaves it at zero. For
        // example, 12.5 with loyalty enabled shows the row with the formatted price.
        // showAddPaymentButton then moves the add control to the menu.
        mLoyaltyBalance = 0d;
        if (Settings.getInstance().getTranslatedSettings().isLoyaltyEnabled()) {
            if (balance > 0) {
                mLoyaltyBalance = balance;
                mRlLoyalty.setVisibility(View.VISIBLE);

                mTxtLoyaltyBalance.setText(Utility.getFormattedPrice(Settings.getInstance().getTranslatedSettings().getDefaultCurrency(), (float) balance));
            }else{
                mRlLoyalty.setVisibility(View.GONE);
            }
        } else {
            mRlLoyalty.setVisibility(View.GONE);
        }
        showAddPaymentButton();
    }

    public static void show(PresentationController presentationController, boolean closeOnSelect, boolean IsNational, boolean isLoyaltyOn){

        SelectPaymentMethod fragment = new SelectPaymentMethod();
        // The flags must be set before showFragment, because onViewCreated and the click handlers
        // read them.
        fragment.mCloseOnSelect = closeOnSelect;
        fragment.mIsNational = IsNational;
        fragment.mIsLoyaltyOn = isLoyaltyOn;

        presentationController.showFragment(fragment);
    }

    private void updatePaymentDetails(GetPaymentMethodsResult paymentMethodsResult){
        Debug.info();
        // This snapshot of the previous list is used below to spot entries that are new in this
        // result.
        List<GetPaymentMethodsContent> oldList = new ArrayList<>();
        oldList.addAll(mCurrentPaymentMethods);
        mCurrentPaymentMethods.clear();
        mAddablePaymentMethods.clear();

        // An index loop is needed because entries not in use are removed from result.content
        // itself, and i-- stops the next one being skipped. For [A, B (not in use), C]: B is
        // removed at i=1, i drops to 0 and returns to 1, and C is checked. The type check still
        // runs for removed entries.
        for (int i=0; i < paymentMethodsResult.content.size(); i++){
            GetPaymentMethodsContent content  = paymentMethodsResult.content.get(i);
            if (!content.isInUse){
                paymentMethodsResult.content.remove(i--);
            }

            if (content.paymentMethod.type != 1){
                mAddablePaymentMethods.add(content);
            }
        }

        // By now result.content holds only entries in use.
        mCurrentPaymentMethods.addAll(paymentMethodsResult.content);
        mPaymentMethodListAdapter.notifyDataSetChanged();

        // On the first load the old list is empty and no default is sent. On later loads only the
        // first entry whose id was absent before becomes the new default.
        if (oldList.size() > 0){
            for (GetPaymentMethodsContent content2 : mCurrentPaymentMethods) {
                boolean found = false;
                for(GetPaymentMethodsContent content1 : oldList){
                    if (content1.paymentMethod.id == content2.paymentMethod.id){
                        found = true;
                        break;
                    }
                }

                if (!found){
                    ServiceAPI.sendSetDefaultPaymentMethod(content2.paymentMethod.id, content2.paymentMethod.type);
                    break;
                }
            }
        }

        showAddPaymentButton();
    }

    private void showAddPaymentButton() {
        if(mAddablePaymentMethods.size() > 0 && mBttAddPayment != null){
            // A zero balance shows the button and hides the menu item. A positive balance swaps
            // them, so exactly one add control shows while addable entries exist.
            if (mLoyaltyBalance == 0) {
                mBttAddPayment.setVisibility(View.VISIBLE);
                if (mAddMenuItem != null)
                    mAddMenuItem.setVisible(false);
            } else {
                mBttAddPayment.setVisibility(View.GONE);
                if (mAddMenuItem != null)
                    mAddMenuItem.setVisible(true);
            }
        } else {
            if (mBttAddPayment != null)
                mBttAddPayment.setVisibility(View.GONE);
            if (mAddMenuItem != null)
                mAddMenuItem.setVisible(false);
        }
    }

    @Subscribe
    public void handlePaymentMethodsUpdated(EVENT_PAYMENT_METHODS_UPDATED event) {
        Debug.info();
        GetPaymentMethodsResult result = event.getPaymentMethodsResult();
        if (result != null) {

            //If SelectPaymentMethod is opened to select a payment method and a new in-use payment method
            // has appeared, close and select it
            if (mCloseOnSelect) {
                List<GetPaymentMethodsContent> inUse = new ArrayList<>();
                for (GetPaymentMethodsContent paymentMethod : result.content) {
                    if (paymentMethod.isInUse) {
                        inUse.add(paymentMethod);
                    }
                }
                // New entries are matched on getPaymentMethodType and getPaymentType, not on id.
                // The first in-use entry with no match is selected, with loyalty off.
                for (GetPaymentMethodsContent newPaymentMethod : inUse) {
                    boolean found = false;
                    for (GetPaymentMethodsContent oldPaymentMethod : mCurrentPaymentMethods) {
                        if (newPaymentMethod.getPaymentMethodType() == oldPaymentMethod.getPaymentMethodType() &&
                                newPaymentMethod.getPaymentType() == oldPaymentMethod.getPaymentType()) {
                            found = true;
                            break;
                        }
                    }
                    // Returning here skips the list refresh and the switch update, because the
                    // fragment is leaving; the progress screen is dismissed first.
                    if (!found) {
                        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
                        onBackKeyPressed();
                        new EVENT_PAYMENT_METHOD_SELECTED(newPaymentMethod, false);
                        return;
                    }
                }
            }

            updatePaymentDetails(result);
        }
        // The progress screen is dismissed even when the event carried no result.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        mSwUseLoyalty.setChecked(event.useLoyalty());
    }

    @Subscribe
    public void handlePaymentMethodsAvailable(EVENT_PAYMENT_METHODS_AVAILABLE event) {
        Debug.info();
        GetPaymentMethodsResult result = event.getPaymentMethods();
        if (result != null) {
            updatePaymentDetails(result);
        }

        // Unlike handlePaymentMethodsUpdated, this handler never closes the screen and never
        // dismisses the progress screen.
        mSwUseLoyalty.setChecked(event.useLoyalty());
    }

    @Subscribe
    public void handleSaveTalroNoCreditCard(EVENT_SAVE_TALRONO_CREDIT_CARD_RESPONSE event) {
        Debug.info();
        // A saved card triggers a fresh fetch of the payment methods, and the progress screen
        // stays up meanwhile.
        ServiceAPI.sendGetPaymentMethodsRequest();
    }

    @Subscribe
    public void handleSaveTalroNoCreditCard(EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR event) {
        Debug.info();
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    @Subscribe
    public void handleSetDefaultPaymentTypeResponse(EVENT_SET_DEFAULT_PAYMENT_RESPONSE event) {
        Debug.info();
        // Once the server accepts the new default, the list is fetched again so each entry's
        // default flag is current.
        ServiceAPI.sendGetPaymentMethodsRequest();
    }

    @Subscribe
    public void handleLoyaltyUpdated(EVENT_LOYALTY_UPDATED event){
        // Only the first loyalty entry's balance is used. A null or empty list counts as zero and
        // hides the row.
        if (event.getLoyaltyEntries() != null && event.getLoyaltyEntries().size() > 0) {
            updateLoyaltyBalance(event.getLoyaltyEntries().get(0).getBalance());
        } else {
            updateLoyaltyBalance(0);
        }
    }

    @Subscribe
    public void handleLoyaltyAvailable(EVENT_LOYALTY_AVAILABLE event){
        // Follows the same rule as handleLoyaltyUpdated, so initial and updated loyalty data give
        // the same screen state.
        if (event.getLoyaltyEntries() != null && event.getLoyaltyEntries().size() > 0) {
            updateLoyaltyBalance(event.getLoyaltyEntries().get(0).getBalance());
        } else {
            updateLoyaltyBalance(0);
        }
    }
}
