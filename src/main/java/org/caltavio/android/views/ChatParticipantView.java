/*
 * Shows one chat participant as an avatar, a name and an admin label. The setters store text,
 * contact and admin flag, and they update a child view only when it is already bound. init applies
 * the stored state once the children are bound, so values set before inflation are not lost.
 */
package org.caltavio.android.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.caltavio.android.models.LegacyContact;

public class ChatParticipantView extends LinearLayout {

	AvatarView mAvatarView;

	TextView mTextView;

	TextView mAdminLabel;

	private String mText;
	private LegacyContact mContact;
	private boolean isAdmin = false;

	public ChatParticipantView(Context context) {
		super(context);
	}

	public ChatParticipantView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatParticipantView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ChatParticipantView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	void init() {
		// An empty name leaves the text from the layout in place.
		if (!TextUtils.isEmpty(mText)) {
			mTextView.setText(mText);
		}
		if (mContact != null) {
			mAvatarView.loadContactAvatar(mContact);
		}
		mAdminLabel.setVisibility(isAdmin ? VISIBLE : GONE);
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean admin) {
		isAdmin = admin;
		if (mAdminLabel != null) {
			mAdminLabel.setVisibility(isAdmin ? VISIBLE : GONE);
		}
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		// Skips the update when the text is unchanged; a null current value always updates.
		if (mText == null || !mText.equals(text)) {
			mText = text;
			if (mTextView != null) {
				mTextView.setText(mText);
			}
		}
	}

	public LegacyContact getContact() {
		return mContact;
	}

	public void setContact(LegacyContact contact) {
		// Reloads the avatar only for a contact that differs by equals, which avoids a new image
		// request for the same contact.
		if (mContact == null || !mContact.equals(contact)) {
			mContact = contact;
			if (mAvatarView != null) {
				mAvatarView.loadContactAvatar(contact);
			}
		}
	}

	/**
	 * Refreshes only the status background; the avatar image is not reloaded.
	 */
	public void updateContact(LegacyContact contact) {
		mContact = contact;
		if (mAvatarView != null) {
			mAvatarView.setOnlineStatus(contact.getOnlineState());
		}
	}

	/**
	 * Call only after the children are bound, since mAvatarView is unset before then.
	 */
	public void setOffline() {
		mAvatarView.setOnlineStatus(LegacyContact.OnlineState.OFFLINE);
	}

}
