/*
 * Supplies the text for a section header and answers every interaction with no action.
 */
package org.caltavio.android.ui.collection.recyclerview;

import androidx.databinding.ObservableInt;

import javax.inject.Inject;

import org.caltavio.android.data.dto.CollectionItemDto;
import org.caltavio.android.inject.scopes.PerViewHolder;
import org.caltavio.android.ui.base.viewmodel.BaseViewModel;
import org.caltavio.android.utils.ObservableString;

@PerViewHolder
public class HeaderItemViewModel
		extends BaseViewModel<HeaderItemMvvm.View>
		implements HeaderItemMvvm.ViewModel {

	private final ObservableString mText = new ObservableString("");
	private CollectionItemDto mItem;

	@Inject
	HeaderItemViewModel() {
	}

	@Override
	public void setItem(CollectionItemDto item) {
		mItem = item;
		mText.set(item.text);
	}

	@Override
	public ObservableString getText() {
		return mText;
	}

	@Override
	public void onCollectionItemClick() {

	}

	/**
	 * Returning false leaves long presses unconsumed.
	 */
	@Override
	public boolean onCollectionItemLongClick() {
		return false;
	}

	@Override
	public void removeItem() {

	}

	/**
	 * Headers have no content-type icon, so this returns null and binding code that reads it gets
	 * no value.
	 */
	@Override
	public ObservableInt getContentTypeIconColor() {
		return null;
	}
}
