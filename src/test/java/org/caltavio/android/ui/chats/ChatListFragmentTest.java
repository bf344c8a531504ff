package org.caltavio.android.ui.chats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import org.caltavio.android.R;
import org.caltavio.android.controllers.activities.ConversationActivity_;
import org.caltavio.android.ui.NativeApp;
import org.caltavio.android.ui.main.MainActivity;

/** The Chats tab: the conversations loaded from the backend, newest first, and opening one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChatListFragmentTest {

    private NativeApp nativeApp;

    @Before
    public void setUp() {
        nativeApp = new NativeApp();
    }

    @After
    public void tearDown() {
        nativeApp.close();
    }

    @Test
    public void listsConversationsWithUnreadCountsAndOpensOne() {
        nativeApp.login("anna@example.org", "anna-pass");
        MainActivity activity = nativeApp.launch().get();
        BottomNavigationView navigation = activity.findViewById(R.id.main_bottom_navigation_view);
        navigation.setSelectedItemId(R.id.nav_chats);
        RecyclerView chats = activity.findViewById(R.id.mdb_chat_list);
        NativeApp.waitFor(() -> chats.getChildCount() == 2);
        // newest first: time, unread count, name, last message
        assertEquals(Arrays.asList("1", "Ward team", "Handover at 7 today."), NativeApp.texts(chats.getChildAt(0)).subList(1, 4));
        // texts drops hidden and empty text views, so these positions hold only while each row
        // shows all four; for the second row, only the unread count and the last message are
        // checked.
        assertEquals(Arrays.asList("1", "You: Yes, looks fine."),
                Arrays.asList(NativeApp.texts(chats.getChildAt(1)).get(1), NativeApp.texts(chats.getChildAt(1)).get(3)));

        // The first row is the Ward team conversation checked above, so its id is expected in the
        // intent.
        chats.getChildAt(0).performClick();
        NativeApp.idle();

        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call would
        // return the next one or null.
        Intent conversation = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity_.class.getName(), conversation.getComponent().getClassName());
        assertEquals("c-ward-team", conversation.getStringExtra(ConversationActivity_.CONVERSATION_ID_EXTRA));
    }
}
