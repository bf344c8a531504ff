/*
 * Contracts for section headers: the view needs only the base MVVM view, and the view model
 * exposes just the header text.
 */
package org.caltavio.android.ui.collection.recyclerview;

import org.caltavio.android.ui.base.view.MvvmView;
import org.caltavio.android.utils.ObservableString;

public interface HeaderItemMvvm {
	interface View extends MvvmView {
	}

	interface ViewModel extends ICollectionItemViewModel<HeaderItemMvvm.View> {
		ObservableString getText();
	}
}
