/*
 * Turns a chat action received as JSON (its kind, the participants involved, and old and new
 * names) into a localized system-message sentence. getActionText picks a formatter by kind. Each
 * formatter first asks isFromCurrentUser whether the sender is the viewing user and picks either a
 * "you" string resource or a third-person one. The membership formatters build their name list
 * with getParticipants. getParticipantIds gives the same participants as a plain list of ids.
 */
package org.caltavio.android.models;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.caltavio.android.R;

public class MessageAction {
    /**
     * Null when the JSON kind is missing or matches none of MessageActionType's serialized names;
     * getActionText then returns an empty string.
     */
    @SerializedName("kind")
    public MessageActionType type;

    /**
     * May be null; getParticipantIds and getParticipants both treat null as no participants.
     */
    @SerializedName("participants")
    public List<LegacyContact> participants;

    @SerializedName("old_name")
    public String oldName;

    @SerializedName("new_name")
    public String newName;

    /**
     * Returns the sentence for this action, or an empty string when type is null. senderName is
     * used only in the third-person forms, and currentUserId decides which form applies.
     */
    public String getActionText(Resources resources, String senderId, String currentUserId, String senderName) {
        if (type != null) {
            switch (type) {
                case NAME_CHANGED:
                    return nameChanged(resources, senderId, currentUserId, senderName);

                case MEMBER_LEFT:
                    return participantLeft(resources, senderId, currentUserId, senderName);

                case MEMBERS_ADDED:
                    return participantsAdded(resources, senderId, currentUserId, senderName);

                case MEMBERS_REMOVED:
                    return participantsRemoved(resources, senderId, currentUserId, senderName);
            }
        }

        return "";
    }

    /**
     * Collects each participant's uuid in list order. A null participants list yields a new empty
     * list, never null.
     */
    List<String> getParticipantIds() {
        ArrayList<String> uuids = new ArrayList<>();

        if (null != participants) {
            for (LegacyContact contact : participants) {
                uuids.add(contact.getUuid());
            }
        }

        return uuids;
    }

    /**
     * Picks one of three forms. An empty newName means the name was removed; otherwise an empty
     * oldName means a name was set for the first time; otherwise both names are shown. The newName
     * check runs first, so a change from empty to empty reads as a removal.
     */
    private String nameChanged(Resources resources, String senderId, String currentUserId, String senderName) {
        boolean createdByCurrentUser = isFromCurrentUser(currentUserId, senderId);

        if (createdByCurrentUser) {
            if (TextUtils.isEmpty(newName)) {
                return resources.getString(R.string.lbl_you_have_removed_name);
            }

            if (TextUtils.isEmpty(oldName)) {
                return resources.getString(R.string.lbl_you_have_set_name, newName);
            }

            return resources.getString(R.string.lbl_you_have_changed_name, oldName, newName);
        } else {
            if (TextUtils.isEmpty(newName)) {
                return resources.getString(R.string.lbl_someone_has_removed_name, senderName);
            }

            if (TextUtils.isEmpty(oldName)) {
                return resources.getString(R.string.lbl_someone_has_set_name, senderName, newName);
            }

            return resources.getString(R.string.lbl_someone_has_changed_name, senderName, oldName, newName);
        }
    }

    private String participantsRemoved(Resources resources, String senderId, String currentUserId, String senderName) {
        String participants = getParticipants(resources, currentUserId);
        boolean createdByCurrentUser = isFromCurrentUser(currentUserId, senderId);

        if (createdByCurrentUser) {
            return resources.getString(R.string.lbl_you_removed_participants, participants);
        } else {
            return resources.getString(R.string.lbl_someone_removed_participants, senderName, participants);
        }
    }

    /**
     * Uses no participant list; only whether the sender is the current user matters.
     */
    private String participantLeft(Resources resources, String senderId, String currentUserId, String senderName) {
        boolean createdByCurrentUser = isFromCurrentUser(currentUserId, senderId);

        if (createdByCurrentUser) {
            return resources.getString(R.string.lbl_you_left_the_chat);
        } else {
            return resources.getString(R.string.lbl_left_the_chat, senderName);
        }
    }

    private String participantsAdded(Resources resources, String senderId, String currentUserId, String senderName) {
        String participants = getParticipants(resources, currentUserId);
        boolean createdByCurrentUser = isFromCurrentUser(currentUserId, senderId);

        if (createdByCurrentUser) {
            return resources.getString(R.string.lbl_you_added_participants, participants);
        } else {
            return resources.getString(R.string.lbl_someone_added_participants, senderName, participants);
        }
    }

    /**
     * Builds a display list of participant names and puts the "you" resource in place of the
     * current user. With more than two names, all but the last are joined by commas and the last
     * is added with an ampersand: [A, B, C] gives "A, B & C". Two names give "A & B", one gives
     * just that name, and a null or empty list gives an empty string.
     */
    private String getParticipants(Resources resources, String currentUserId) {
        String participantNames = "";

        if (null != participants) {
            List<String> strings = new ArrayList<>();
            for (LegacyContact contact : participants) {
                if (contact.getUuid().equals(currentUserId)) {
                    strings.add(resources.getString(R.string.lbl_you_object));
                } else {
                    strings.add(contact.getFullName());
                }
            }

            if (strings.size() > 2) {
                String last = strings.remove(strings.size() - 1);
                participantNames = TextUtils.join(" & ", new String[]{TextUtils.join(", ", strings), last});
            } else {
                participantNames = TextUtils.join(" & ", strings);
            }
        }

        return participantNames;
    }

    /**
     * True only when both ids are non-empty and equal, so a missing sender id or current-user id
     * always leads to the third-person wording.
     */
    private boolean isFromCurrentUser(String currentUserId, String senderId) {
        return !TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(currentUserId) && currentUserId.equals(senderId);
    }
}
