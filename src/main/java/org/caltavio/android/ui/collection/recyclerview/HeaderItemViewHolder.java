/*
 * Row holder for section headers that inflates the header layout; it has no analytics origin and
 * ignores bitmaps.
 */
package org.caltavio.android.ui.collection.recyclerview;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.caltavio.android.R;
import org.caltavio.android.databinding.ViewCollectionHeaderItemBinding;

public class HeaderItemViewHolder
		extends CollectionItemViewHolder<ViewCollectionHeaderItemBinding, HeaderItemMvvm.ViewModel>
		implements HeaderItemMvvm.View {

	/**
	 * Inflates unattached, and RecyclerView attaches the view.
	 */
	static HeaderItemViewHolder createViewHolderFrom(ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		View layout = layoutInflater.inflate(R.layout.view_collection_header_item, parent, false);
		return new HeaderItemViewHolder(layout);
	}

	HeaderItemViewHolder(View itemView) {
		// The header view model never navigates, so this empty origin is never sent.
		super(itemView, "");
		this.viewHolderComponent().inject(this);
		bindContentView(itemView);
	}

	@Override
	public void setBitmap(final Bitmap bitmap) {
		// headers show no image
	}
}
