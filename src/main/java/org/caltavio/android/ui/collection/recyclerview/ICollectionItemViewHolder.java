/*
 * Calls a collection view model makes on its row holder: show a decoded bitmap, open an item, or
 * ask to remove a folder.
 */
package org.caltavio.android.ui.collection.recyclerview;

import android.graphics.Bitmap;

import org.caltavio.android.models.ItemType;
import org.caltavio.android.ui.base.view.MvvmView;

public interface ICollectionItemViewHolder
		extends MvvmView {
	void setBitmap(Bitmap bitmap);

	void navigateToItem(ItemType type, String id);

	void promptRemoveFolder();
}
