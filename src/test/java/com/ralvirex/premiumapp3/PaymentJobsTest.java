/*
 * Robolectric tests for the wallet: listing methods, choosing the default, removing one, and
 * adding cards, PayPal and business accounts against a stub server. Every test starts a logged-in
 * app through start; openCardForm and openAccountForm call start themselves. Rows are found by the
 * server's payment-method id, read from each row's ViewHolderItem tag. openWallet returns only
 * after the wallet stops sending list and default requests, so the request counts asserted later
 * are not disturbed. The static approval hooks on PayPal and RegisterCardActivity are set just
 * around their use and cleared in finally blocks, so tests that never set them see null.
 */
package com.ralvirex.premiumapp3;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvirex.premiumapp3.ui.adapters.PaymentMethodListAdapter;
import com.ralvirex.premiumapp3.ui.datatype.MenuItem;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;

import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.talrono.RegisterCardActivity;
import com.talrono.model.Receipt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;

import stubserver.Accounts;
import stubserver.Payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /**
     * Set by start before any helper runs; every helper reads the current activity through it.
     */
    private AppHost host;
    private Accounts.Account account;

    /** Closes the app, so its screens leave the shared bus before the next test starts it again. */
    @After
    public void close() {
        host.controller.pause().stop().destroy();
    }

    @Test
    public void seeMyPaymentMethodsAndChooseTheDefault() {
        start();
        host.server.payments.addCard(account, "4111111111111111", 12, 2030);
        // The list is expected to show each card masked to its last four digits, here 1111 and
        // 4444.
        Payments.Method card = host.server.payments.addCard(account, "5555555555554444", 11, 2031);
        openWallet();
        assertTrue(host.shows("**** **** **** 1111"));
        assertTrue(host.shows("**** **** **** 4444"));

        // Tapping a row makes that method the default. The test waits on the server record, then
        // checks the Id inside the request's paymentMethod object, then waits for the row's tick.
        clickRow(card.id);

        host.runUntil("the card made the default", () -> account.defaultPaymentMethodId == card.id);
        assertEquals(card.id, host.server.lastRequest("SetAppDefaultPaymentMethod").getAsJsonObject("paymentMethod").get("Id").getAsInt());
        host.runUntil("the card ticked", () -> tickShownFor(card.id));
    }

    @Test
    public void removeAPaymentMethod() {
        start();
        Payments.Method card = host.server.payments.addCard(account, "4111111111111111", 12, 2030);
        openWallet();

        // A long press asks for confirmation before removal; confirming removes the card from both
        // the server record and the list.
        longClickRow(card.id);
        host.runUntil("the confirm question", () -> host.shows(host.activity().getString(R.string.payment_query_remove_payment)));
        host.activity().findViewById(R.id.confirmButton).performClick();

        host.runUntil("the card gone from the list", () -> row(card.id) == null && !host.shows("**** **** **** 1111"));
        assertTrue(account.paymentMethods.stream().noneMatch(m -> m.id == card.id));
        // The account starts with a single method, shown as Cash, and that entry stays listed
        // after the card goes.
        assertTrue(host.shows("Cash"));
    }

    @Test
    public void cashCannotBeRemoved() {
        start();
        openWallet();

        // Index 0 is the Cash entry the account starts with; the app is expected to refuse removal
        // without sending any delete request.
        longClickRow(account.paymentMethods.get(0).id);

        host.runUntil("the refusal", () -> host.shows(host.activity().getString(R.string.payment_remove_cannot_remove_cash)));
        assertEquals(0, host.server.requestCount("AppDeletePaymentMethod"));
    }

    @Test
    public void addACardThroughTheCardScreen() {
        start();
        addApprovedCardThroughTheCardScreen();

        // The starting Cash entry plus the new card makes two methods, so index 1 is the card just
        // saved.
        host.runUntil("the card saved", () -> host.server.requestCount("SaveTalroNoCreditCardUsingToken") == 1
                && account.paymentMethods.size() == 2);
        Payments.Method card = account.paymentMethods.get(1);
        // The last four digits and the token come from the receipt that
        // addApprovedCardThroughTheCardScreen hands to the card screen.
        assertEquals("4242", card.lastFour);
        assertEquals("card-token-7", card.cardToken);
        host.runUntil("the new card listed", () -> host.fragment("SelectPaymentMethod") != null
                && host.fragment("SelectPaymentMethod").isVisible() && row(card.id) != null);
        assertTrue(host.shows("**** **** **** 4242"));
    }

    @Test
    public void aCardTheServerRefusesToSaveEndsTheSpinner() {
        start();
        // The save call now fails; the spinner must still go away and the account must keep only
        // its starting method.
        host.server.fail("SaveTalroNoCreditCardUsingToken", "Err040", "The card could not be saved.");
        addApprovedCardThroughTheCardScreen();

        host.runUntil("the spinner to go", () -> host.server.requestCount("SaveTalroNoCreditCardUsingToken") == 1
                && !host.spinnerShows());
        assertEquals(1, account.paymentMethods.size());
    }

    @Test
    public void aDeclinedCardIsNotSaved() {
        start();
        openAddPayment();
        host.activity().findViewById(R.id.bttSelectAddCreditCard).performClick();
        // No approved receipt is set here, so the card screen's result is expected to produce the
        // declined message and no save request.
        runCardScreen();

        host.runUntil("the declined message", () -> host.shows(host.activity().getString(R.string.credit_card_declined_default_message)));
        assertEquals(0, host.server.requestCount("SaveTalroNoCreditCardUsingToken"));
        assertEquals(1, account.paymentMethods.size());
    }

    @Test
    public void addACardByTypingItIn() {
        openCardForm();
        type(R.id.add_cc_card_number, "4111111111111111");
        // The number field groups digits in fours as they are typed.
        assertEquals("4111 1111 1111 1111", text(R.id.add_cc_card_number));
        // The combined field takes month then two-digit year: "1230" is sent as December with
        // expirationYear "2030".
        type(R.id.add_cc_expiry_month_year, "1230");
        type(R.id.add_cc_name, "Ann Rider");
        type(R.id.add_cc_address_line1, "1 Park Row");
        type(R.id.add_cc_address_city, "Leeds");
        type(R.id.add_cc_address_postal_code, "LS1 5AB");
        type(R.id.add_cc_cvv, "123");
        host.activity().findViewById(R.id.add_cc_add_card_btn).performClick();

        host.runUntil("the card saved", () -> account.paymentMethods.size() == 2);
        JsonObject sent = host.server.lastRequest("SaveCreditCardUsingTransaction");
        assertEquals("4111111111111111", sent.get("creditCardNumber").getAsString());
        assertEquals("2030", sent.get("expirationYear").getAsString());
        // The typed name "Ann Rider" is split, and only its last word is sent as the last name.
        assertEquals("Rider", sent.get("lastName").getAsString());
        Payments.Method card = account.paymentMethods.get(1);
        host.runUntil("the new card listed", () -> host.fragment("SelectPaymentMethod") != null
                && host.fragment("SelectPaymentMethod").isVisible() && row(card.id) != null);
        assertTrue(host.shows("**** **** **** 1111"));
    }

    @Test
    public void aCardNumberFailingTheLuhnCheckIsRefused() {
        openCardForm();
        // This is the valid test number with its check digit changed from 1 to 2, so it fails the
        // Luhn check.
        type(R.id.add_cc_card_number, "4111111111111112");
        type(R.id.add_cc_expiry_month_year, "1230");
        type(R.id.add_cc_cvv, "123");
        host.activity().findViewById(R.id.add_cc_add_card_btn).performClick();
        // A fixed number of steps is used because nothing is expected to happen; afterwards the
        // error on the field must match and no save request may have gone out.
        for (int i = 0; i < 20; i++) {
            host.step();
        }

        EditText number = host.activity().findViewById(R.id.add_cc_card_number);
        assertEquals(host.activity().getString(R.string.custom_credit_card_invalid_number), String.valueOf(number.getError()));
        assertEquals(0, host.server.requestCount("SaveCreditCardUsingTransaction"));
    }

    @Test
    public void addPayPal() {
        start();
        // The static nonce makes the PayPal step approve with this nonce and email; the finally
        // block clears it even if opening the screen fails.
        PayPal.approvedNonceForTests = new PaymentMethodNonce("nonce-paypal-1", "ann@paypal.example");
        try {
            openAddPayment();
            // The tap is delayed until the app has stored its VZero token in Prefs.
            host.runUntil("the PayPal session", () -> Prefs.getInstance(ApplicationInstance.getContext()).getVZeroToken() != null);
            host.activity().findViewById(R.id.bttSelectAddPayPal).performClick();
        } finally {
            PayPal.approvedNonceForTests = null;
        }

        host.runUntil("PayPal saved", () -> account.paymentMethods.size() == 2);
        assertEquals("nonce-paypal-1", host.server.lastRequest("AddVZeroPaymentMethod").get("paymentMethodNonce").getAsString());
        host.runUntil("PayPal listed", () -> host.fragment("SelectPaymentMethod") != null
                && host.fragment("SelectPaymentMethod").isVisible() && row(account.paymentMethods.get(1).id) != null);
        // A PayPal method is listed by its account email.
        assertTrue(host.shows("ann@paypal.example"));
    }

    @Test
    public void aDeclinedPayPalAuthorisationIsNotSaved() {
        start();
        openAddPayment();
        host.runUntil("the PayPal session", () -> Prefs.getInstance(ApplicationInstance.getContext()).getVZeroToken() != null);
        // With no nonce set, approval is declined, and the app is expected to show its PayPal
        // message without calling AddVZeroPaymentMethod.
        host.activity().findViewById(R.id.bttSelectAddPayPal).performClick();

        host.runUntil("the PayPal message", () -> host.shows(host.activity().getString(R.string.select_add_payment_paypal_error_message)));
        assertEquals(0, host.server.requestCount("AddVZeroPaymentMethod"));
    }

    @Test
    public void addABusinessAccount() {
        openAccountForm();
        // The stub server knows this identifier and password as the account that is later listed
        // as "Acme Engineering Ltd".
        type(R.id.txtAccountIdentifier, "ACME01");
        type(R.id.txtAccountPassword, "acme2024");
        host.activity().findViewById(R.id.bttAddAccount).performClick();

        host.runUntil("the account saved", () -> account.paymentMethods.size() == 2);
        Payments.Method business = account.paymentMethods.get(1);
        assertEquals("ACME01", business.accountIdentifier);
        host.runUntil("the account listed", () -> host.fragment("SelectPaymentMethod") != null
                && host.fragment("SelectPaymentMethod").isVisible() && row(business.id) != null);
        assertTrue(host.shows("Acme Engineering Ltd"));
    }

    @Test
    public void aBusinessAccountTheServerRefusesToSaveIsNotListed() {
        openAccountForm();
        // The failure is set after the form opens, so only the save call is refused; the form must
        // stay visible and the method list unchanged.
        host.server.fail("SaveNonPurseBookingAccount", "Err041", "This account is already added.");
        type(R.id.txtAccountIdentifier, "ACME01");
        type(R.id.txtAccountPassword, "acme2024");
        host.activity().findViewById(R.id.bttAddAccount).performClick();

        host.runUntil("the refusal", () -> host.shows(host.activity().getString(R.string.add_account_save_failed)));
        assertEquals(1, host.server.requestCount("SaveNonPurseBookingAccount"));
        assertEquals(1, account.paymentMethods.size());
        assertTrue(host.fragment("AddAccountFragment").isVisible());
    }

    @Test
    public void aWrongAccountPasswordIsRefused() {
        openAccountForm();
        type(R.id.txtAccountIdentifier, "ACME01");
        // A wrong password is refused before any save request, so the save count stays at zero.
        type(R.id.txtAccountPassword, "guess");
        host.activity().findViewById(R.id.bttAddAccount).performClick();

        host.runUntil("the refusal", () -> host.shows(host.activity().getString(R.string.add_account_invalid_details)));
        assertEquals(0, host.server.requestCount("SaveNonPurseBookingAccount"));
        assertEquals(1, account.paymentMethods.size());
    }

    /**
     * Starts the app itself, so callers must not call start first.
     */
    private void openAccountForm() {
        start();
        openAddPayment();
        host.activity().findViewById(R.id.bttSelectAddAccount).performClick();
        host.runUntil("the account form", () -> host.activity().findViewById(R.id.txtAccountIdentifier) != null
                && host.activity().findViewById(R.id.txtAccountIdentifier).isShown());
    }

    /** With the firm's card provider set to the app's own form, opens that form from the wallet. */
    private void openCardForm() {
        start();
        // The server preference only reaches the app once it reloads, which pause and resume
        // trigger. The wait holds until the Settings singleton reports the Custom provider.
        host.server.preferences.set("CreditCardProvider", "Custom");
        host.controller.pause().resume();
        host.runUntil("the new settings", () -> Settings.getInstance().getTranslatedSettings().getCreditCardProvider()
                == Utility.CreditCardProvider.Custom);
        openAddPayment();
        host.activity().findViewById(R.id.bttSelectAddCreditCard).performClick();
        host.runUntil("the card form", () -> host.activity().findViewById(R.id.add_cc_card_number) != null
                && host.activity().findViewById(R.id.add_cc_card_number).isShown());
    }

    /**
     * Focus goes to the field before its text changes, and one step runs afterwards, so any
     * formatting on that field happens before the next field is typed.
     */
    private void type(int id, String text) {
        EditText field = host.activity().findViewById(id);
        field.requestFocus();
        field.setText(text);
        host.step();
    }

    private String text(int id) {
        return ((TextView) host.activity().findViewById(id)).getText().toString();
    }

    /** Runs the card SDK screen the app started and hands its answer back to the app, as Android does. */
    private void runCardScreen() {
        // Takes the next activity the app started for a result, which must be the card SDK screen.
        // It builds that screen with the same intent and delivers the screen's result code and
        // intent back to the app. Each call consumes one started intent.
        ShadowActivity.IntentForResult started = shadowOf(host.activity()).getNextStartedActivityForResult();
        assertEquals(RegisterCardActivity.class.getName(), started.intent.getComponent().getClassName());
        RegisterCardActivity cardScreen = Robolectric.buildActivity(RegisterCardActivity.class, started.intent).setup().get();
        shadowOf(host.activity()).receiveResult(started.intent, shadowOf(cardScreen).getResultCode(),
                shadowOf(cardScreen).getResultIntent());
    }

    /** From the wallet, adds a card ending 4242 that the card screen approves, as the card SDK would. */
    private void addApprovedCardThroughTheCardScreen() {
        // The token "card-token-7" and last four "4242" are what addACardThroughTheCardScreen
        // later expects on the saved method.
        RegisterCardActivity.approvedReceiptForTests = new Receipt("GBP", new Date(), "consumer-7", "card-token-7",
                "4242", "1230", 1, null);
        try {
            openAddPayment();
            host.activity().findViewById(R.id.bttSelectAddCreditCard).performClick();
            runCardScreen();
        } finally {
            RegisterCardActivity.approvedReceiptForTests = null;
        }
    }

    /**
     * Goes through the wallet, so the wallet's quiet wait has passed before the add button is
     * tapped.
     */
    private void openAddPayment() {
        openWallet();
        host.runUntil("the add button", () -> host.activity().findViewById(R.id.bttAddPaymentButton).isShown());
        host.activity().findViewById(R.id.bttAddPaymentButton).performClick();
        host.runUntil("the add payment screen", () -> host.fragment("SelectAddPaymentFragment") != null
                && host.fragment("SelectAddPaymentFragment").isVisible());
    }

    private void start() {
        host = AppHost.startLoggedIn();
        account = host.server.accounts.find(AppHost.EMAIL);
    }

    /** Opens the wallet from the drawer; returns once it lists the server's methods and has stopped asking. */
    private void openWallet() {
        openDrawerItem(2);
        host.runUntil("the wallet listing every method", () -> host.fragment("SelectPaymentMethod") != null
                && account.paymentMethods.stream().allMatch(m -> row(m.id) != null));
        // The loop returns after 40 steps in a row with no change in the combined request count,
        // and fails after 2000 steps. For example, with counts 3, 3, 4, 4…, the change to 4 resets
        // the run to 0. Starting last at -1 means the first step never counts as quiet.
        int quietSteps = 0;
        int last = -1;
        for (int i = 0; quietSteps < 40; i++) {
            assertTrue("the wallet keeps asking the server", i < 2000);
            host.step();
            int now = host.server.requestCount("GetPaymentMethods") + host.server.requestCount("SetAppDefaultPaymentMethod");
            quietSteps = now == last ? quietSteps + 1 : 0;
            last = now;
        }
    }

    private ListView paymentList() {
        return host.activity().findViewById(R.id.lstPaymentMethodsList);
    }

    /** The list row of the server's payment method with this id, once the app lists it. */
    private View row(int id) {
        // Unlike a visibility-checked search, this scans whatever rows the list has laid out,
        // returning null while the list is absent or the row isn't drawn.
        ListView list = paymentList();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((PaymentMethodListAdapter.ViewHolderItem) row.getTag()).getPaymentMethod().paymentMethod.id == id) {
                return row;
            }
        }
        return null;
    }

    private void clickRow(int id) {
        ListView list = paymentList();
        int i = list.indexOfChild(row(id));
        list.performItemClick(row(id), i, list.getItemIdAtPosition(i));
    }

    private void longClickRow(int id) {
        ListView list = paymentList();
        int i = list.indexOfChild(row(id));
        // Calls the list's long-click listener directly, so the list must have one set, with the
        // row's child index as the position.
        list.getOnItemLongClickListener().onItemLongClick(list, row(id), i, list.getItemIdAtPosition(i));
    }

    private boolean tickShownFor(int id) {
        // The tick is the row_selected view inside the row, counted as shown only when it is
        // VISIBLE.
        return row(id).findViewById(R.id.row_selected).getVisibility() == View.VISIBLE;
    }

    /**
     * Builds each drawer row afresh only to read its MenuItem tag. It clicks the first match, or
     * fails the test when no row has this id.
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
