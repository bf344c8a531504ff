/*
 * Sync payload entry that adds the action to perform, read from the JSON "action" key, to the
 * common fields of SyncBaseItem.
 */
package org.caltavio.android.models;

import com.google.gson.annotations.SerializedName;

public class SyncActionItem extends SyncBaseItem {

    @SerializedName("action")
    private ActionType mActionType;

    public ActionType getActionType() {
        return mActionType;
    }

    public void setActionType(ActionType actionType) {
        mActionType = actionType;
    }
}
