/*
 * Row holder for list mode that inflates the list item layout; thumbnails decoded by the view
 * model arrive through setBitmap.
 */
package org.caltavio.android.ui.collection.recyclerview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.caltavio.android.R;
import org.caltavio.android.databinding.ViewCollectionListItemBinding;

public class ListItemViewHolder
		extends CollectionItemViewHolder<ViewCollectionListItemBinding, ListItemMvvm.ViewModel>
		implements ListItemMvvm.View {
	/**
	 * Inflates unattached because RecyclerView attaches the view itself; the origin tags
	 * selections sent to analytics.
	 */
	static ListItemViewHolder createViewHolderFrom(ViewGroup parent, final String origin) {
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		View layout = layoutInflater.inflate(R.layout.view_collection_list_item, parent, false);
		return new ListItemViewHolder(layout, origin);
	}

	ListItemViewHolder(View itemView, final String origin) {
		super(itemView, origin);
		// Injection comes before bindContentView, so injected members exist when the binding is
		// set up.
		this.viewHolderComponent().inject(this);
		bindContentView(itemView);
	}

	@Override
	public void setBitmap(Bitmap bitmap) {
		// The view's resources let the drawable take screen density into account.
		binding.imgContent.setImageDrawable(new BitmapDrawable(itemView.getResources(), bitmap));
	}
}
