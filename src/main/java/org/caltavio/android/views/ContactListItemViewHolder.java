/*
 * Binds a contact item to a list row: an avatar from the thumbnail URL with no status, a name, and
 * one description line that buildInfo merges from the two description fields. Taps and long
 * presses are reported as adapter positions to the listener kept by MRVBaseViewHolder.
 */
package org.caltavio.android.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.caltavio.android.R;
import org.caltavio.android.adapters.CaltavioItemAdapter;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.models.MRVItem;

public class ContactListItemViewHolder extends MRVBaseViewHolder {

	private AvatarView	mAvatarView;
	private TextView	mNameTextView;
	private TextView	mDescriptionTextView;

	public ContactListItemViewHolder(View view) {
		super(view);
		mAvatarView = view.findViewById(R.id.avatar_view);
		mNameTextView = view.findViewById(R.id.txt_name);
		mDescriptionTextView = view.findViewById(R.id.txt_description);
	}

	@Override
	public void bindItem(CaltavioItemAdapter.MRVDecoratedItem item) {

		mAvatarView.loadContactAvatar(item.decoratedItem.thumbnailUrl, LegacyContact.OnlineState.OFFLINE);
		mNameTextView.setText(item.decoratedItem.contactName);
		mDescriptionTextView.setText(buildInfo(item.decoratedItem));

		this.itemView.setOnClickListener(
						v -> {
							if (mOnPositionClickListener != null) {
								mOnPositionClickListener.onPositionClicked(getAdapterPosition());
							}
						}
		);
		this.itemView.setOnLongClickListener(
						v -> {
							// Returns false when there is no listener, so the long press is not
							// consumed.
							return (mOnPositionClickListener == null) ? false : mOnPositionClickListener
											.onPositionLongClicked(getAdapterPosition());
						});
	}

	/**
	 * Joins the non-empty descriptions with a comma; for example, "Sales" and "Berlin" give
	 * "Sales, Berlin". A single description is used as is, and none gives an empty string. The
	 * result is trimmed at its two ends only.
	 */
	private String buildInfo(MRVItem item) {
		String info1 = stringOrEmpty(item.contactDesc1);
		String info2 = stringOrEmpty(item.contactDesc2);

		String info;
		if (TextUtils.isEmpty(info1) && !TextUtils.isEmpty(info2)) {
			info = info2;
		} else if (!TextUtils.isEmpty(info1) && TextUtils.isEmpty(info2)) {
			info = info1;
		} else if (!TextUtils.isEmpty(info1) && !TextUtils.isEmpty(info2)) {
			info = TextUtils.join(", ", Arrays.asList(info1, info2));
		} else {
			info = "";
		}

		return info.trim();
	}

	@Override
	public String toString() {
		return mNameTextView.getText().toString();
	}

	private String stringOrEmpty(String str) {
		return TextUtils.isEmpty(str) ? "" : str;
	}

}
