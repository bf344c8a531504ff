/*
 * Tests the group chat details screen for "c-ward-team" as its admin. Each action taken on the
 * screen is checked against the server's copy of the group, which wardTeam fetches fresh on every
 * poll. The second test also opens a shared file and leaves the group. To test one ordering, it
 * swaps the API's private Volley queue by reflection, so the leave reply arrives only after the
 * socket has already removed the chat. The helpers open the screen, find the latest bottom sheet's
 * list and fetch the group.
 */
package org.caltavio.android.controllers.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import org.caltavio.android.R;
import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.models.ItemType;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class ConversationDetailsActivityTest {

    private CoreApp core;
    /**
     * The same API singleton the screen uses, so replacing its queue below also affects the
     * screen's requests.
     */
    private ICaltavioAPI api;

    @Before
    public void setUp() {
        core = LegacyScreens.signIn("anna@example.org", "anna-pass");
        LegacyScreens.connectChats(core);
        api = DefaultCaltavioAPI_.getInstance_(core.app);
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void adminMutesPromotesKicksAndRenamesTheGroup() {
        ConversationDetailsActivity_ details = open();
        ViewGroup members = details.findViewById(R.id.container_members);
        // Waits for both member rows to load before acting on them.
        CoreApp.idleUntil(() -> members.getChildCount() == 2);

        details.findViewById(R.id.container_notifications).performClick();
        LegacyScreens.clickRow(sheet(), 1); // 1 hour
        // Muting is confirmed on the server's copy, not only on screen.
        CoreApp.idleUntil(() -> wardTeam().optBoolean("muted"));

        // Member rows are tagged with the participant id.
        members.findViewWithTag("2").performClick();
        LegacyScreens.clickRow(sheet(), 2); // make Ben an admin
        CoreApp.idleUntil(() -> wardTeam().optJSONArray("group_admin_participant_ids").length() == 2);

        members.findViewWithTag("3").performClick();
        LegacyScreens.clickRow(sheet(), 3); // kick Clara, then confirm
        // Per the flow above, the negative button is the confirming one in this dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Checks the server's participant list for "3" as text.
        CoreApp.idleUntil(() -> !wardTeam().optJSONArray("participant_ids").toString().contains("3"));
        // The stored chat and the screen drop her too, so she can be invited again.
        CoreApp.idleUntil(() -> members.getChildCount() == 1);
        assertFalse(ConversationDAO_.getInstance_(core.app).findById("c-ward-team").getConversationPartners().contains("3"));

        // The new name is sent when the screen is left.
        ((EditText) details.findViewById(R.id.edt_txt_name)).setText("Night\nshift ");
        details.onBackPressed();
        // Leaving the screen sends the rename, and finishing happens asynchronously.
        CoreApp.idleUntil(details::isFinishing);
        assertEquals("Night shift", wardTeam().optString("name"));
    }

    @Test
    public void sharedFilesOpenFromTheDetailsAndTheMemberCanLeave() throws ReflectiveOperationException {
        // Shares the document into the group beforehand, so the details list has an attachment.
        CoreApp.call(h -> api.sendAttachment("c-ward-team", "ECG",
                ContentElementDAO_.getInstance_(core.app).findById(ItemType.DOCUMENT, "d-ecg"), h));
        ConversationDetailsActivity_ details = open();
        RecyclerView attachments = details.findViewById(R.id.list_attachments);
        CoreApp.idleUntil(() -> attachments.getAdapter().getItemCount() > 0);
        // Clicks the last row, where the just-shared file is expected.
        LegacyScreens.clickRow(attachments, attachments.getAdapter().getItemCount() - 1);
        CoreApp.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals(AllFilesDetailActivity_.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // The leave item only appears once the menu has been built for the loaded chat.
        CoreApp.idleUntil(() -> shadowOf(details).getOptionsMenu().findItem(R.id.action_leave) != null);
        // The reply is held back until the socket's "left" event has removed the chat and the
        // screen has reloaded without it.
        Field queue = DefaultCaltavioAPI.class.getDeclaredField("mQueue");
        queue.setAccessible(true);
        Object original = queue.get(api);
        List<Runnable> replies = new CopyOnWriteArrayList<>();
        // One network thread and no cache. The ExecutorDelivery's executor only adds to replies,
        // so responses arrive but their callbacks are held instead of run.
        RequestQueue held = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1, new ExecutorDelivery(replies::add));
        held.start();
        queue.set(api, held);
        shadowOf(details).clickMenuItem(R.id.action_leave);
        // Waits until the socket's "left" event has cleared the screen's conversation and the
        // leave reply has been captured.
        CoreApp.idleUntil(() -> details.mConversation == null && !replies.isEmpty());
        // Restores the original queue before releasing the replies, so later calls go through it
        // normally.
        queue.set(api, original);
        held.stop();
        // Runs the held callbacks now, after the chat is already gone from the screen.
        replies.forEach(Runnable::run);
        CoreApp.idleUntil(details::isFinishing);
        assertNull(ConversationDAO_.getInstance_(core.app).findById("c-ward-team"));
        // The server's conversation list no longer names the group.
        assertFalse(CoreApp.call(h -> api.conversations(h)).toString().contains("c-ward-team"));
    }

    /**
     * Builds a set-up details screen for "c-ward-team"; each call creates a new activity.
     */
    private ConversationDetailsActivity_ open() {
        return Robolectric.buildActivity(ConversationDetailsActivity_.class,
                ConversationDetailsActivity_.intent(core.app).conversationId("c-ward-team").get()).setup().get();
    }

    /**
     * The latest dialog is the bottom sheet of actions; its list has the id recyclerView.
     */
    private RecyclerView sheet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.recyclerView);
    }

    /**
     * Blocking fetch of the group's current JSON from the server, so each poll sees fresh state.
     */
    private JSONObject wardTeam() {
        return CoreApp.call(h -> api.conversation("c-ward-team", h));
    }
}
