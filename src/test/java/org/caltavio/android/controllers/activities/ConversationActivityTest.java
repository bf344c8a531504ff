package org.caltavio.android.controllers.activities;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.caltavio.android.R;
import org.caltavio.android.components.data.CommunityManager_;
import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.components.data.MessageDAO_;
import org.caltavio.android.components.socket.SocketAPI_;
import org.caltavio.android.models.LegacyMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    private LegacyFilesApp files;

    @Before
    public void setUp() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace()); // DEBUG
        files = new LegacyFilesApp().signIn("anna@example.org", "anna-pass");
        // As after the socket's connect: contacts and chats come down from the backend.
        CommunityManager_.getInstance_(files.app).setup();
        SocketAPI_.getInstance_(files.app).connect();
        CommunityManager_.getInstance_(files.app).loadRemoteContactsAndConversations();
        LegacyFilesApp.idleUntil(() -> ConversationDAO_.getInstance_(files.app).findById("c-anna-ben") != null
                && SocketAPI_.getInstance_(files.app).isConnected());
    }

    @After
    public void tearDown() {
        SocketAPI_.getInstance_(files.app).disconnect();
        files.stop();
    }

    @Test
    public void messagesAreLoadedSentOverTheSocketAndReceived() {
        ConversationActivity_ chat = Robolectric.buildActivity(ConversationActivity_.class,
                ConversationActivity_.intent(files.app).conversationId("c-anna-ben").currentUserId("1").get()).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        // The chat's two messages, both unread by Anna, after the unread marker.
        LegacyFilesApp.idleUntil(() -> list.getAdapter().getItemCount() == 3);

        ((EditText) chat.findViewById(R.id.edt_txt_message)).setText("See you at noon");
        chat.findViewById(R.id.btn_send).performClick();
        // The backend echoes the message over the socket; it is then stored as delivered.
        LegacyFilesApp.idleUntil(() -> delivered("See you at noon"));
        assertEquals("", ((EditText) chat.findViewById(R.id.edt_txt_message)).getText().toString());
        assertEquals(4, list.getAdapter().getItemCount());

        files.server.postMessage(2, "c-anna-ben", "Noon is fine");
        LegacyFilesApp.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        assertTrue(delivered("Noon is fine"));
    }

    private boolean delivered(String text) {
        for (LegacyMessage message : MessageDAO_.getInstance_(files.app, null).findAllMessages("c-anna-ben")) {
            if (text.equals(message.getText()) && message.isDelivered()) {
                return true;
            }
        }
        return false;
    }
}
