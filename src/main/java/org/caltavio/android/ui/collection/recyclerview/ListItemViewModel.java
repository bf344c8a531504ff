/*
 * Backs one row of a collection list. setItem copies a CollectionItemDto into observable fields
 * that the row binds to, then picks a thumbnail source. Online, a thumbnail path starting with
 * "/data/" is decoded from disk and any other value is exposed as an image URL. Offline, the URL
 * is cleared and the bitmap comes from disk or from the API's bitmap cache. Bitmaps reach the view
 * through a posted Handler task. Clicks lead to navigation or a folder-removal prompt.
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

/**
 * mItem stays null until setItem runs, so the click handlers and removeItem need setItem to have
 * been called first.
 */
@PerViewHolder
public class ListItemViewModel extends BaseViewModel<ListItemMvvm.View> implements ListItemMvvm.ViewModel {
    private final Context mContext;
    private final DefaultCaltavioAPI mAPI;
    private final Resources mResources;

    private final ObservableInt mContentTypeIconColor = new ObservableInt();
    private final ObservableInt mLeftIconRes = new ObservableInt(0);
    private final ObservableInt mRightIconRes = new ObservableInt(0);
    private final ObservableString mText = new ObservableString("");
    private final ObservableString mSharedByUrl = new ObservableString("");
    /**
     * Starts as null, and is null whenever the thumbnail is delivered as a bitmap through
     * view.setBitmap instead of as a URL.
     */
    private final ObservableString mImageUrl = new ObservableString(null);

    private CollectionItemDto mItem;

    @Inject
    ListItemViewModel(@AppContext Context context, Resources resources) {
        mContext = context;
        // The API instance comes from the context rather than from injection; only loadFromCache
        // uses it.
        mAPI = DefaultCaltavioAPI_.getInstance_(mContext);
        mResources = resources;
    }

    @Override
    public void setItem(CollectionItemDto item) {
        mItem = item;

        mText.set(mItem.text);
        mContentTypeIconColor.set(mResources.getColor(mItem.error ? R.color.red : R.color.mdb_ci_grey_darker));
        mLeftIconRes.set(mItem.contentTypeIcon);
        mRightIconRes.set(mItem.rightIcon);
        mSharedByUrl.set(mItem.sharedByUrl);

        // The network check is made once per setItem, so a row bound while offline keeps its local
        // or cached bitmap until it is bound again.
        if (Utils.isNetworkAvailable(mContext)) {
            loadFileWhenOnline();
        } else {
            loadLocalFileWhenOffline();
        }
    }

    @Override
    public void removeItem() {
        // Only folders are removed; for any other item type the call does nothing. The broadcast
        // stays inside the app and carries the folder uuid.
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
    public ObservableInt getLeftIconRes() {
        return mLeftIconRes;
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
    public ObservableString getSharedByUrl() {
        return mSharedByUrl;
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
        // Only folders consume the long click by returning true and showing the removal prompt;
        // false leaves the event to other handlers.
        if (mItem.type == CollectionItemType.FOLDER) {
            getView(ICollectionItemViewHolder::promptRemoveFolder);
            return true;
        } else {
            return false;
        }
    }

    private void loadFileWhenOnline() {
        // A path beginning with "/data/" counts as a local file even when online; the URL is
        // cleared first so no URL from an earlier item remains.
        if (mItem.thumbnailUrl != null && mItem.thumbnailUrl.startsWith("/data/")) {
            mImageUrl.set(null);
            loadFromFile();
        } else {
            mImageUrl.set(mItem.thumbnailUrl);
        }
    }

    private void loadLocalFileWhenOffline() {
        mImageUrl.set(null);
        // Any non-local thumbnail, including null, is looked up in the cache while offline.
        if (mItem.thumbnailUrl != null && mItem.thumbnailUrl.startsWith("/data/")) {
            loadFromFile();
        } else {
            loadFromCache();
        }
    }

    private void loadFromFile() {
        // Decoding runs on the calling thread before posting. decodeFile returns null for a file
        // it cannot decode, and that null is passed on to setBitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(mItem.thumbnailUrl);
        (new Handler()).post(() -> {
            // The view is read inside the posted task, because it may have been detached between
            // posting and running.
            ListItemMvvm.View view = getView();
            if (view != null) {
                view.setBitmap(bitmap);
            }
        });
    }

    private void loadFromCache() {
        (new Handler()).post(() -> {
            // Stays null for a null or empty thumbnail URL, so the view then receives null.
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(mItem.thumbnailUrl)) {
                String cacheKey = SyncDocumentDownloader.getCacheKey(mItem.thumbnailUrl);
                bitmap = mAPI.getCache().getBitmap(cacheKey);
            }
            ListItemMvvm.View view = getView();
            if (view != null) {
                view.setBitmap(bitmap);
            }
        });
    }
}
