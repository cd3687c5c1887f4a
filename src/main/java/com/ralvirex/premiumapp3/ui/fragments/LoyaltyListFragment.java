/*
 * Shows the loyalty card's balance and a paged list of its transactions, sliding the screen in
 * from the right when the view is created and out to the right before leaving. onViewCreated wires
 * an adapter to the shared loyaltyEntries list and requests page 0 for currentDate. Results come
 * back as bus events: handleLoyaltyUpdated appends the rows and sets the balance text, and
 * handleLoadNextTransactions asks for a further page with the same date. Pressing top-up animates
 * the screen away and only then asks the presentation controller for the top-up screen.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_LOAD_NEXT_LOYALTY_TRANSACTIONS;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHOD_SELECTED;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.feed.GetLoyaltyCardTransactionsFromDate;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.adapters.LoyaltyAdapter;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@InjectLayout(R.layout.loyalty_list_fragment)
public class LoyaltyListFragment extends BaseFragment {
    /**
     * Used both as the fragment tag and as the back stack entry name, so the pop in animateAway()
     * can target this screen.
     */
    private static final String FRAGMENT_TAG = LoyaltyListFragment.class.getSimpleName();
    private static final int ANIMATION_DURATION_MS = 300;

    /**
     * Page size sent with every transaction request, for the first page and for every later one.
     */
    public static final int NUMBER_OF_TRANSACTIONS = 30;
    public static final int PAGE_OFFSET = 10;

    private LoyaltyAdapter loyaltyAdapter;
    /**
     * The adapter holds this same list, so rows appended in updateLoyaltyInfo appear without
     * handing the adapter a new list.
     */
    private ArrayList<GetLoyaltyCardTransactionsFromDate.GetLoyaltyCardTransactionsTransaction> loyaltyEntries = new ArrayList<GetLoyaltyCardTransactionsFromDate.GetLoyaltyCardTransactionsTransaction>();
    /**
     * Set once at construction, so the first request and every later page request all pass the
     * same date, even when pages are loaded much later.
     */
    private Date currentDate;

    @BindView(R.id.llLoyaltyScreen)
    View mRootView;
    @BindView(R.id.recyclerViewHolder)
    View mRecyclerViewHolder;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.txtCurrentBalance)
    CustomTextView mTxtCurrentBalance;

    @BindView(R.id.btnTopUp)
    CustomButton mTopUpButton;

    public LoyaltyListFragment() {
        currentDate = new Date();
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        // Replaces the container's content with a fresh instance, not this one, and records it on
        // the back stack so a pop returns to the previous screen.
        return fragmentManager.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, new LoyaltyListFragment(), FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        // Removal is done by popping the back stack, which is queued by the fragment manager, so
        // no transaction is returned.
        fragmentManager.popBackStack();
        return null;
    }

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public void onBackKeyPressed() {
        // The flag is set before the animation starts because the end listener in animateAway()
        // pops the back stack only when the controller reports a manual pop.
        if (isVisible()) {
            mPresentationController.setManualPopBackStack();
            animateAway();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onActivityCreated(savedInstanceState);
        new EVENT_SET_ACTION_BAR_TITLE(
                getResources().getString(R.string.loyalty_history_title)
        );
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new list on each view creation means a recreated view starts empty, and the adapter
        // below is built over this new list rather than the field's initial one.
        loyaltyEntries = new ArrayList<>();
        loyaltyAdapter = new LoyaltyAdapter(getContext(), loyaltyEntries);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(loyaltyAdapter);

        // With gifting disabled the top-up button is removed from the layout entirely, so
        // topUpPressed cannot be reached.
        if (!Prefs.getInstance(getContext()).isLoyaltyGiftingEnabled()) {
            mTopUpButton.setVisibility(View.GONE);
        }

        animateIn();
        // First page: page number 0 with 30 transactions, anchored at currentDate; the reply
        // arrives later through handleLoyaltyUpdated or handleLoyaltyError.
        ServiceAPI.getLoyaltyCardTransactions(currentDate, 0, NUMBER_OF_TRANSACTIONS);
    }

    @OnClick(R.id.btnTopUp)
    public void topUpPressed() {
        // The screen-change request runs in the end listener, so the top-up screen is shown only
        // after the slide-out animation finishes.
        animateAway(mRootView, new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPresentationController.showLoyaltyTopUpScreen();
            }
        });
    }

    public static void show(PresentationController presentationController) {
        presentationController.showFragment(new LoyaltyListFragment());
    }

    public void animateIn() {
        new AnimationBuilder()
                .with(mRootView)
                .animateFromRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .perform();
    }

    public void animateAway(AnimationListener onAnimationEnd) {
        new AnimationBuilder()
                .with(mRootView)
                .animateToRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .animateAwayTopListener(onAnimationEnd)
                .perform();
    }

    /**
     * Back-key exit path: slides the screen out, then pops this fragment's back stack entry by
     * tag.
     */
    public void animateAway() {
        animateAway(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mPresentationController.isManualPopBackStack()) {
                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                }
            }
        });
    }

    /**
     * Formats the balance with the default currency after narrowing it to float, appends the new
     * rows to loyaltyEntries, then tells the adapter the total count. For example, a first reply
     * with 30 rows and totalCount 75 leaves 30 rows in the list and passes 75 to the adapter.
     */
    private void updateLoyaltyInfo(List<GetLoyaltyCardTransactionsFromDate.GetLoyaltyCardTransactionsTransaction> loyaltyEntryList, double balance, int totalCount) {
        mTxtCurrentBalance.setText(
                Utility.getFormattedPrice(
                        Settings.getInstance().getTranslatedSettings().getDefaultCurrency(),
                        (float) balance,
                        false
                )
        );

        // A null or empty list adds nothing, but the balance text and the adapter's count are
        // still updated.
        if (loyaltyEntryList != null && loyaltyEntryList.size() > 0) {
            for (GetLoyaltyCardTransactionsFromDate.GetLoyaltyCardTransactionsTransaction entry : loyaltyEntryList) {
                loyaltyEntries.add(entry);
            }
        }

        loyaltyAdapter.loyaltyUpdated(totalCount);
    }

    /**
     * Animates the given view, but passes mRootView as the reference for the slide to the right.
     */
    private void animateAway(View vToAnimateAway, AnimationListener onAnimationEnd) {
        Debug.info();
        new AnimationBuilder()
                .with(vToAnimateAway)
                .animateToRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .animateAwayTopListener(onAnimationEnd)
                .perform();
    }

    @Subscribe
    public void handlePaymentMethodSelected(EVENT_PAYMENT_METHOD_SELECTED event) {

    }

    @Subscribe
    public void handleLoyaltyUpdated(EVENT_GET_LOYALTY_CARD_TRANSACTIONS event) {
        updateLoyaltyInfo(
                event.content.transactions,
                event.content.balance,
                event.content.totalCount
        );
    }

    @Subscribe
    public void handleLoyaltyError(EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR event) {
        // On error the balance shows zero and the adapter gets a count of 0; rows already loaded
        // stay in the list.
        updateLoyaltyInfo(
                new ArrayList<GetLoyaltyCardTransactionsFromDate.GetLoyaltyCardTransactionsTransaction>(),
                0,
                0
        );
    }

    @Subscribe
    public void handleLoadNextTransactions(EVENT_LOAD_NEXT_LOYALTY_TRANSACTIONS event) {
        // The page number comes from the event and is passed on unchanged, together with the same
        // date and page size as the first request.
        ServiceAPI.getLoyaltyCardTransactions(currentDate, event.pageNumber, NUMBER_OF_TRANSACTIONS);
    }

}
