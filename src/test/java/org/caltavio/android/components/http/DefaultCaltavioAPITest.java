/*
 * Tests of the HTTP API client against the test backend. They cover password login and
 * generated-account login, refreshing an expired access token, and logout when a refresh is
 * refused. Each test gets a fresh app and server. Answers are awaited through CoreApp's call and
 * idleUntil, which turn the main looper until a callback fires.
 */
package org.caltavio.android.components.http;

import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.models.Token;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.UUID;

import static org.caltavio.android.controllers.CoreApp.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DefaultCaltavioAPITest {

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
    public void passwordLoginAndAnonymousAccountGetTheirOwnProfiles() {
        core.signIn("anna@example.org", "anna-pass");
        assertEquals("1", core.app.getCurrentUserId());
        assertFalse(core.app.getUserProfile().requiresSignUp());

        // the welcome screen's anonymous account: a generated user name that the server creates
        JSONObject token = call(h -> core.api().oauth("generated:" + UUID.randomUUID(), UUID.randomUUID().toString(), h));
        core.app.swapUser(token.toString());
        core.app.saveUserStatus(call(h -> core.api().profile(h)).toString());
        assertTrue(core.app.getUserProfile().isShallow());
        assertNotEquals("1", core.app.getCurrentUserId());
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheRequestRepeated() {
        core.signIn("anna@example.org", "anna-pass");
        String before = core.api().getAccessToken();
        // From here on the stored access token is rejected, so the next request has to go through
        // a refresh.
        core.server.expireTokens();

        // The profile still arrives for user 1 and the stored token has changed, which shows the
        // refresh ran and the request was sent again.
        assertEquals(1, call(h -> core.api().profile(h)).optInt("user_id"));
        assertNotEquals(before, core.api().getAccessToken());
    }

    @Test
    public void refusedRefreshLogsTheUserOut() {
        core.signIn("anna@example.org", "anna-pass");
        core.server.expireTokens();
        Token stored = Token.parseToken(core.app.getUserCredentials());
        // Keeps the current access token but stores a refresh token the server cannot know, so the
        // refresh triggered by the expired token is refused.
        core.app.saveUserCredentials(new Token(3600L, "Bearer", "unknown-refresh-token", stored.getAccessToken()).toString());

        // An array so the anonymous handler can write to it. 0 means no error has arrived yet.
        int[] status = {0};
        core.api().profile(new DefaultCaltavioResponseHandler() {
            @Override
            public void onError(int serverCode, JSONObject errors) {
                status[0] = serverCode;
            }
        });
        // Waits for both the error callback and the cleared credentials before checking the status
        // code.
        CoreApp.idleUntil(() -> status[0] != 0 && !core.app.hasUserCredentials());
        assertEquals(401, status[0]);
    }
}
