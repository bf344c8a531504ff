/*
 * Checks inviting a contact from a group chat's details screen. The test first removes user 3 from
 * the ward-team chat through the API and waits until the local chat drops that member, so the
 * details screen offers an invite. It then opens the invite list, sees that tapping a current
 * member leaves the done button hidden, picks the non-member, confirms, and reads the participant
 * list back from the API.
 */
package org.caltavio.android.controllers.activities;

import androidx.recyclerview.widget.RecyclerView;

import org.caltavio.android.R;
import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.models.LegacyConversation;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class InviteToChatActivityTest {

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
    public void theDetailsInviteAContactWhoIsNotYetAMember() {
        ICaltavioAPI api = DefaultCaltavioAPI_.getInstance_(core.app);
        // CoreApp.call runs the request with a response handler and returns its JSON; only the
        // removal's side effect matters here.
        CoreApp.call(h -> api.kickUserFromConversation("c-ward-team", "3", h));
        // The removal reaches the app as a system message over the socket.
        CoreApp.idleUntil(() -> {
            LegacyConversation wardTeam = ConversationDAO_.getInstance_(core.app).findById("c-ward-team");
            // Passes only once the chat is stored and "3" is gone from its partners.
            return wardTeam != null && !wardTeam.getConversationPartners().contains("3");
        });

        ConversationDetailsActivity_ details = Robolectric.buildActivity(ConversationDetailsActivity_.class,
                ConversationDetailsActivity_.intent(core.app).conversationId("c-ward-team").get()).setup().get();
        // The invite button is tapped only once shown, as the details screen fills in after
        // loading.
        CoreApp.idleUntil(() -> details.findViewById(R.id.btn_invite_to_chat).isShown());
        details.findViewById(R.id.btn_invite_to_chat).performClick();

        InviteToChatActivity_ invite = Robolectric.buildActivity(InviteToChatActivity_.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        RecyclerView contacts = invite.findViewById(R.id.contacts_list);
        CoreApp.idleUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() == 2);
        // Ben is a member already: his row is disabled, so only Clara can be picked.
        LegacyScreens.clickRow(contacts, 0);
        assertFalse(invite.findViewById(R.id.btn_done).isShown());
        // Row 1 is the contact who is not a member; picking her shows the done button.
        LegacyScreens.clickRow(contacts, 1);
        invite.findViewById(R.id.btn_done).performClick();

        CoreApp.idleUntil(invite::isFinishing);
        // JSONArray.toString writes no spaces, so "[1,2,3]" means user 3 is back beside users 1
        // and 2.
        assertEquals("[1,2,3]", CoreApp.call(h -> api.conversation("c-ward-team", h))
                .optJSONArray("participant_ids").toString());
    }
}
