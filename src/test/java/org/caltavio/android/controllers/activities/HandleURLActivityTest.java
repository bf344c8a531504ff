/*
 * Sends VIEW intents carrying app links to the link-handling screen and checks where each leads. A
 * chat link for user 3 must open the conversation screen on a chat already in the local store, and
 * a search link must open search with the link's last path segment as the query. The handler
 * finishes itself in both cases.
 */
package org.caltavio.android.controllers.activities;

import android.content.Intent;
import android.net.Uri;

import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.controllers.CoreApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class HandleURLActivityTest {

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
    public void chatAndSearchLinksOpenTheirScreens() {
        HandleURLActivity_ chatLink = open("https://caltavio.org/chats/user/3");
        // The chat link is resolved asynchronously, so the test waits for the handler to finish;
        // the search link below is already finishing right after setup.
        CoreApp.idleUntil(chatLink::isFinishing);
        Intent chat = shadowOf(chatLink).getNextStartedActivity();
        assertEquals(ConversationActivity_.class.getName(), chat.getComponent().getClassName());
        // The chat with Clara the backend made is stored before it opens.
        assertNotNull(ConversationDAO_.getInstance_(core.app).findById(chat.getStringExtra("conversationId")));

        HandleURLActivity_ searchLink = open("https://caltavio.org/search/sepsis");
        assertTrue(searchLink.isFinishing());
        Intent search = shadowOf(searchLink).getNextStartedActivity();
        assertEquals(SearchActivity_.class.getName(), search.getComponent().getClassName());
        // "sepsis" is the last path segment of the search link.
        assertEquals("sepsis", search.getStringExtra("initialSearch"));
    }

    /**
     * Builds the handler with an ACTION_VIEW intent whose data is the parsed link, the form in
     * which the system delivers a tapped link.
     */
    private HandleURLActivity_ open(String link) {
        return Robolectric.buildActivity(HandleURLActivity_.class, HandleURLActivity_.intent(core.app)
                .action(Intent.ACTION_VIEW).data(Uri.parse(link)).get()).setup().get();
    }
}
