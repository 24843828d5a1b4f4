/*
 * Tests logging in against a local `SignInServer` that has two accounts, only one of which has an
 * active subscription. The server's login address is passed in through the `zennovex.loginUrl`
 * system property, which is set before each activity is built and cleared afterwards. Each test
 * opens the login screen, submits the form, and waits on the main looper for the toast that the
 * network answer produces. The tests check success, persistence across recreation, logout, and
 * failures that store nothing.
 */
package com.zennovex.zennovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import signin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private SignInServer server;
    private ActivityController<MainAct2> controller;
    private MainAct2 activity;

    @Before
    public void setUp() throws Exception {
        server = new SignInServer(0);
        server.addAccount("alice", "secret");
        server.addAccount("bob", "hunter2");
        server.setActiveSubscription("alice", true);
        // Set before the activity is built, so the app sees the test server's address from the
        // start.
        System.setProperty("zennovex.loginUrl", server.loginUrl());
        controller = Robolectric.buildActivity(MainAct2.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that later test classes do not inherit the address.
        System.clearProperty("zennovex.loginUrl");
    }

    private static void idle() {
        // Runs all queued main-thread work, including fragment transactions and delivered network
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openLogin() {
        // Opens the login screen directly, bypassing the menu.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new LoginFragment()).addToBackStack(null).commit();
        idle();
    }

    /** Logs in through the form and waits for Volley's answer: its toast. */
    private String login(String username, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.edittext0)).setText(username);
        ((EditText) activity.findViewById(R.id.edittext1)).setText(password);
        // Reset so that the loop waits for this login's toast, not one left by an earlier login in
        // the same test.
        ShadowToast.reset();
        activity.findViewById(R.id.button_login).performClick();
        // Polls for up to 400 × 25 ms, about ten seconds; the answer arrives from another thread
        // and only appears after the main looper is idled.
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private String shown() {
        return ((TextView) activity.findViewById(R.id.ptextview)).getText().toString();
    }

    @Test
    public void aSubscriberLogsInStaysLoggedInAndIsPaid() throws Exception {
        openLogin();
        assertEquals("You are logged in!", login("alice", "secret"));
        assertEquals("You are logged in: alice", shown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_logout).getVisibility());

        // Recreation shows the login survives through preferences alone, not through fragment
        // state.
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals("You are logged in: alice", shown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_logout).getVisibility());

        // Goes back to the input screen, then opens a result; the parameters sent to the page
        // carry ispur 1 because the stored token counts as paid.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        activity.onArticleSelected("x+1");
        idle();
        assertEquals(1, ResultScreenTest.lastCall(activity).getJSONObject(2).getInt("ispur"));
    }

    @Test
    public void logoutClearsTheLogin() throws Exception {
        openLogin();
        login("alice", "secret");
        activity.findViewById(R.id.button_logout).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.button_logout).getVisibility());
        assertEquals("", shown());
        // After logout, both the token and the user name are gone.
        assertFalse(activity.webPurchased());
        assertEquals("", activity.getMPUserName());
    }

    @Test
    public void failedLoginsSayWhyAndKeepNothing() throws Exception {
        openLogin();
        // Order matters: an account without a subscription, then a wrong password, then stopping
        // the server to force a connection error.
        assertTrue(login("bob", "hunter2").startsWith("We could not find an active subscription"));
        assertTrue(login("alice", "wrong").startsWith("Wrong username and/or password"));
        server.stop();
        assertTrue(login("alice", "secret").startsWith("Connection Error"));
        // None of the failures stored a token, and with no store purchase the user is not paid.
        assertFalse(activity.webPurchased());
        assertFalse(activity.isPurchase());
        assertEquals(View.GONE, activity.findViewById(R.id.button_logout).getVisibility());
    }
}
