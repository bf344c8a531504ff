/*
 * Binds a contact item to a grid cell: an avatar from the thumbnail URL, a name and two
 * description lines. Taps and long presses are reported as adapter positions to the listener kept
 * by MRVBaseViewHolder.
 */
package org.caltavio.android.views;

import android.view.View;
import android.widget.TextView;

import org.caltavio.android.R;
import org.caltavio.android.adapters.CaltavioItemAdapter;
import org.caltavio.android.models.LegacyContact;

public class ContactGridItemViewHolder extends MRVBaseViewHolder {

	private AvatarView	mAvatarView;
	private TextView	mNameTextView;
	private TextView	mDescription1TextView;
	private TextView	mDescription2TextView;

	public ContactGridItemViewHolder(View view) {
		super(view);
		mAvatarView = view.findViewById(R.id.avatar_view);
		mNameTextView = view.findViewById(R.id.txt_name);
		mDescription1TextView = view.findViewById(R.id.txt_description1);
		mDescription2TextView = view.findViewById(R.id.txt_description2);
	}

	@Override
	public void bindItem(CaltavioItemAdapter.MRVDecoratedItem item) {

		// OFFLINE means no status background. Each bind also cancels the cell's previous image
		// request, so a late response for the old contact cannot land in a recycled cell.
		mAvatarView.loadContactAvatar(item.decoratedItem.thumbnailUrl, LegacyContact.OnlineState.OFFLINE);
		mNameTextView.setText(item.decoratedItem.contactName);
		mDescription1TextView.setText(item.decoratedItem.contactDesc1);
		mDescription2TextView.setText(item.decoratedItem.contactDesc2);

		this.itemView.setOnClickListener(
						v -> {
							if (mOnPositionClickListener != null) {
								mOnPositionClickListener.onPositionClicked(getAdapterPosition());
							}
						}
		);
		this.itemView.setOnLongClickListener(
						v -> {
							// Without a listener the long press returns false, leaving the event
							// unconsumed.
							return (mOnPositionClickListener == null) ? false : mOnPositionClickListener
											.onPositionLongClicked(getAdapterPosition());
						});
	}

	@Override
	public String toString() {
		return mNameTextView.getText().toString();
	}

}
