/*
 * Contracts for list rows: the view adds nothing to the shared holder calls, and the view model
 * exposes two icons, text, a shared-by URL and the image URL.
 */
package org.caltavio.android.ui.collection.recyclerview;

import androidx.databinding.ObservableInt;

import org.caltavio.android.utils.ObservableString;

public interface ListItemMvvm {
	interface View extends ICollectionItemViewHolder {
	}

	interface ViewModel extends ICollectionItemViewModel<ListItemMvvm.View> {
		ObservableInt getRightIconRes();

		ObservableInt getLeftIconRes();

		ObservableString getText();

		ObservableString getSharedByUrl();

		ObservableString getImageUrl();
	}
}
