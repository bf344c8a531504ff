/*
 * Loads the folders that are not marked removed, sorts them by creation time and hands them to the
 * attached view as collection items, doing the database read on an io thread. While a view is
 * attached, it also listens for a local broadcast carrying a folder uuid. That folder is marked
 * removed and saved, the list reloads, and a delete is passed to the synchronizer. On attach it
 * reads the stored all-folders view type and sets it on the view.
 */
package org.caltavio.android.ui.collection.folders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.caltavio.android.components.data.FolderDAO;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.data.dto.CollectionItemDto;
import org.caltavio.android.inject.qualifiers.AppContext;
import org.caltavio.android.inject.scopes.PerFragment;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.ActionType;
import org.caltavio.android.models.LegacyFolder;
import org.caltavio.android.ui.base.viewmodel.BaseViewModel;
import org.caltavio.android.utils.CaltavioContentElementCreatedAtComparator;
import org.caltavio.android.utils.ViewTypeHelper;

@PerFragment
public class FoldersViewModel extends BaseViewModel<FoldersMvvm.View> implements FoldersMvvm.ViewModel {

    private final Context mContext;

    private final FolderDAO mFolderDAO;

    private final Synchronizer mSynchronizer;

    private final ViewTypeHelper mViewTypeHelper;

    /**
     * Registered in attachView and unregistered in detachView, so removals are handled only while
     * a view is attached. An intent without an action is ignored.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "action.folders.removeAll":
                    removeFolder(intent.getStringExtra("extras.content_element.uuid"));
                    break;
            }
        }
    };

    /*
     * Lifecycle
     */

    @Inject
    FoldersViewModel(@AppContext Context context,
                     FolderDAO folderDAO,
                     Synchronizer synchronizer) {
        this.mContext = context;
        this.mFolderDAO = folderDAO;
        this.mSynchronizer = synchronizer;
        this.mViewTypeHelper = new ViewTypeHelper(context);
    }

    @Override
    public void attachView(FoldersMvvm.View view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);

        // Broadcast receiver (signals)
        IntentFilter filter = new IntentFilter("action.folders.removeAll");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, filter);

        // LIST_VIEW_TYPE is passed to ViewTypeHelper as the fallback value for this preference
        // key.
        int viewType = mViewTypeHelper.getViewType("caltavio.preferences.all_folders.view", ViewTypeHelper.LIST_VIEW_TYPE);
        view.setViewType(viewType);

    }

    @Override
    public void detachView() {
        // Broadcast receiver (signals)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);

        super.detachView();
    }

    /*
     * Public methods
     */

    @Override
    public void loadContentElements() {
        // The DAO read runs on io via subscribeOn; sorting, mapping and delivery run on the
        // computation scheduler after observeOn. toList gathers everything into one list, so an
        // empty DAO result still delivers an empty list and the view shows its empty state. The
        // subscription is kept in the composite disposable.
        getCompositeDisposable().add(Observable.fromCallable(this::allFolders)
                .observeOn(Schedulers.computation())
                .flatMapIterable(elements -> elements)
                .sorted(new CaltavioContentElementCreatedAtComparator())
                .flatMap(element -> Observable.just(CollectionItemDto.fromContentElement(element)))
                .toList()
                .subscribeOn(Schedulers.io())
                .subscribe(this::displayCollectionItems)
        );
    }

    /*
     * Private methods
     */

    private List<LegacyFolder> allFolders() {
        // The iterator removes entries in place, which needs findAll to return a modifiable list.
        // Removed folders stay stored but are hidden here.
        List<LegacyFolder> folders = mFolderDAO.findAll();
        // Remove deleted elements
        for (Iterator<LegacyFolder> iterator = folders.iterator(); iterator.hasNext(); ) {
            IContentElement element = iterator.next();
            if (element.isRemoved()) {
                iterator.remove();
            }
        }
        return folders;
    }

    private void removeFolder(String folderUuid) {
        // Null or empty uuids and unknown folders are ignored. Otherwise the deletion is a soft
        // one: the flag is saved first so the reload below already excludes the folder, and only
        // then is the delete handed to the synchronizer.
        if (TextUtils.isEmpty(folderUuid)) {
            return;
        }
        // Fetch the folder
        LegacyFolder folder = mFolderDAO.findById(folderUuid);
        if (folder == null) {
            return;
        }
        folder.setRemoved(true);
        folder.save();
        // Reload the list
        loadContentElements();
        // Sync the deletion
        mSynchronizer.sync(ActionType.DELETE, folder.getObjectType(), folder.getUuid(), true);
    }

    private void displayCollectionItems(List<CollectionItemDto> collectionItems) {
        getView(view -> view.setCollection(collectionItems));
    }
}
