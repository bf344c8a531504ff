/*
 * Tests of the application object as a whole. They cover start-up wiring, the foreground cycle
 * that runs the socket and sync, terms and sign-up state for verified and guest users, logout,
 * contact suggestions, the error kill switch, and switching backends. Each test gets a fresh app
 * and backend from CoreApp. Activities built with Robolectric put the app in the foreground, and
 * waits run through idleUntil, which turns the main looper.
 */
package org.caltavio.android.controllers;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.caltavio.android.R;
import org.caltavio.android.components.socket.SocketAPI_;
import org.caltavio.android.ui.main.MainActivity;
import org.caltavio.backend.BackendServer;
import org.caltavio.android.controllers.services.SyncFileOpenService_;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

import static org.caltavio.android.controllers.CoreApp.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CaltavioTest {

    private CoreApp core;

    @Before
    public void setUp() {
        core = new CoreApp();
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void startBuildsTheGraphAndForegroundCycleStartsAndStopsSocketAndSync() {
        // The bean's instance must be the very object Robolectric created as the application.
        assertTrue(Caltavio_.getInstance() == core.app);
        assertNotNull(Caltavio.getAppComponent().dataComponent());
        NotificationManager nm = (NotificationManager) core.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(3, nm.getNotificationChannels().size());

        core.signIn("anna@example.org", "anna-pass");
        // Setting up an activity brings the app to the foreground. That connects the socket and
        // starts the sync file service.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        CoreApp.idleUntil(() -> SocketAPI_.getInstance_(core.app).isConnected());
        assertEquals(SyncFileOpenService_.class.getName(),
                shadowOf(core.app).getNextStartedService().getComponent().getClassName());

        // Pausing the only activity sends the app to the background, so the socket disconnects.
        // Resuming connects it again.
        screen.pause();
        CoreApp.idleUntil(() -> !SocketAPI_.getInstance_(core.app).isConnected());
        assertTrue(!core.app.isForeground());

        screen.resume();
        CoreApp.idleUntil(() -> SocketAPI_.getInstance_(core.app).isConnected());
    }

    @Test
    public void termsCountAsAcceptedForAVerifiedUserOnlyAndSignUpIsRequiredForAGuest() {
        core.signIn("anna@example.org", "anna-pass");
        assertTrue(core.app.isTOSAccepted());

        // A generated user name makes the server create a guest account. Its token and profile
        // then replace the signed-in user's.
        core.app.swapUser(call(h -> core.api().oauth("generated:" + UUID.randomUUID(), "secret", h)).toString());
        core.app.saveUserStatus(call(h -> core.api().profile(h)).toString());
        assertFalse(core.app.isTOSAccepted());
        assertTrue(core.app.getUserProfile().requiresSignUp());
    }

    @Test
    public void logoutUnsubscribesTheDeviceAndClearsTheUser() {
        core.signIn("anna@example.org", "anna-pass");
        // Registers the device for pushes. The server then lists one device.
        core.api().subscribe("fcm-token");
        CoreApp.idleUntil(core.app::isPNSubscriptionActive);
        assertEquals(1, core.server.devices().size());

        core.app.logoutUser();
        // Logout is awaited on both sides: the local credentials are cleared and the server's
        // device list is empty.
        CoreApp.idleUntil(() -> !core.app.hasUserCredentials() && core.server.devices().isEmpty());
        assertEquals("0", core.app.getCurrentUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(core.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactSuggestionsAreFetchedAtMostOnceAWeek() {
        core.signIn("anna@example.org", "anna-pass");
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(core.app);
        core.app.fetchContactSuggestions();
        // The first fetch stores its result under this key. Removing the key afterwards shows
        // whether a second fetch within the week writes it again.
        CoreApp.idleUntil(() -> prefs.contains("caltavio.preferences.contact.suggestions"));

        prefs.edit().remove("caltavio.preferences.contact.suggestions").commit();
        core.app.fetchContactSuggestions();
        call(h -> core.api().profile(h)); // a later request, answered after any suggestion search
        // The key stays absent, so the second fetch inside the week did not run a new search.
        assertFalse(prefs.contains("caltavio.preferences.contact.suggestions"));
    }

    @Test
    public void errorKillSwitchKeepsSocketAndSyncFromStarting() {
        // The server reports an error kill switch from the start. The app is expected to open a
        // screen instead of starting the socket and sync.
        core.server.setKillSwitch("error", null);
        core.signIn("anna@example.org", "anna-pass");
        Robolectric.buildActivity(Activity.class).setup();
        CoreApp.idleUntil(() -> shadowOf(core.app).peekNextStartedActivity() != null);
        long end = System.currentTimeMillis() + 1500; // well past the 200 ms after which the socket would connect
        CoreApp.idleUntil(() -> System.currentTimeMillis() > end);
        assertFalse(SocketAPI_.getInstance_(core.app).isConnected());
        // No started service means the sync file service never ran.
        assertEquals(null, shadowOf(core.app).getNextStartedService());
    }

    @Test
    public void backendSwitchLogsOutAndPointsTheAppAtTheNewServer() throws Exception {
        // A second backend on its own ports. It is stopped in finally so a failed assertion leaves
        // no server running.
        BackendServer other = CoreApp.startBackend();
        try {
            core.signIn("anna@example.org", "anna-pass");
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            // Opens the backend-change dialog. Its two fields get the new server's API and socket
            // URLs before the dialog is confirmed.
            core.app.promptBackendChange(screen);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.txt_api_url)).setText(other.baseUrl());
            ((EditText) dialog.findViewById(R.id.txt_socket_url)).setText(other.socketUrl());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // Confirming logs the user out. Afterwards requests go to the new base URL, where
            // signing in gives user 2.
            CoreApp.idleUntil(() -> !core.app.hasUserCredentials());
            assertEquals(other.baseUrl(), core.api().getAPIBaseURL());
            core.signIn("ben@example.org", "ben-pass");
            assertEquals("2", core.app.getCurrentUserId());
        } finally {
            other.stop();
        }
    }
}
