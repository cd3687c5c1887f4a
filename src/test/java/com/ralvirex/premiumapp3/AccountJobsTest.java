/*
 * End-to-end Robolectric tests that drive the app through an AppHost talking to a stub server. The
 * helpers type into fields or click buttons and then call host.step so the app can react, and
 * runUntil polls a named condition until it holds. Assertions check what the server received, the
 * accounts it stored, the login state and the saved auto-login prefs. Each test starts its own
 * host, and endProcess ends it.
 */
package com.ralvirex.premiumapp3;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvirex.premiumapp3.feed.UserProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in (and the out-of-date version prompt), reset a forgotten password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The form the server is expected to receive. register types the number without this prefix,
     * and the register test checks that the server still gets this full form.
     */
    private static final String PHONE = "+447700900456";

    /**
     * Set by each test through startAtLanding, openLogin or AppHost.startLoggedIn, and ended after
     * every test.
     */
    private AppHost host;

    @After
    public void endProcess() {
        host.end();
    }

    @Test
    public void registeringWithTheTextedCodeLogsTheNewUserIn() {
        startAtLanding();
        register("bea@example.com");
        // The stub server records each code it texts, so the test types back the code it just
        // sent.
        confirm(host.server.accounts.lastCodeSentTo(PHONE));

        // The firm takes cards, so the new user is offered to add one; "Later" goes on to booking.
        host.runUntil("the add card offer", () -> host.shows("Would you like to add a payment card now?"));
        // Choosing the cancel button on the offer, the "Later" choice, moves on without adding a
        // card.
        click(host.activity().findViewById(R.id.cancelButton));
        host.runUntil("the pickup screen", () -> host.fragment("CurrentLocationFragment") != null, 30000);
        JsonObject sent = host.server.lastRequest("Register");
        assertEquals("Bea Driver", sent.get("fullName").getAsString());
        assertEquals(PHONE, sent.get("phoneNo").getAsString());
        Accounts.Account account = host.server.accounts.find("bea@example.com");
        // The server stores the MD5 of the password, so the expected value goes through the same
        // Accounts.md5.
        assertEquals(Accounts.md5("pass1234"), account.passwordMd5);
        assertEquals(PHONE, account.telephone);
        assertTrue(UserProfile.isLoggedIn());
        assertEquals("bea@example.com", Prefs.getInstance(ApplicationInstance.getContext()).getAutoLoginUserName());
    }

    @Test
    public void registeringATakenEmailShowsTheServersReason() {
        startAtLanding();
        // The account exists before registration begins, so the server refuses the Register
        // request.
        host.server.accounts.create(AppHost.EMAIL, AppHost.PASSWORD, "Ann Rider", "07700900123");
        register(AppHost.EMAIL);
        // The correct code is typed, so the refusal comes from the Register request and not from
        // the code check.
        confirm(host.server.accounts.lastCodeSentTo(PHONE));

        host.runUntil("the refusal", () -> host.shows("An account with this email address already exists."));
        assertTrue(host.shows("Registration failed"));
        assertFalse(UserProfile.isLoggedIn());
        // Only the account created before the test remains.
        assertEquals(1, host.server.accounts.byId.size());
    }

    @Test
    public void aWrongCodeIsRefusedBeforeRegistering() {
        startAtLanding();
        register("bea@example.com");
        // Adding a digit makes the code wrong. The zero Register count below shows that the app
        // refuses it without asking the server.
        confirm(host.server.accounts.lastCodeSentTo(PHONE) + "9");

        host.runUntil("the refusal", () -> host.shows("The confirmation code is wrong."));
        assertEquals(0, host.server.requestCount("Register"));
        assertNull(host.server.accounts.find("bea@example.com"));
    }

    @Test
    public void loggingInShowsThePickupScreen() {
        openLogin();
        logIn(AppHost.EMAIL, AppHost.PASSWORD);

        host.runUntil("the pickup screen", () -> host.fragment("CurrentLocationFragment") != null, 30000);
        JsonObject sent = host.server.lastRequest("Login");
        assertEquals(AppHost.EMAIL, sent.get("userName").getAsString());
        // The password is sent as its MD5 hash, and the same hash is saved for automatic login.
        assertEquals(Accounts.md5(AppHost.PASSWORD), sent.get("password").getAsString());
        assertEquals(Accounts.md5(AppHost.PASSWORD), Prefs.getInstance(ApplicationInstance.getContext()).getAutoLoginPassword());
        assertTrue(UserProfile.isLoggedIn());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        openLogin();
        logIn(AppHost.EMAIL, "not-my-password");

        host.runUntil("the error message", () -> host.shows("The email or password is incorrect."));
        // After the refusal the log-in screen is still shown.
        assertNotNull(host.fragment("LoginFragment"));
        assertFalse(UserProfile.isLoggedIn());
    }

    @Test
    public void anOutOfDateAppIsAskedToUpdate() {
        openLogin();
        // Raised after the log-in screen is open but before logging in, so the login reply carries
        // a minimum version above the app's.
        host.server.accounts.minimumAppVersion = "99.0";
        logIn(AppHost.EMAIL, AppHost.PASSWORD);

        host.runUntil("the update screen", () -> host.fragment("VersionUpdate") != null
                && host.shows("A new version of the app is available. Please update to continue."));
        // The out-of-date reply stops the app before the pickup screen and before login.
        assertNull(host.fragment("CurrentLocationFragment"));
        assertFalse(UserProfile.isLoggedIn());

        click(view("VersionUpdate", R.id.bttVersionUpdate));
        // Robolectric records the started activity instead of launching it, so the intent can be
        // read back here.
        Intent update = shadowOf(host.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(Accounts.UPDATE_URL, update.getDataString());
    }

    @Test
    public void aForgottenPasswordIsReplacedByEmail() {
        openLogin();
        type(view("LoginFragment", R.id.txtEmailAddress), AppHost.EMAIL);
        // The email is typed first because the forgotten password request is made for that
        // address.
        click(view("LoginFragment", R.id.txtForgottenPassword));

        host.runUntil("the message", () -> host.shows("A new password has been emailed to you."));
        // The stub server records the new password as the last code sent to the email address.
        host.runUntil("the email", () -> host.server.accounts.lastCodeSentTo(AppHost.EMAIL) != null);
        String newPassword = host.server.accounts.lastCodeSentTo(AppHost.EMAIL);
        // Closes the message so the log-in form can be used again.
        click(host.activity().findViewById(R.id.confirmButton));

        logIn(AppHost.EMAIL, newPassword);
        host.runUntil("the pickup screen", () -> host.fragment("CurrentLocationFragment") != null, 30000);
    }

    @Test
    public void loggingOutReturnsToTheLandingScreen() {
        host = AppHost.startLoggedIn();
        // Waiting for the push token to be registered first means the empty token check after
        // sign-out proves removal rather than passing trivially.
        host.runUntil("the device registered for pushes",
                () -> !host.server.accounts.find(AppHost.EMAIL).deviceTokens.isEmpty(), 30000);

        click(host.activity().findViewById(R.id.btnSignOut));

        host.runUntil("the landing screen", () -> host.shows("Log in") && host.shows("Register"), 30000);
        assertTrue(host.server.accounts.find(AppHost.EMAIL).deviceTokens.isEmpty());
        assertFalse(UserProfile.isLoggedIn());
        // Signing out also clears the stored credentials, so the next start will not log in on its
        // own.
        assertFalse(Prefs.getInstance(ApplicationInstance.getContext()).hasAutoLoginCredentials());
    }

    /** Fills in the first two registration pages; returns once the server has texted the code. */
    private void register(String email) {
        click(view("LandingPageFragment", R.id.bttRegister));
        host.runUntil("the registration form", () -> page(R.layout.register, R.id.txtFirstName) != null);
        type(page(R.layout.register, R.id.txtFirstName), "Bea");
        type(page(R.layout.register, R.id.txtLastName), "Driver");
        type(page(R.layout.register, R.id.txtEmailAddress), email);
        type(page(R.layout.register, R.id.txtPassword), "pass1234");
        click(page(R.layout.register, R.id.bttNext));

        host.runUntil("the telephone page", () -> page(R.layout.register3, R.id.txtTelephoneNumber) != null);
        type(page(R.layout.register3, R.id.txtTelephoneNumber), "7700900456");
        click(page(R.layout.register3, R.id.bttNext));

        // Waits both for the server to record the texted code and for the confirmation page to
        // exist, since confirm types into that page at once.
        host.runUntil("the texted code", () -> host.server.accounts.lastCodeSentTo(PHONE) != null
                && page(R.layout.register4, R.id.txtConfirmationCode) != null);
    }

    private void confirm(String code) {
        type(page(R.layout.register4, R.id.txtConfirmationCode), code);
        click(page(R.layout.register4, R.id.bttConfirm));
    }

    private void startAtLanding() {
        host = AppHost.start();
        host.runUntil("the landing screen", () -> host.shows("Log in") && host.shows("Register"), 30000);
    }

    /** The landing screen, an account on the server, and the log-in screen opened. */
    private void openLogin() {
        startAtLanding();
        host.server.accounts.create(AppHost.EMAIL, AppHost.PASSWORD, "Ann Rider", "07700900123");
        click(view("LandingPageFragment", R.id.bttLogin));
        // Also waits for the view, because view() calls getView on the fragment directly.
        host.runUntil("the log-in screen", () -> host.fragment("LoginFragment") != null
                && host.fragment("LoginFragment").getView() != null);
    }

    private void logIn(String email, String password) {
        type(view("LoginFragment", R.id.txtEmailAddress), email);
        type(view("LoginFragment", R.id.txtPassword), password);
        click(view("LoginFragment", R.id.bttSignInButton));
    }

    private View view(String fragmentTag, int id) {
        // Assumes the fragment is present and has a view; callers wait with runUntil before using
        // it.
        return host.fragment(fragmentTag).getView().findViewById(id);
    }

    /** The view on the registration page with that layout, once the page is shown. */
    private View page(int layout, int id) {
        // Each registration page is a child fragment of RegisterFragment whose REQUESTED_VIEW
        // argument holds its layout id.
        Fragment register = host.fragment("RegisterFragment");
        if (register == null || !register.isAdded()) {
            // Returning null instead of failing lets runUntil poll until the page appears.
            return null;
        }
        for (Fragment page : register.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("REQUESTED_VIEW") == layout && page.getView() != null) {
                return page.getView().findViewById(id);
            }
        }
        return null;
    }

    private void type(View field, String text) {
        ((TextView) field).setText(text);
        // Gives the app a step to react to the change before the next action.
        host.step();
    }

    private void click(View button) {
        // A user could not tap a disabled button, so the test fails here rather than clicking it
        // anyway.
        assertTrue(button.isEnabled());
        button.performClick();
        host.step();
    }
}
