/*
 * Contracts for grid cells: the view adds nothing to the shared holder calls, and the view model
 * exposes an observable icon, text and image URL.
 */
package org.caltavio.android.ui.collection.recyclerview;

import androidx.databinding.ObservableInt;

import org.caltavio.android.utils.ObservableString;

public interface GridItemMvvm {
	interface View extends ICollectionItemViewHolder {
	}

	interface ViewModel extends ICollectionItemViewModel<GridItemMvvm.View> {
		ObservableInt getRightIconRes();

		ObservableString getText();

		ObservableString getImageUrl();
	}
}
