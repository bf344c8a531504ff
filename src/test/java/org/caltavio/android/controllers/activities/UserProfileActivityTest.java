/*
 * Robolectric tests of the two profile screens for a signed-in user with chats connected. The
 * contact profile must load the contact's web page from the test server, and its start-chat button
 * must open a conversation and finish the profile. The own profile must load the /profile page,
 * and logging out through the menu and its dialog must remove the stored credentials.
 */
package org.caltavio.android.controllers.activities;

import android.content.Intent;

import org.caltavio.android.R;
import org.caltavio.android.controllers.CoreApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    private CoreApp core;

    @Before
    public void setUp() {
        core = LegacyScreens.signIn("anna@example.org", "anna-pass");
        LegacyScreens.connectChats(core);
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void contactProfileShowsTheWebProfileAndStartsANewChat() {
        UserProfileActivity_ profile = Robolectric.buildActivity(UserProfileActivity_.class,
                UserProfileActivity_.intent(core.app).contactId("3").title("Clara").get()).setup().get();
        // The expected URL is built from the test server's base URL plus the contactId passed in
        // the intent, so both must agree on 3.
        CoreApp.idleUntil(() -> (core.server.baseUrl() + "/contacts/3").equals(shadowOf((android.webkit.WebView)
                profile.findViewById(R.id.webview)).getLastLoadedUrl()));

        // No local chat with Clara yet: the backend makes one.
        CoreApp.idleUntil(() -> profile.findViewById(R.id.fab_start_new_chat).isShown());
        profile.findViewById(R.id.fab_start_new_chat).performClick();
        // The wait only peeks, so the intent stays queued for getNextStartedActivity on the next
        // line.
        CoreApp.idleUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ConversationActivity_.class.getName(), chat.getComponent().getClassName());
        // The chat intent must carry currentUserId 1, and the profile screen must be finishing
        // once the chat opens.
        assertEquals("1", chat.getStringExtra("currentUserId"));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void myProfileOpensTheOwnPageAndLogsOutOnRequest() {
        // The screen is started with exitLeft set to true; the test then waits for the WebView to
        // load the server's /profile URL.
        MyProfileActivity_ profile = Robolectric.buildActivity(MyProfileActivity_.class,
                MyProfileActivity_.intent(core.app).exitLeft(true).get()).setup().get();
        CoreApp.idleUntil(() -> (core.server.baseUrl() + "/profile").equals(shadowOf((android.webkit.WebView)
                profile.findViewById(R.id.webview)).getLastLoadedUrl()));

        // The logout menu item opens a confirmation dialog, and its positive button is clicked
        // through the latest dialog Robolectric recorded.
        shadowOf(profile).clickMenuItem(R.id.action_logout);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The data goes after half a second.
        LegacyScreens.idleFor(1000);
        // The test first idles a fixed second, then polls until hasUserCredentials turns false.
        CoreApp.idleUntil(() -> !core.app.hasUserCredentials());
    }
}
