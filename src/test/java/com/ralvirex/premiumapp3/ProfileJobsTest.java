/*
 * Drives the profile and password screens end to end through the running app and a stub server.
 * Each test starts a logged-in host, reaches the screens by clicking the drawer and buttons as a
 * user would, and then checks both the request the app sent and the account the stub keeps. In
 * these tests each profile save is followed by answerPasswordDialog, and password changes go
 * through changePassword, which opens the profile first. Checks sit behind host.runUntil
 * conditions, so they run only once the app has caught up.
 */
package com.ralvirex.premiumapp3;

import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Edit my profile, change password: from the drawer's "User profile" row. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Test
    public void editedProfileIsSavedOnTheServerAfterThePasswordCheck() {
        // A fresh host per test, so the stub's accounts and request log start from the same state
        // each time.
        AppHost host = AppHost.startLoggedIn();
        openProfile(host);

        type(host, R.id.txtFirstName, "Anna");
        type(host, R.id.txtLastName, "Smith");
        type(host, R.id.txtTelephoneNumber, "07700900456");
        click(host, R.id.bttSave);
        // The save request goes out only after this dialog is answered; the wrong-password test
        // below shows none is sent otherwise.
        answerPasswordDialog(host, AppHost.PASSWORD);

        host.runUntil("the profile screen to close", () -> host.fragment("UserProfileFragment") == null);
        JsonObject sent = host.server.lastRequest("SaveProfile");
        // The two name fields arrive at the server joined by a space as one fullName, and the
        // login e-mail is sent as userName.
        assertEquals("Anna Smith", sent.get("fullName").getAsString());
        assertEquals(AppHost.EMAIL, sent.get("userName").getAsString());
        Accounts.Account account = host.server.accounts.find(AppHost.EMAIL);
        assertEquals("Anna", account.firstName);
        assertEquals("Smith", account.lastName);
        // Only the ending is compared, so the stored number may carry a different prefix than the
        // typed leading zero.
        assertTrue(account.telephone, account.telephone.endsWith("7700900456"));
    }

    @Test
    public void aProfileTheServerRefusesToSaveEndsTheSpinner() {
        AppHost host = AppHost.startLoggedIn();
        // Set before the screen opens, so the very first save already gets the error reply.
        host.server.fail("SaveProfile", "Err020", "The profile could not be saved.");
        openProfile(host);

        type(host, R.id.txtFirstName, "Anna");
        click(host, R.id.bttSave);
        answerPasswordDialog(host, AppHost.PASSWORD);

        // Waiting on the request count as well as the spinner keeps the check from passing before
        // the request has even gone out.
        host.runUntil("the spinner to go", () -> host.server.requestCount("SaveProfile") == 1 && !host.spinnerShows());
        assertNotNull(host.fragment("UserProfileFragment"));
        // The stored first name is still the one the account had before the edit.
        assertEquals("Ann", host.server.accounts.find(AppHost.EMAIL).firstName);

        // a save that gets no reply ends it too
        host.server.heal();
        host.server.refuse("SaveProfile");
        click(host, R.id.bttSave);
        answerPasswordDialog(host, AppHost.PASSWORD);
        // A count of 2 tells this save from the refused one above; the profile screen stayed open,
        // so its Save button is still there to click.
        host.runUntil("the spinner to go again", () -> host.server.requestCount("SaveProfile") == 2 && !host.spinnerShows());
    }

    @Test
    public void anEmailAddressOfAnotherAccountIsReportedInUse() {
        AppHost host = AppHost.startLoggedIn();
        // A second account that already owns the address typed below.
        host.server.accounts.create("bob@example.com", "bobs-pass", "Bob Rider", "07700900999");
        openProfile(host);

        type(host, R.id.txtEmailAddress, "bob@example.com");
        click(host, R.id.bttSave);
        answerPasswordDialog(host, AppHost.PASSWORD);

        host.runUntil("the profile screen to close", () -> host.fragment("UserProfileFragment") == null);
        // The screen still closes when the address is taken; the user learns of it only from the
        // toast.
        assertEquals("Email address already in use", ShadowToast.getTextOfLatestToast());
        assertEquals("bob@example.com", host.server.lastRequest("SaveProfile").get("userName").getAsString());
        assertNotNull(host.server.accounts.find(AppHost.EMAIL));
        // The original account survives and auto-login keeps the old address.
        assertEquals(AppHost.EMAIL, Prefs.getInstance(ApplicationInstance.getContext()).getAutoLoginUserName());
    }

    @Test
    public void aWrongPasswordInTheCheckSavesNothing() {
        AppHost host = AppHost.startLoggedIn();
        openProfile(host);

        type(host, R.id.txtFirstName, "Anna");
        click(host, R.id.bttSave);
        answerPasswordDialog(host, "wrong-password");

        host.runUntil("the invalid password message", () -> host.shows("The password is incorrect."));
        // Zero requests: the password check stops the save before anything is sent.
        assertEquals(0, host.server.requestCount("SaveProfile"));
        assertEquals("Ann", host.server.accounts.find(AppHost.EMAIL).firstName);
    }

    @Test
    public void changedPasswordIsSentAndUsedForTheNextLogIn() {
        AppHost host = AppHost.startLoggedIn();
        // The correct current password, so the change reaches the server.
        changePassword(host, AppHost.PASSWORD);

        host.runUntil("the change password screen to close", () -> host.fragment("ChangePasswordFragment") == null);
        JsonObject sent = host.server.lastRequest("SaveProfile");
        // The new password travels in clear text, while the stub account and the app's auto-login
        // both hold its MD5.
        assertEquals("newSecret34", sent.get("clearPassword").getAsString());
        assertEquals(Accounts.md5("newSecret34"), host.server.accounts.find(AppHost.EMAIL).passwordMd5);
        assertEquals(Accounts.md5("newSecret34"),
                Prefs.getInstance(ApplicationInstance.getContext()).getAutoLoginPassword());
    }

    @Test
    public void aPasswordChangeTheServerRefusesShowsTheError() {
        AppHost host = AppHost.startLoggedIn();
        host.server.fail("SaveProfile", "Err021", "The password could not be changed.");
        changePassword(host, AppHost.PASSWORD);

        // Unlike a failed profile save, the failed change keeps its screen and shows a message.
        host.runUntil("the error message", () -> host.shows(host.activity().getString(R.string.change_password_failed)));
        assertFalse(host.spinnerShows());
        assertEquals(Accounts.md5(AppHost.PASSWORD), host.server.accounts.find(AppHost.EMAIL).passwordMd5);

        // a change that gets no reply shows it too
        click(host, R.id.confirmButton);
        host.runUntil("the message to close", () -> !host.shows(host.activity().getString(R.string.change_password_failed)));
        host.server.heal();
        host.server.refuse("SaveProfile");
        // Still on the change password screen with all three fields filled, so Save is tapped
        // again directly.
        click(host, R.id.bttSavePassword);
        host.runUntil("the error message again", () -> host.server.requestCount("SaveProfile") == 2
                && host.shows(host.activity().getString(R.string.change_password_failed)));
        assertFalse(host.spinnerShows());
    }

    @Test
    public void aWrongCurrentPasswordChangesNothing() {
        AppHost host = AppHost.startLoggedIn();
        changePassword(host, "not-my-password");

        host.runUntil("the invalid password message", () -> host.shows("The password is incorrect."));
        // Zero requests: the current password is checked before anything is sent.
        assertEquals(0, host.server.requestCount("SaveProfile"));
        assertEquals(Accounts.md5(AppHost.PASSWORD), host.server.accounts.find(AppHost.EMAIL).passwordMd5);
    }

    /** Opens the drawer and clicks its "User profile" row, as the user does. */
    private static void openProfile(AppHost host) {
        MapViewActivity activity = host.activity();
        activity.mDrawerlayout.openDrawer(GravityCompat.START);
        // Drawer rows exist as child views only once laid out, so row() is polled until the row
        // appears.
        host.runUntil("the drawer's User profile row", () -> row(activity.mDrawerList, "User profile") != null);
        ListView list = activity.mDrawerList;
        View row = row(list, "User profile");
        // A child index counts only visible children; getPositionForView turns the row into the
        // adapter position that performItemClick and getItemIdAtPosition expect.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Waiting for resumed, not just attached, so the fields typed into next belong to a live
        // screen.
        host.runUntil("the profile screen", () -> host.fragment("UserProfileFragment") != null
                && host.fragment("UserProfileFragment").isResumed());
    }

    /**
     * Searches only the list's current child views, so a row scrolled off screen is not found and
     * null is returned.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (containsText(child, text)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Walks the view tree depth first and matches a TextView whose whole text equals the given
     * text; "User profile" matches, "User profile settings" does not.
     */
    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the change password screen from the profile and asks for "newSecret34" with this current password. */
    private static void changePassword(AppHost host, String current) {
        openProfile(host);
        // The change password screen is reached from a button on the profile screen.
        click(host, R.id.bttChangePassword);
        host.runUntil("the change password screen", () -> host.fragment("ChangePasswordFragment") != null
                && host.fragment("ChangePasswordFragment").isResumed());

        type(host, R.id.txtCurrentPassword, current);
        type(host, R.id.txtNewPassword, "newSecret34");
        type(host, R.id.txtConfirmPassword, "newSecret34");
        click(host, R.id.bttSavePassword);
    }

    /** Types the password into the shown dialog and confirms it. */
    private static void answerPasswordDialog(AppHost host, String password) {
        // Waiting for the prompt guarantees the dialog's field exists before typing.
        host.runUntil("the password dialog", () -> host.shows("Please enter your password"));
        type(host, R.id.editTextView, password);
        click(host, R.id.confirmButton);
    }

    private static void type(AppHost host, int id, String text) {
        // Looked up in the activity's whole view tree, so the id must be unique among the screens
        // shown.
        TextView field = host.activity().findViewById(id);
        assertNotNull(field);
        // Writes the value directly, with no key events or focus change.
        field.setText(text);
    }

    private static void click(AppHost host, int id) {
        View button = host.activity().findViewById(id);
        assertNotNull(button);
        // performClick returns true only when a click listener handled it, so a button without one
        // fails here; the step then lets the app act on the click.
        assertTrue(button.performClick());
        host.step();
    }
}
