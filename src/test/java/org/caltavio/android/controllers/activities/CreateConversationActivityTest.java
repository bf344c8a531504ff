/*
 * Drives the new-conversation screen for a signed-in user whose socket, contacts and chats are
 * connected in setUp. The test waits for the contact list, narrows it by last name, picks the one
 * remaining row and confirms, then checks that the conversation screen opens on the chat the two
 * users already share.
 */
package org.caltavio.android.controllers.activities;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
import static org.robolectric.Shadows.shadowOf;

@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class CreateConversationActivityTest {

    private CoreApp core;

    @Before
    public void setUp() {
        core = LegacyScreens.signIn("anna@example.org", "anna-pass");
        // connectChats has to follow signIn, since it waits for the ward-team chat and contact "3"
        // that the signed-in account loads.
        LegacyScreens.connectChats(core);
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void filteredContactIsPickedAndTheirChatReused() {
        CreateConversationActivity_ create = Robolectric.buildActivity(CreateConversationActivity_.class,
                CreateConversationActivity_.intent(core.app).get()).setup().get();
        RecyclerView contacts = create.findViewById(R.id.contacts_list);
        // Two rows is this account's unfiltered contact list; waiting for it keeps the filter from
        // being typed before the adapter exists.
        CoreApp.idleUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() == 2);

        // Ben, found by his last name.
        ((EditText) create.findViewById(R.id.filter_edt_txt)).setText("koch");
        // Filtering lands after setText, so the count must drop to one before position 0 is
        // tapped.
        CoreApp.idleUntil(() -> contacts.getAdapter().getItemCount() == 1);
        LegacyScreens.clickRow(contacts, 0);
        create.findViewById(R.id.btn_done).performClick();

        // Peeking leaves the started intent queued, so it can be polled until it appears and then
        // taken on the next line.
        CoreApp.idleUntil(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ConversationActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals("c-anna-ben", chat.getStringExtra("conversationId"));
    }
}
