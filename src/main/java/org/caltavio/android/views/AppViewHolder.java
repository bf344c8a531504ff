/*
 * Binds one app entry to a recycled list row, showing its label and icon, and reports taps as
 * adapter positions to an OnPositionClickListener set by the owner.
 */
package org.caltavio.android.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.caltavio.android.R;
import org.caltavio.android.adapters.AppsAdapter;
import org.caltavio.android.interfaces.OnPositionClickListener;

public class AppViewHolder extends RecyclerView.ViewHolder {

	private TextView mTextView;
	private ImageView mImageView;

	private OnPositionClickListener mOnPositionClickListener;

	public AppViewHolder(View view) {
		super(view);
		mImageView = view.findViewById(R.id.img_app_icon);
		mTextView = view.findViewById(R.id.txt_app_label);
	}

	public void setOnPositionClickListener(OnPositionClickListener onPositionClickListener) {
		mOnPositionClickListener = onPositionClickListener;
	}

	public void bindItem(AppsAdapter.AppDTO appDTO) {
		// An entry with no component gets a blank row that cannot be tapped. All three are cleared
		// because the holder is reused and would otherwise keep the previous app's label, icon and
		// click handler.
		if (appDTO.component == null) {
			mTextView.setText("");
			mImageView.setImageDrawable(null);
			this.itemView.setOnClickListener(null);
		} else {
			mTextView.setText(appDTO.appLabel);
			mImageView.setImageDrawable(appDTO.appIcon);
			this.itemView.setOnClickListener(v -> {
					if (mOnPositionClickListener != null) {
						mOnPositionClickListener.onPositionClicked(getAdapterPosition());
					}
				}
			);
		}
	}

	@Override
	public String toString() {
		return mTextView.getText().toString();
	}
}
