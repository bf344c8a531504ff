/*
 * Shared base for collection row holders that binds an item, opens it and confirms folder removal.
 * bind pushes the item into the injected view model and flushes data binding at once, so the row
 * is current before it is drawn. The view model calls back into navigateToItem or
 * promptRemoveFolder. The origin given at construction tags every selection sent to analytics.
 */
package org.caltavio.android.ui.collection.recyclerview;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import org.caltavio.android.R;
import org.caltavio.android.controllers.activities.AllFilesDetailActivity_;
import org.caltavio.android.controllers.activities.FolderActivity_;
import org.caltavio.android.data.dto.CollectionItemDto;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.ui.base.BaseViewHolder;

public abstract class CollectionItemViewHolder<B extends ViewDataBinding, V extends ICollectionItemViewModel>
		extends BaseViewHolder<B, V>
		implements ICollectionItemViewHolder {

	private final String origin;

	CollectionItemViewHolder(View itemView, final String origin) {
		super(itemView);
		this.origin = origin;
	}

	public void bind(CollectionItemDto item) {
		viewModel.setItem(item);
		executePendingBindings();
	}

	@Override
	public void navigateToItem(ItemType type, String id) {
		Intent intent;
		// Folders open the folder screen by id; every other item type opens the detail screen with
		// the id as the selected UUID.
		if (type == ItemType.FOLDER) {
			intent = FolderActivity_.intent(itemView.getContext()).folderId(id).get();
		} else {
			intent = AllFilesDetailActivity_.intent(itemView.getContext()).selectedUUID(id).get();
		}
		mNavigator.get().startActivity(intent, R.anim.push_left_in, R.anim.no_change_out);
		mAnalyticsProvider.get().trackItemSelection(origin, type.asString(), id);
	}

	@Override
	public void promptRemoveFolder() {
		AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
		builder.setTitle(R.string.dlg_remove_folder_ttl);
		builder.setMessage(R.string.dlg_remove_folder_msg);
		builder.setCancelable(true);
		// The positive button only dismisses the dialog; the removal runs from the negative
		// button.
		builder.setPositiveButton(R.string.btn_cancel, null);
		builder.setNegativeButton(R.string.btn_löschen,
				(dialog, which) -> viewModel.removeItem());
		builder.show();
	}
}
