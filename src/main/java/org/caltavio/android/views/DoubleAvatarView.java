/*
 * Fills two avatar views, either from a contact list or from URL and status pairs. mAvatar1View
 * and mAvatar2View are assigned outside this class and must be set before either load.
 */
package org.caltavio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;

import java.util.List;

import org.caltavio.android.models.LegacyContact;

public class DoubleAvatarView extends RelativeLayout {

	AvatarView mAvatar1View;

	AvatarView mAvatar2View;

	public DoubleAvatarView(Context context) {
		super(context);
	}

	public DoubleAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DoubleAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public DoubleAvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void loadContacts(List<LegacyContact> contacts) {
		if (contacts != null) {
			// Only the first two contacts are used. An empty list loads nothing, and a single
			// contact leaves the second avatar unchanged.
			if (contacts.size() > 0) {
				LegacyContact contact1 = contacts.get(0);
				mAvatar1View.loadContactAvatar(contact1);
			}
			if (contacts.size() > 1) {
				LegacyContact contact2 = contacts.get(1);
				mAvatar2View.loadContactAvatar(contact2);
			}
		}
	}

	public void loadContacts(Pair<String, LegacyContact.OnlineState> avatar1,
		Pair<String, LegacyContact.OnlineState> avatar2) {
		if (avatar1 != null) {
			mAvatar1View.loadContactAvatar(avatar1.first, avatar1.second);
		}
		// A null pair leaves that avatar as it was. A pair with an empty URL still sets the
		// status.
		if (avatar2 != null) {
			mAvatar2View.loadContactAvatar(avatar2.first, avatar2.second);
		}
	}
}
