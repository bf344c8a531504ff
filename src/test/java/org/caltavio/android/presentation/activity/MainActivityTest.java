/*
 * Tests that `MainActivity`, started through `ShellRule`, first loads the backend's base URL. They
 * also check that the Firebase messaging token reaches the backend's device list, and that an app
 * link is logged to analytics and then opened on the backend.
 */
package org.caltavio.android.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import org.caltavio.android.CaltavioApp;
import org.caltavio.android.R;
import org.caltavio.android.presentation.ShellRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CaltavioApp.class)
public class MainActivityTest {
    @Rule
    public final ShellRule shell = new ShellRule();

    @Test
    public void startShowsTheWebApp() {
        MainActivity activity = ShellRule.start(new Intent());

        assertEquals(shell.base(), shadowOf(ShellRule.webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void startRegistersTheDeviceTokenWithTheServer() throws Exception {
        ShellRule.start(new Intent());
        String token = FirebaseMessaging.getInstance().getToken().getResult();

        // Registration finishes on another thread, so the test polls until the backend has
        // recorded a device.
        ShellRule.idleUntil(() -> !shell.backend.devices().isEmpty());

        assertEquals(token, shell.backend.devices().get(0).get("token"));
    }

    @Test
    public void appLinkIsLoggedAndOpened() {
        // The link's host is not the backend's. Only its path and query, "/folders/12?tab=files",
        // are logged and then appended to `shell.base()`.
        String link = "https://clinic.example/folders/12?tab=files";
        MainActivity activity = ShellRule.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));

        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        // The check reads the last logged event, so events logged earlier during start do not
        // matter.
        FirebaseAnalytics.LoggedEvent event = events.get(events.size() - 1);
        assertEquals("app_link_open", event.name);
        assertEquals("/folders/12?tab=files", event.params.getString("link"));
        assertEquals(R.id.page_auth_start, ShellRule.nav(activity).getCurrentDestination().getId());
        assertEquals(shell.base() + "/folders/12?tab=files", shadowOf(ShellRule.webView(activity)).getLastLoadedUrl());
    }
}
