/*
 * Callbacks that tell observers about changes to contacts, online status, conversations, incoming
 * messages and connectivity. Each event carries at most one argument that says what changed.
 */
package org.caltavio.android.interfaces;

import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyMessage;

public interface CommunityObserver {

    void onContactsChange();

    void onOnlineStatusChange(LegacyContact status);

    void onConversationsLoadingStarted();

    void onConversationsChange();

    /**
     * Receives the id of one changed conversation, while onConversationsChange carries no detail.
     */
    void onConversationChange(String id);

    void onMessageReceived(LegacyMessage message);

    void onConnectionChanged(boolean isConnected);

}
