/*
 * Robolectric tests that drive the app's loyalty screens against a stub server. Each test calls
 * start for a logged-in app, then seeds credits, cards or refusals on the server. It moves through
 * the left drawer and waits with host.runUntil for shown text before asserting on server state and
 * requests. The balance tests open the loyalty list directly. The top-up tests go through
 * fillInTopUp, which visits the wallet, then the loyalty screen, the top-up form, the friend's
 * email look-up and the card picker, in that order. The host and account fields are shared by
 * every helper and are only valid after start.
 */
package com.ralvirex.premiumapp3;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralvirex.premiumapp3.ui.adapters.PaymentMethodListAdapter;
import com.ralvirex.premiumapp3.ui.datatype.MenuItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import stubserver.Accounts;
import stubserver.Payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyJobsTest {

    private AppHost host;
    /**
     * The stub server's own record of the logged-in user, so reading its fields checks server
     * state rather than what the screen shows.
     */
    private Accounts.Account account;

    /** Closes the app, so its screens leave the shared bus before the next test starts it again. */
    @After
    public void close() {
        host.controller.pause().stop().destroy();
    }

    @Test
    public void seeMyLoyaltyBalanceAndTransactions() {
        start();
        host.server.payments.credit(account, 5.00, "Welcome bonus", "Bonus");
        host.server.payments.credit(account, 2.50, "Trip reward", "Reward");
        openLoyalty();

        // The two credits add up to 5.00 + 2.50 = £7.50, and each transaction line is expected
        // with a "* " prefix before its description.
        host.runUntil("the balance and transactions", () -> host.shows("£7.50") && host.shows("* Welcome bonus") && host.shows("* Trip reward"));
        // Sixty extra steps give any repeated load time to fire, so the count of exactly one
        // proves the list is fetched once, asking for a page of 30.
        steps(60);
        assertEquals(1, host.server.requestCount("GetLoyaltyCardTransactionsFromDate"));
        assertEquals(30, host.server.lastRequest("GetLoyaltyCardTransactionsFromDate").get("pageSize").getAsInt());
    }

    @Test
    public void aLoyaltyListTheServerRefusesShowsNoCredit() {
        start();
        host.server.payments.credit(account, 5.00, "Welcome bonus", "Bonus");
        // The transaction call now answers with an error although £5 was credited, and the screen
        // is expected to fall back to £0.00 with no transaction lines.
        host.server.fail("GetLoyaltyCardTransactionsFromDate", "Err060", "The loyalty card could not be read.");
        openLoyalty();

        host.runUntil("a zero balance", () -> host.shows("£0.00"));
        assertFalse(host.shows("* Welcome bonus"));
    }

    @Test
    public void topUpLoyaltyCreditForAFriend() {
        start();
        // The friend must exist on the server so the email look-up in fillInTopUp resolves to "Bob
        // Friend", the name it waits for.
        Accounts.Account friend = host.server.accounts.create("bob@example.com", "bobpass1", "Bob Friend", "07700900456");
        Payments.Method card = host.server.payments.addCard(account, "4111111111111111", 12, 2030);
        fillInTopUp("15.00", "bob@example.com", card);

        host.activity().findViewById(R.id.btnConfirm).performClick();

        host.runUntil("the success message", () -> host.shows(host.activity().getString(R.string.top_up_successful)));
        // The credit lands on the friend's balance, and the request names the friend by email and
        // the card by its id sent as a string.
        assertEquals(15.0, friend.loyaltyBalance, 0.001);
        JsonObject sent = host.server.lastRequest("TopUpLoyaltyWithCreditCardTransaction");
        assertEquals("bob@example.com", sent.get("friendsEmail").getAsString());
        assertEquals(String.valueOf(card.id), sent.get("creditCardId").getAsString());
    }

    @Test
    public void anAmountTypedWhereTheDecimalMarkIsACommaIsToppedUp() {
        Locale locale = Locale.getDefault();
        // The German locale uses a comma as the decimal mark; the finally block restores the
        // previous default so later tests in the same JVM are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            start();
            Accounts.Account friend = host.server.accounts.create("bob@example.com", "bobpass1", "Bob Friend", "07700900456");
            Payments.Method card = host.server.payments.addCard(account, "4111111111111111", 12, 2030);
            fillInTopUp("15", "bob@example.com", card);
            EditText amount = host.activity().findViewById(R.id.currencyEditText);
            // Focus moves into the amount field and then out to the email field; leaving the field
            // is what reformats "15" to "15.00", with a dot, under this locale.
            amount.requestFocus();
            host.activity().findViewById(R.id.userEmailEditText).requestFocus();
            assertEquals("15.00", amount.getText().toString());

            host.activity().findViewById(R.id.btnConfirm).performClick();

            host.runUntil("the success message", () -> host.shows(host.activity().getString(R.string.top_up_successful)));
            assertEquals(15.0, friend.loyaltyBalance, 0.001);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aTopUpTheServerRefusesShowsTheError() {
        start();
        Accounts.Account friend = host.server.accounts.create("bob@example.com", "bobpass1", "Bob Friend", "07700900456");
        Payments.Method card = host.server.payments.addCard(account, "4111111111111111", 12, 2030);
        // This amount is one the stub server refuses; the test expects exactly one top-up request,
        // the error text, and no change to the friend's balance.
        fillInTopUp("600.00", "bob@example.com", card);

        host.activity().findViewById(R.id.btnConfirm).performClick();

        host.runUntil("the error message", () -> host.shows(host.activity().getString(R.string.top_up_error_message)));
        assertEquals(1, host.server.requestCount("TopUpLoyaltyWithCreditCardTransaction"));
        assertEquals(0.0, friend.loyaltyBalance, 0.001);
    }

    /**
     * Goes to the top-up screen as a user who has seen their wallet before, types the amount and
     * the friend's email, and picks the card; returns once the confirm button shows.
     */
    private void fillInTopUp(String amount, String email, Payments.Method card) {
        // Drawer item 2 opens the wallet. It is visited first and left only once the card's row is
        // listed, then Back leaves it before the loyalty screen opens.
        openDrawerItem(2);
        host.runUntil("the wallet listing the card", () -> cardRow(card.id) != null);
        host.activity().onBackPressed();
        host.runUntil("the pickup screen", () -> host.fragment("SelectPaymentMethod") == null);
        openLoyalty();
        host.activity().findViewById(R.id.btnTopUp).performClick();
        host.runUntil("the top-up screen", () -> host.fragment("LoyaltyTopUpFragment") != null
                && host.fragment("LoyaltyTopUpFragment").isVisible());

        ((EditText) host.activity().findViewById(R.id.currencyEditText)).setText(amount);
        ((EditText) host.activity().findViewById(R.id.userEmailEditText)).setText(email);
        // After the email is set, the test waits for the resolved name, then runs 40 more steps so
        // that any further look-ups would show in the count.
        host.runUntil("the friend's name", () -> host.shows("Name: Bob Friend"));
        steps(40);
        assertEquals("one look-up of the typed address", 1, host.server.requestCount("ValidateEmailAddress"));

        host.activity().findViewById(R.id.choosePaymentButton).performClick();
        host.runUntil("the card in the payment list", () -> cardRow(card.id) != null);
        ListView list = host.activity().findViewById(R.id.lstPaymentMethodsList);
        // The row's index among the list's visible children is passed as the item position,
        // together with the adapter's id at that position.
        int position = list.indexOfChild(cardRow(card.id));
        list.performItemClick(cardRow(card.id), position, list.getItemIdAtPosition(position));
        // Picking a card returns to the top-up form; the helper only finishes once that form is
        // visible again and the confirm button shows.
        host.runUntil("the confirm button", () -> host.fragment("LoyaltyTopUpFragment").isVisible()
                && host.activity().findViewById(R.id.btnConfirm).getVisibility() == View.VISIBLE);
    }

    /**
     * Scans only the rows currently laid out in the payment list. It returns null while the list
     * is absent or hidden, or while the card's row isn't drawn. Each row's tag must be a
     * ViewHolderItem.
     */
    private View cardRow(int id) {
        ListView list = host.activity().findViewById(R.id.lstPaymentMethodsList);
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((PaymentMethodListAdapter.ViewHolderItem) row.getTag()).getPaymentMethod().paymentMethod.id == id) {
                return row;
            }
        }
        return null;
    }

    /**
     * Advances the app a fixed number of times without checking any condition, so later request
     * counts include whatever those steps triggered.
     */
    private void steps(int count) {
        for (int i = 0; i < count; i++) {
            host.step();
        }
    }

    private void start() {
        host = AppHost.startLoggedIn();
        account = host.server.accounts.find(AppHost.EMAIL);
    }

    private void openLoyalty() {
        openDrawerItem(3);
        host.runUntil("the loyalty screen", () -> host.fragment("LoyaltyListFragment") != null
                && host.fragment("LoyaltyListFragment").isVisible());
    }

    /**
     * Builds each drawer row afresh through the adapter, with no view to reuse, only to read its
     * MenuItem tag. It clicks the first row whose id matches, and fails the test if none does.
     */
    private void openDrawerItem(int menuItemId) {
        ListView drawer = host.activity().findViewById(R.id.lstLeftDrawer);
        ListAdapter adapter = drawer.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, drawer);
            if (((MenuItem) row.getTag()).getMenuItemId() == menuItemId) {
                drawer.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no drawer item " + menuItemId);
    }
}
