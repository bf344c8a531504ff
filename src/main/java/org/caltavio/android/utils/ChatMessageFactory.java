/*
 * Turns a LegacyMessage into the matching CMItem. A message with an action becomes a SystemCMItem
 * carrying that action's type. Any other message becomes a PersonalCMItem when its sender id
 * equals the current user's id, and a PartnerCMItem otherwise. Each item is then initialised with
 * the stored context.
 */
package org.caltavio.android.utils;

import android.content.Context;

import org.caltavio.android.models.CMItem;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.LegacyMessage;
import org.caltavio.android.models.PartnerCMItem;
import org.caltavio.android.models.PersonalCMItem;
import org.caltavio.android.models.SystemCMItem;

public class ChatMessageFactory {

    private final Context mContext;

    public ChatMessageFactory(Context context) {
        mContext = context;
    }

    public CMItem from(LegacyMessage message, String currentUserId, LegacyContact myCachedContact) {
        CMItem item = null;

        // A null message yields null. For messages without an action, currentUserId must not be
        // null, since equals is called on it.
        if (message != null) {
            if (message.hasMessageAction()) {
                item = new SystemCMItem();
                ((SystemCMItem)item).type = message.getMessageAction().type;
            } else {
                item = currentUserId.equals(message.getSenderId()) ? new PersonalCMItem() : new PartnerCMItem();
            }
            item.init(mContext, message, currentUserId, myCachedContact);
        }

        return item;
    }
}
