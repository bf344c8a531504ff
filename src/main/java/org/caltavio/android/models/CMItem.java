/*
 * Turns a LegacyMessage into a chat list item. The static factory picks PersonalCMItem when the
 * given user id matches the sender and PartnerCMItem otherwise. For a partner it also stores the
 * contact's id, avatar and online state, then copies the shared message fields through
 * copy(LegacyMessage). copy(CMItem) moves those shared fields from one item to another, and
 * equality depends only on sender id and message id.
 */
package org.caltavio.android.models;

import android.content.Context;

import java.util.List;

import org.caltavio.android.R;

public class CMItem extends CItem {

	public String msgId;
	public String senderId;
	public String createdAt;
	public boolean delivered;
	public boolean hasAttachment;
	public String attachmentThumbUrl;
	public String attachmentName;
	public String attachmentId;
	public int attachmentIcon;

	public CMItem() {
	}

	/**
	 * Only the message fields are copied; context, uid and contact are not used here.
	 */
	public void init(Context context, LegacyMessage obj, String uid, LegacyContact contact) {
		copy(obj);
	}

    @Deprecated
	public static CMItem from(LegacyMessage obj, String uid, LegacyContact contact) {
		CMItem mo = null;

		if (obj != null) {
			// When obj is non-null, uid must also be non-null, because equals is called on it.
			if (uid.equals(obj.getSenderId())) {
			    mo = new PersonalCMItem();
			    ((PersonalCMItem) mo).submittedAt = obj.getSubmittedAt();
			} else {
				mo = new PartnerCMItem();
				if (contact != null) {
                    ((PartnerCMItem) mo).partnerId = contact.getUuid();
                    ((PartnerCMItem) mo).avatarUrl = contact.getAvatarUrl();
                    ((PartnerCMItem) mo).onlineState = contact.getOnlineState();
                }
			}

            // The common fields are filled after the subclass fields, so one copy routine serves
            // both kinds of item.
            mo.copy(obj);
		}
		
		return mo;
	}

	public void copy(LegacyMessage obj) {
		if (obj != null) {
            msgId = obj.getUuid();
            text = obj.getText();
            senderId = obj.getSenderId();
            createdAt = obj.getCreatedAt();
            delivered = obj.isDelivered();

            List<LegacyAttachment> legacyAttachments = obj.getAttachments();
            // getAttachments must return a non-null list. Only the first attachment is kept, and
            // hasAttachment just records whether the list is non-empty.
            hasAttachment = legacyAttachments.size() > 0;

            if (hasAttachment) {
                LegacyAttachment attachment = legacyAttachments.get(0);
                attachmentThumbUrl = attachment.getThumbnailUrl();
                attachmentName = attachment.getName();
                attachmentId = attachment.getUuid();

                // A null type, or a type without a case below, leaves attachmentIcon unchanged,
                // which is 0 on a new item.
                if (attachment.getType() != null) {
                    switch (attachment.getType()) {
                        case ARTICLE:
                            attachmentIcon = R.drawable.ic_note_black_96dp;
                            break;
                        case DOCUMENT:
                            attachmentIcon = R.drawable.ic_description_black_24dp;
                            break;
                        case LINK:
                            attachmentIcon = R.drawable.ic_link_black_96dp;
                            break;
                    }
                }
            }
		}
	}

	/**
	 * Only fields declared here are copied; PersonalCMItem and PartnerCMItem fields stay as they
	 * were.
	 */
	public void copy(CMItem obj) {
		if (obj != null) {
			msgId = obj.msgId;
			text = obj.text;
			senderId = obj.senderId;
			createdAt = obj.createdAt;
			delivered = obj.delivered;
			hasAttachment = obj.hasAttachment;
			attachmentName = obj.attachmentName;
			attachmentIcon = obj.attachmentIcon;
			attachmentThumbUrl = obj.attachmentThumbUrl;
			attachmentId = obj.attachmentId;
		}
	}


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because exact classes are compared, a personal and a partner item with the same ids are
        // never equal.
        if (o == null || getClass() != o.getClass()) return false;

        CMItem cmItem = (CMItem) o;

        if (senderId != null ? !senderId.equals(cmItem.senderId) : cmItem.senderId != null)
            return false;
        return msgId != null ? msgId.equals(cmItem.msgId) : cmItem.msgId == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same two nullable fields that equals compares, with null counted as 0, so it
        // stays consistent with equals.
        int result = senderId != null ? senderId.hashCode() : 0;
        result = 31 * result + (msgId != null ? msgId.hashCode() : 0);
        return result;
    }
}
