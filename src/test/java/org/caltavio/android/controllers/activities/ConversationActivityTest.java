/*
 * Tests the chat screen against the test server with the chat socket connected by
 * LegacyScreens.connectChats. It checks four behaviours: a sent message counts as delivered once
 * the backend echoes it, a message the server posts shows up in the list, an attachment handed in
 * by intent goes with one message only, even after the activity is recreated, and asking for older
 * messages leaves the chat read. The delivered helper scans stored messages, and every wait polls
 * with CoreApp.idleUntil because sending and receiving happen asynchronously.
 */
package org.caltavio.android.controllers.activities;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.caltavio.android.R;
import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.components.data.MessageDAO_;
import org.caltavio.android.models.FileMetaData;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyConversation;
import org.caltavio.android.models.LegacyMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    /**
     * App context and test server, signed in and connected before each test and stopped after it.
     */
    private CoreApp core;

    @Before
    public void setUp() {
        core = LegacyScreens.signIn("anna@example.org", "anna-pass");
        // Connects the chat socket, which the echo and incoming-message checks depend on.
        LegacyScreens.connectChats(core);
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void messagesAreLoadedSentOverTheSocketAndReceived() {
        // currentUserId "1" is the id the screen treats as its own user, which matters for which
        // messages count as sent by this user.
        ConversationActivity_ chat = Robolectric.buildActivity(ConversationActivity_.class,
                ConversationActivity_.intent(core.app).conversationId("c-anna-ben").currentUserId("1").get()).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        // The chat's two messages, both unread by Anna, after the unread marker.
        CoreApp.idleUntil(() -> list.getAdapter().getItemCount() == 3);

        ((EditText) chat.findViewById(R.id.edt_txt_message)).setText("See you at noon");
        chat.findViewById(R.id.btn_send).performClick();
        // The backend echoes the message over the socket; it is then stored as delivered.
        CoreApp.idleUntil(() -> delivered("See you at noon"));
        // The input is cleared after a successful send.
        assertEquals("", ((EditText) chat.findViewById(R.id.edt_txt_message)).getText().toString());
        // The three earlier rows plus the sent message.
        assertEquals(4, list.getAdapter().getItemCount());

        // The server posts as participant 2 into the same chat; it reaches the screen over the
        // socket and becomes a fifth row.
        core.server.postMessage(2, "c-anna-ben", "Noon is fine");
        CoreApp.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        assertTrue(delivered("Noon is fine"));

        // The toolbar leads to the chat's details.
        chat.findViewById(R.id.caltavio_toolbar).performClick();
        Intent details = shadowOf(chat).getNextStartedActivity();
        assertEquals(ConversationDetailsActivity_.class.getName(), details.getComponent().getClassName());
        // The details screen receives the conversation id as an extra.
        assertEquals("c-anna-ben", details.getStringExtra("conversationId"));
    }

    @Test
    public void fileHandedToTheChatIsSentWithTheMessageAndNotAgainAfterTheScreenTurns() {
        // The attachment extra hands the ECG document to the chat, as when a file is shared into
        // it.
        ActivityController<ConversationActivity_> controller = Robolectric.buildActivity(ConversationActivity_.class, ConversationActivity_.intent(core.app)
                .conversationId("c-anna-ben").currentUserId("1").attachmentMetadata(new FileMetaData("d-ecg", ItemType.DOCUMENT, "ecg.png"))
                .exitDown(true).get()).setup();
        ConversationActivity_ chat = controller.get();
        ((EditText) chat.findViewById(R.id.edt_txt_message)).setText("The ECG");
        // Waits until the screen enables the send button before clicking it.
        CoreApp.idleUntil(() -> chat.findViewById(R.id.btn_send).isEnabled());
        chat.findViewById(R.id.btn_send).performClick();

        // Polls stored messages for the sent text with exactly one attachment.
        CoreApp.idleUntil(() -> {
            for (LegacyMessage message : MessageDAO_.getInstance_(core.app, null).findAllMessages("c-anna-ben")) {
                if ("The ECG".equals(message.getText()) && message.getAttachments().size() == 1) {
                    return true;
                }
            }
            return false;
        });
        CoreApp.idleUntil(() -> ((EditText) chat.findViewById(R.id.edt_txt_message)).getText().length() == 0);

        // recreate stands in for a screen rotation; the new instance gets the same intent with the
        // attachment extra, so the next send shows whether the file is attached again.
        ConversationActivity_ turned = controller.recreate().get();
        ((EditText) turned.findViewById(R.id.edt_txt_message)).setText("Thanks");
        turned.findViewById(R.id.btn_send).performClick();
        CoreApp.idleUntil(() -> delivered("Thanks"));
        for (LegacyMessage message : MessageDAO_.getInstance_(core.app, null).findAllMessages("c-anna-ben")) {
            // Every stored message with text "Thanks" must have no attachment.
            assertTrue(!"Thanks".equals(message.getText()) || message.getAttachments().isEmpty());
        }
    }

    @Test
    public void readChatStaysReadAfterItsOlderMessagesAreAskedFor() {
        LegacyConversation stored = ConversationDAO_.getInstance_(core.app).findById("c-anna-ben");
        // Marks the stored chat as having older messages, so the screen shows the load-more row
        // when it opens.
        stored.setHasMoreMessages(true);
        stored.save();
        ConversationActivity_ chat = Robolectric.buildActivity(ConversationActivity_.class,
                ConversationActivity_.intent(core.app).conversationId("c-anna-ben").currentUserId("1").get()).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        // The load-more row asks the server for older messages; there are none, so the row goes.
        CoreApp.idleUntil(() -> list.getAdapter().getItemCount() == 3
                && !ConversationDAO_.getInstance_(core.app).findById("c-anna-ben").hasMoreMessages());
        // Fetching older messages must not bring back an unread count.
        assertEquals(0, ConversationDAO_.getInstance_(core.app).findById("c-anna-ben").getUnreadMessagesCount());
    }

    /**
     * True only when a stored message in "c-anna-ben" has exactly this text and is marked
     * delivered; it reads from storage on each call, so it serves as a polling condition.
     */
    private boolean delivered(String text) {
        for (LegacyMessage message : MessageDAO_.getInstance_(core.app, null).findAllMessages("c-anna-ben")) {
            if (text.equals(message.getText()) && message.isDelivered()) {
                return true;
            }
        }
        return false;
    }
}
