/*
 * Chat item for a system event, such as a rename or a membership change, whose text comes from the
 * message's MessageAction. It records which user ids the event concerns. It can switch its text
 * between the initial sentence and the joined collapsed messages, and it starts collapsed.
 */
package org.caltavio.android.models;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemCMItem extends CMItem {
    public MessageActionType type;
    public List<String> actionReceiverIds = new ArrayList<>();
    /**
     * Text restored on collapse; set by init or by setInitialText.
     */
    private String initialText = "";
    private boolean collapsed = true;

    // Used to keep all the messages before they are collapsed
    public List<String> collapsedMessages;

    /**
     * Without a message action, the text and receiver ids stay as the base init left them.
     * Receiver ids are appended to the list, not replaced.
     */
    @Override
    public void init(Context context, LegacyMessage message, String currentUID, LegacyContact contact) {
        super.init(context, message, currentUID, contact);
        MessageAction messageAction = message.getMessageAction();

        if (messageAction != null) {
            initialText = messageAction.getActionText(context.getResources(), message.getSenderId(),
                    currentUID, (contact != null) ? contact.getFullName() : "");
            text = initialText;

            // For a departure the sender is the user affected; for the other kinds it is the
            // listed participants.
            if (type == MessageActionType.MEMBER_LEFT) {
                actionReceiverIds.add(message.getSenderId());
            } else {
                actionReceiverIds.addAll(messageAction.getParticipantIds());
            }
        }
    }

    /**
     * Also overwrites the shown text even while the item is expanded, and leaves the collapsed
     * flag unchanged.
     */
    public void setInitialText(String initialText) {
        this.initialText = initialText;
        text = initialText;
    }

    public void toggleCollapsedMessages() {
        if (collapsed) {
            expandMessages();
        } else {
            collapseMessages();
        }
    }

    /**
     * Separates messages with a blank line. If collapsedMessages is null the flag still switches
     * to expanded, but the text stays as it was.
     */
    private void expandMessages() {
        collapsed = false;
        if (collapsedMessages != null) {
            text = TextUtils.join("\n\n", collapsedMessages);
        }
    }

    private void collapseMessages() {
        collapsed = true;
        text = initialText;
    }
}
