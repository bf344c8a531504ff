/*
 * Shows a contact's profile page in the inherited web view and lets the user open a one-to-one
 * chat with that contact. Each resume registers an observer that reloads the contact on contact
 * changes, reads the current user id and loads the contact from the local store. onContactLoaded
 * then sets the title, builds the profile and shared-contents addresses from contactId, loads the
 * page and shows the chat button only for a confirmed contact. Starting a chat reuses a local
 * non-group conversation, otherwise asks the API to find or create one and saves it, then opens
 * ConversationActivity and finishes.
 */
package org.caltavio.android.controllers.activities;

import android.graphics.PorterDuff;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.analytics.DefaultAnalytics;
import org.caltavio.android.components.data.CommunityManager;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.components.data.ConversationDAO;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.components.notifications.NotificationHandler;
import org.caltavio.android.components.socket.DefaultCommunityObserver;
import org.caltavio.android.interfaces.CommunityObserver;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyConversation;
import org.caltavio.android.utils.ConversationDeserializer;

public class UserProfileActivity
        extends CaltavioWebviewActivity 
{
    private static final String LTAG = "UserProfileActivity";

    CommunityManager mCommunityManager;

    /**
     * Reloads the contact whenever contacts change; it is registered only between onResume and
     * onPause.
     */
    private CommunityObserver mObserver = new DefaultCommunityObserver() {
        @Override
        public void onContactsChange() {
            super.onContactsChange();
            loadData();
        }
    };

    FloatingActionButton    mStartChatFAB;

    ContactsDAO             mContactsDAO;

    ConversationDAO         mConversationDAO;

    NotificationHandler     mNotificationHandler;

    DefaultAnalytics        mAnalytics;

    /**
     * Contact id read from the launching intent; used for the database lookup, both URLs and
     * notification cancelling.
     */
    String                  contactId;

    private LegacyContact         mContact;
    private String          mCurrentUserId;

    @Override
    protected void onResume() {
        super.onResume();

        setupChatFAB();
        mCommunityManager.registerObserver(mObserver);
        // Set before loadData and before any chat can start, since the conversation lookups and
        // ConversationActivity both need it.
        mCurrentUserId = mCaltavio.getCurrentUserId();
        loadData();
        mNotificationHandler.cancelNotification(contactId);
        mAnalytics.track(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        // Balances the registration in onResume, so contact changes are not handled while the
        // screen is paused.
        mCommunityManager.unregisterObserver(mObserver);
        super.onPause();
    }

    @Override
    protected void onShowSharedContents() {
        super.onShowSharedContents();
        UserPublicFilesActivity_.intent(this).origin("Contact Profile").contactId(contactId).start();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    protected void setupChatFAB() {
        if(mStartChatFAB != null) {
            mStartChatFAB.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_right_out);
    }

    void onStartChat() {
        startConversation(mContact);
    }

    void onContactLoaded() {
        mToolbar.setTitle(getContactName());
        // For contactId abc this gives users/abc/shared_contents, and below, a URL of the API base
        // followed by /contacts/abc.
        CMD_USER_SHARED_CONTENTS = String.format("users/%s/shared_contents", contactId);
        url = String.format(mAPI.getAPIBaseURL() + "/contacts/%s", contactId);
        loadUrl();

        if(mStartChatFAB != null) {
            // A missing contact or any state other than CONFIRMED hides the button, so pending or
            // unknown contacts cannot be chatted with from here.
            if (mContact == null || mContact.getContactState() != LegacyContact.ContactState.CONFIRMED) {
                mStartChatFAB.hide();
            }
            else {
                mStartChatFAB.show();
            }
        }
    }

    void startConversation(LegacyConversation conversation) {
        ConversationActivity_
                .intent(this)
                .currentUserId(mCurrentUserId)
                .conversationId(conversation.getUuid())
                .start();
        overridePendingTransition(R.anim.push_left_in, R.anim.no_change_out);
        finish();
    }

    void startConversation(LegacyContact contact) {
        List<String> accountUuids = Collections.singletonList(contact.getUuid());
        // Queries the local store for conversations between the current user and this contact's
        // uuid.
        Iterator<LegacyConversation> existingConversations = mConversationDAO.findConversationsWithPartners(mCurrentUserId, accountUuids).iterator();

        // Group conversations are skipped when looking for a 1-on-1 conversation
        LegacyConversation conversationToStart = null;
        while(existingConversations.hasNext()) {
            LegacyConversation conversation = existingConversations.next();
            if(!conversation.isGroup()) {
                conversationToStart = conversation;
                break;
            }
        }

        if(conversationToStart == null)
        {
            // No local one-to-one conversation exists, so the server is asked for one.
            lookupRemoteConversationAndStart(accountUuids);
        } else {
            startConversation(conversationToStart);
        }
    }

    void lookupRemoteConversationAndStart(List<String> recipientIds) {
        mAPI.findOrCreateConversation(recipientIds, new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The returned JSON is turned into a local conversation, which is then opened.
                createLocalConversationAndStart(response);
            }

            @Override
            public void onError(int responseStatusCode, JSONObject response) {
                super.onError(responseStatusCode, response);
                Toast.makeText(UserProfileActivity.this, R.string.err_generic_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    void createLocalConversationAndStart(JSONObject conversationJSONObj) {
        LegacyConversation conversation = new ConversationDeserializer().deserialize(conversationJSONObj.toString());
        conversation.setConversationPartners(conversation.getConversationPartners());
        // Saved before starting, so the conversation is already stored locally when its uuid is
        // handed to ConversationActivity.
        conversation.save();

        startConversation(conversation);
    }
    
    protected String getContactName() {
        // Falls back to the title extra when the contact is not in the local store.
        return mContact == null ? title : mContact.getFullName();
    }

    private void loadData() {
        loadData(false);
    }

    void loadData(boolean finishIfNoContact) {
        mContact = mContactsDAO.findById(contactId);

        // With a missing contact and finishIfNoContact false, onContactLoaded still runs, showing
        // the fallback title and hiding the chat button.
        if(mContact == null && finishIfNoContact) {
            finish();
        } else {
            onContactLoaded();
        }
    }
}
