/*
 * Common view model contract for every collection row: receive the bound item, react to clicks and
 * removal, and expose the icon colour.
 */
package org.caltavio.android.ui.collection.recyclerview;

import androidx.databinding.ObservableInt;

import org.caltavio.android.data.dto.CollectionItemDto;
import org.caltavio.android.ui.base.view.MvvmView;
import org.caltavio.android.ui.base.viewmodel.MvvmViewModel;

public interface ICollectionItemViewModel<V extends MvvmView>
		extends MvvmViewModel<V> {

	void setItem(CollectionItemDto item);

	void removeItem();

	ObservableInt getContentTypeIconColor();

	void onCollectionItemClick();

	/**
	 * Returns whether the long press was handled.
	 */
	boolean onCollectionItemLongClick();

}
