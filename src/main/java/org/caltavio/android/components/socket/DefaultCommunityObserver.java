/*
 * A CommunityObserver whose callbacks all have empty bodies. A subclass can override only the
 * events it cares about: connection changes, conversation, contact and online-status updates,
 * loading start, or received messages.
 */
package org.caltavio.android.components.socket;

import org.caltavio.android.interfaces.CommunityObserver;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyMessage;

public class DefaultCommunityObserver implements CommunityObserver {
    @Override
    public void onConnectionChanged(boolean wsSocketConnected) {

    }

    @Override
    public void onConversationChange(String chatId) {

    }

    @Override
    public void onOnlineStatusChange(LegacyContact contact) {

    }

    @Override
    public void onConversationsChange() {

    }

    @Override
    public void onContactsChange() {

    }

    @Override
    public void onConversationsLoadingStarted() {

    }

    @Override
    public void onMessageReceived(LegacyMessage message) {

    }
}
