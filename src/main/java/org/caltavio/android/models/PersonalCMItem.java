/*
 * Chat item for a message the current user sent. It adds the submission time and a still-sending
 * flag to the base CMItem fields, filled either from the message or from another item.
 */
package org.caltavio.android.models;

import android.content.Context;

public class PersonalCMItem extends CMItem {
    public String submittedAt;
    public boolean isSending;

    /**
     * Base fields are always copied. The two extra fields are copied only when other is a
     * PersonalCMItem; otherwise they keep their values.
     */
    @Override
    public void copy(CMItem other) {
        super.copy(other);

        if (PersonalCMItem.class.isInstance(other)) {
            PersonalCMItem otherItem = (PersonalCMItem) other;
            submittedAt = otherItem.submittedAt;
            isSending = otherItem.isSending;
        }
    }

    /**
     * Calls the base init first, then reads the two extra fields from the message.
     */
    @Override
    public void init(Context context, LegacyMessage message, String currentUID, LegacyContact contact) {
        super.init(context, message, currentUID, contact);

        submittedAt = message.getSubmittedAt();
        isSending = message.isSending();
    }
}
