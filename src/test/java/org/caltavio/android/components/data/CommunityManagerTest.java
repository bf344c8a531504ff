/*
 * Robolectric tests of the chat layer against the test backend. Each test uses a fresh app and
 * server, and tearDown stops both. signInAndConnect logs in, brings the app to the foreground, and
 * waits until the manager is connected and the chat is stored. The tests then register an
 * observer, drive the server or the socket, and wait by turning the main looper with idleUntil.
 */
package org.caltavio.android.components.data;

import android.app.Activity;

import org.caltavio.android.components.socket.DefaultCommunityObserver;
import org.caltavio.android.components.socket.SocketAPI;
import org.caltavio.android.components.socket.SocketAPI_;
import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.models.LegacyMessage;
import org.caltavio.android.utils.DateUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.caltavio.android.controllers.CoreApp.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CommunityManagerTest {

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
    public void chatMessagesArriveAndAreSentOverTheSocket() {
        CommunityManager community = signInAndConnect();
        AtomicReference<LegacyMessage> received = new AtomicReference<>();
        community.registerObserver(new DefaultCommunityObserver() {
            @Override
            public void onMessageReceived(LegacyMessage message) {
                received.set(message);
            }
        });

        // Posts a message as user 2 into the chat. The observer keeps the last message it
        // receives.
        core.server.postMessage(2, "c-anna-ben", "Are you on call tonight?");
        CoreApp.idleUntil(() -> received.get() != null);
        assertEquals("Are you on call tonight?", received.get().getText());

        LegacyMessage reply = new LegacyMessage();
        reply.setUuid(UUID.randomUUID().toString());
        reply.setText("Yes, until 8.");
        reply.setSenderId("1");
        reply.setCreatedAt(DateUtils.now());
        // Uses the received message's conversation so the reply belongs to the same chat.
        reply.setConversation(received.get().getConversation());
        community.sendMessage("c-anna-ben", reply);

        // the server stores it and pushes it back to the chat's members
        CoreApp.idleUntil(() -> "Yes, until 8.".equals(received.get().getText()));
        // The reply must also be in the server's stored chat, which is fetched over the HTTP API
        // and checked as text.
        assertTrue(call(h -> core.api().conversation("c-anna-ben", h)).toString().contains("Yes, until 8."));
    }

    @Test
    public void theSocketsOwnReconnectReachesTheCommunity() {
        CommunityManager community = signInAndConnect();
        // Records each connection change in order. Exactly false, then true, is expected.
        List<Boolean> changes = new CopyOnWriteArrayList<>();
        community.registerObserver(new DefaultCommunityObserver() {
            @Override
            public void onConnectionChanged(boolean connected) {
                changes.add(connected);
            }
        });

        // as after a token refresh: the socket drops its own listeners and connects again
        SocketAPI socket = SocketAPI_.getInstance_(core.app);
        // Waiting for the disconnect before connecting makes sure the observer sees the drop
        // before the reconnect.
        socket.disconnect();
        CoreApp.idleUntil(() -> !socket.isConnected());
        socket.connect();
        CoreApp.idleUntil(() -> changes.contains(true));
        // Exactly one drop and one reconnect must reach the observer, even though the socket
        // re-registers its listeners when it connects again.
        assertEquals(Arrays.asList(false, true), changes);
    }

    /** Signs in and brings the app to the foreground; returns once connected, with the chats loaded that the connect brings in. */
    private CommunityManager signInAndConnect() {
        core.signIn("anna@example.org", "anna-pass");
        // A started activity brings the app to the foreground, and that is what connects the
        // socket.
        Robolectric.buildActivity(Activity.class).setup();
        CommunityManager community = CommunityManager_.getInstance_(core.app);
        // This also waits for the chat record, so the conversation load started by connecting has
        // stored the chat and has not merely begun.
        CoreApp.idleUntil(() -> community.isConnected() && !community.isLoadingConversations()
                && ConversationDAO_.getInstance_(core.app).findById("c-anna-ben") != null);
        return community;
    }
}
