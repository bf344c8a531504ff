/*
 * Tests the web view screen against the test server started by LegacyScreens. The page has to load
 * with a bearer Authorization header. URLs the page navigates to are routed into app screens or a
 * dialer through the web view client. An invalid-token command has to sign the user out. CoreApp
 * bundles the app and server and is stopped after each test.
 */
package org.caltavio.android.controllers.activities;

import android.content.Intent;
import android.webkit.WebView;

import org.caltavio.android.R;
import org.caltavio.android.controllers.CoreApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class CaltavioWebviewActivityTest {

    /**
     * Holds the app context and the test server; signed in before each test and stopped after it.
     */
    private CoreApp core;

    @Before
    public void setUp() {
        core = LegacyScreens.start().signIn("anna@example.org", "anna-pass");
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void portalPageLoadsSignedInAndItsCommandsOpenTheApp() {
        // A page under the test server's base URL, so the screen loads it with the user's token.
        String page = core.server.baseUrl() + "/contacts/2";
        CaltavioWebviewActivity_ portal = Robolectric.buildActivity(CaltavioWebviewActivity_.class,
                CaltavioWebviewActivity_.intent(core.app).url(page).title("Ben").get()).setup().get();
        WebView webview = portal.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webview);
        assertEquals(page, shadow.getLastLoadedUrl());
        // Only the scheme prefix is checked, as the token value comes from the sign-in.
        assertTrue(shadow.getLastAdditionalHttpHeaders().get("Authorization").startsWith("Bearer "));

        // Calling the client directly stands in for the page navigating. getNextStartedActivity
        // consumes each started intent, so every check reads exactly the activity its own URL
        // started.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webview, "caltavio://users/2");
        Intent profile = shadowOf(portal).getNextStartedActivity();
        assertEquals(UserProfileActivity_.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("contactId"));

        shadow.getWebViewClient().shouldOverrideUrlLoading(webview, "app://login");
        assertEquals(MergeLoginActivity_.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());

        shadow.getWebViewClient().shouldOverrideUrlLoading(webview, "tel:+4930123");
        // A tel: URL has to open the dialer rather than load in the web view.
        assertEquals(Intent.ACTION_DIAL, shadowOf(portal).getNextStartedActivity().getAction());

        // A token the backend refused logs the user out.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webview, "caltavio://access-token-invalid?token_used=");
        // The data goes after half a second.
        LegacyScreens.idleFor(1000);
        // Polls until the credentials are gone, rather than assuming the second of idling was
        // enough.
        CoreApp.idleUntil(() -> !core.app.hasUserCredentials());
    }
}
