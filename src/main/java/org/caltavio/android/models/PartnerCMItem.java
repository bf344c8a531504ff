/*
 * Chat item for a message from another user; after the base CMItem setup it copies that user's
 * avatar, online state, id and full name from the contact.
 */
package org.caltavio.android.models;

import android.content.Context;

public class PartnerCMItem extends CMItem {
    public String partnerId;
    public String partnerName;
    public String avatarUrl;
    public LegacyContact.OnlineState onlineState;

    /**
     * When contact is null the four partner fields keep their current values, which are null on a
     * new item.
     */
    @Override
    public void init(Context context, LegacyMessage message, String currentUID, LegacyContact contact) {
        super.init(context, message, currentUID, contact);

        if (contact != null) {
            avatarUrl = contact.getAvatarUrl();
            onlineState = contact.getOnlineState();
            partnerId = contact.getUuid();
            partnerName = contact.getFullName();
        }
    }
}
