/*
 * Lists the kinds of chat action that MessageAction can describe, each bound to the lower-case
 * snake-case name used in JSON.
 */
package org.caltavio.android.models;

import com.google.gson.annotations.SerializedName;

public enum MessageActionType {
    @SerializedName("participants_removed")
    MEMBERS_REMOVED,
    @SerializedName("participants_added")
    MEMBERS_ADDED,
    @SerializedName("participant_left")
    MEMBER_LEFT,
    @SerializedName("name_changed")
    NAME_CHANGED
}
