/*
 * Applies online-status socket events to stored contacts. For a payload whose type is the
 * user-status event, it finds the contact by remote_user_id, sets and saves the new state, and
 * then calls onStatusChanged. Payloads of other types, and ids with no stored contact, are only
 * logged.
 */
package org.caltavio.android.components.socket;

import org.json.JSONObject;
import org.caltavio.android.components.data.ContactsDAO;
import org.caltavio.android.models.LegacyContact;

public class DefaultOnlineStatusEmitterListener extends DefaultJSONEmitterListener {

    private ContactsDAO mContactsDAO;

    public DefaultOnlineStatusEmitterListener() {
        mContactsDAO = new ContactsDAO();
    }

    @Override
    public void onJSON(JSONObject data) {
        super.onJSON(data);
        String type = data.optString("type", "");
        if (type.equals(SocketAPI.CaltavioSocketEvents.EVENT_USER_STATUS)) {
            String userId = data.optString("remote_user_id", "");
            // A payload without a status field is treated as offline.
            String rawState = data.optString("status", "offline");
            LegacyContact.OnlineState status = LegacyContact.OnlineState.deserialize(rawState);
            LegacyContact byId = mContactsDAO.findById(userId);
            if (byId != null) {
                byId.setOnlineState(status);
                byId.save();
                onStatusChanged(byId);
            }
        }
    }

    /**
     * Empty hook for subclasses. It runs only after the contact's new state has been saved.
     */
    protected void onStatusChanged(LegacyContact contact) {

    }
}
