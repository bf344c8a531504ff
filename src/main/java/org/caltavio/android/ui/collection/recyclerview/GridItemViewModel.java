/*
 * Turns one collection item into the observable text, icon, colour and image state that a grid
 * cell binds to, and handles the cell's click and long click. setItem chooses the thumbnail
 * source. With a network connection it hands a remote URL to the binding, but local paths under
 * /data/ are decoded here. When offline, local files and cached images are both decoded here and
 * pushed to the view through setBitmap. Those pushes are posted to a Handler, so they run after
 * the current bind pass and reach the view only if it is still attached.
 */
package org.caltavio.android.ui.collection.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import androidx.databinding.ObservableInt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import javax.inject.Inject;

import org.caltavio.android.R;
import org.caltavio.android.components.http.DefaultCaltavioAPI;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.components.sync.SyncDocumentDownloader;
import org.caltavio.android.data.dto.CollectionItemDto;
import org.caltavio.android.data.dto.CollectionItemType;
import org.caltavio.android.inject.qualifiers.AppContext;
import org.caltavio.android.inject.scopes.PerViewHolder;
import org.caltavio.android.ui.base.viewmodel.BaseViewModel;
import org.caltavio.android.utils.ObservableString;
import org.caltavio.android.utils.Utils;

@PerViewHolder
public class GridItemViewModel
		extends BaseViewModel<GridItemMvvm.View>
		implements GridItemMvvm.ViewModel {

	/**
	 * Right-hand icon resource; it is 0 until an item is set.
	 */
	private final ObservableInt mRightIconRes = new ObservableInt(0);
	private final ObservableInt mContentTypeIconColor = new ObservableInt();
	private final ObservableString mText = new ObservableString("");
	/**
	 * Remote thumbnail URL for binding; it is null whenever the bitmap is supplied by hand.
	 */
	private final ObservableString mImageUrl = new ObservableString(null);
	private final Context mContext;
	private final Resources mResources;
	private final DefaultCaltavioAPI mAPI;
	private CollectionItemDto mItem;


	@Inject
	GridItemViewModel(@AppContext Context context, Resources resources) {
		mContext = context;
		mAPI = DefaultCaltavioAPI_.getInstance_(context);
		mResources = resources;
	}

	@Override
	public void setItem(CollectionItemDto item) {
		mItem = item;
		mText.set(item.text);

		if (Utils.isNetworkAvailable(mContext)) {
			loadFileWhenOnline();
		} else {
			loadLocalFileWhenOffline();
		}

		mRightIconRes.set(mItem.contentTypeIcon);
		// Red marks an item with an error, dark grey is used otherwise.
		mContentTypeIconColor
				.set(mResources.getColor(item.error ? R.color.red : R.color.mdb_ci_grey_darker));
	}

	@Override
	public void removeItem() {
		// Only folders can be removed, and other types ignore the call; the broadcast carries the
		// folder uuid under the extras key.
		if (mItem.type == CollectionItemType.FOLDER) {
			Intent intent = new Intent("action.folders.removeAll");
			intent.putExtra("extras.content_element.uuid", mItem.uuid);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}
	}

	@Override
	public ObservableInt getContentTypeIconColor() {
		return mContentTypeIconColor;
	}

	@Override
	public ObservableInt getRightIconRes() {
		return mRightIconRes;
	}

	@Override
	public ObservableString getText() {
		return mText;
	}

	@Override
	public ObservableString getImageUrl() {
		return mImageUrl;
	}

	@Override
	public void onCollectionItemClick() {
		getView(view -> view.navigateToItem(mItem.type.getContentElementType(), mItem.uuid));
	}

	@Override
	public boolean onCollectionItemLongClick() {
		// Returning true consumes the long press for folders, and other items fall through to
		// default handling.
		if (mItem.type == CollectionItemType.FOLDER) {
			getView(ICollectionItemViewHolder::promptRemoveFolder);
			return true;
		}
		return false;
	}

	private void loadFileWhenOnline() {
		// Paths starting with /data/ are files on the device; anything else, null included, is
		// handed to binding as the URL.
		if (mItem.thumbnailUrl != null && mItem.thumbnailUrl.startsWith("/data/")) {
			mImageUrl.set(null);
			loadFromFile();
		} else {
			mImageUrl.set(mItem.thumbnailUrl);
		}
	}

	private void loadLocalFileWhenOffline() {
		mImageUrl
				.set(null); // reset the image so the bitmap can be set on the image view manually
		if (mItem.thumbnailUrl != null && mItem.thumbnailUrl.startsWith("/data/")) {
			loadFromFile();
		} else {
			// All other values, null included, go to the cache lookup.
			loadFromCache();
		}
	}

	private void loadFromFile() {
		// Decoding runs on the calling thread; only delivery to the view is posted.
		final Bitmap bitmap = BitmapFactory.decodeFile(mItem.thumbnailUrl);
		// new Handler() uses the current thread's looper, and posting defers setBitmap until
		// bind() has flushed the cleared URL.
		Handler h = new Handler();
		h.post(() -> {
			GridItemMvvm.View view = getView();
			if (view != null) {
				view.setBitmap(bitmap);
			}
		});
	}

	private void loadFromCache() {
		Handler h = new Handler();
		h.post(() -> {
			Bitmap bitmap = null;

			// An empty or null URL skips the cache and leaves the bitmap null, which clears the
			// image.
			if (!TextUtils.isEmpty(mItem.thumbnailUrl)) {
				final String cacheKey = SyncDocumentDownloader.getCacheKey(mItem.thumbnailUrl);
				bitmap = mAPI.getCache().getBitmap(cacheKey);
			}

			// The holder may be gone by the time this runs, and then the bitmap is dropped.
			final GridItemMvvm.View view = getView();
			if (view != null) {
				view.setBitmap(bitmap);
			}
		});
	}
}
