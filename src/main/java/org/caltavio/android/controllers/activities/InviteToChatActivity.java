/*
 * Sends the contacts picked in the filter list to the API as invitations to the conversation named
 * by conversationId. The screen closes when the call succeeds and stays open with a short error
 * message when it fails.
 */
package org.caltavio.android.controllers.activities;

import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.models.LegacyConversation;

/**
 * Picks contacts and invites them into an existing group chat. Its current members are shown
 * disabled.
 */
public class InviteToChatActivity extends FilterContactsActivity {

    ConversationDAO mConversationDAO;

    ICaltavioAPI mAPI;

    /**
     * Set from the launching intent's extras by the subclass; stays null if the intent carries no
     * such extra.
     */
    String conversationId;

    @Override
    protected String getActivityTitle() {
        return getString(R.string.ttl_invite_to_chat);
    }

    @Override
    protected Set<String> getDisabledContactIds() {
        LegacyConversation conversation = mConversationDAO.findById(conversationId);
        // A conversation not found locally gives an empty set, so no contact is disabled;
        // otherwise a new set is returned.
        return conversation != null ? new HashSet<>(conversation.getConversationPartners()) : new HashSet<>();
    }

    @Override
    protected void onDone() {
        mAPI.inviteToConversation(conversationId, getSelectedContactIds(), new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                finish();
            }

            @Override
            public void onError(int statusCode, JSONObject response) {
                super.onError(statusCode, response);
                // The activity is not finished on error, so the selection stays and the user can
                // press done again.
                Toast.makeText(InviteToChatActivity.this, R.string.err_generic_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
