/*
 * Backs the collection screen: it tracks the visible tab, keeps a list-or-grid choice per tab in
 * preferences, picks the menu icons, and creates folders or marks files removed. attachView
 * registers a local broadcast receiver that dismisses the view's snackbar, and detachView
 * unregisters it, so the two calls must come in pairs. Folder creation and undo both end in
 * updateCollections, which broadcasts a local sync-finished intent. View-state changes call
 * invalidateOptionsMenu so that the icons from getToggleIcon and getAddIcon are read again.
 */
package org.caltavio.android.ui.collection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import org.caltavio.android.R;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.inject.qualifiers.AppContext;
import org.caltavio.android.inject.scopes.PerFragment;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.ActionType;
import org.caltavio.android.models.FileMetaData;
import org.caltavio.android.models.LegacyFolder;
import org.caltavio.android.ui.base.viewmodel.BaseViewModel;
import org.caltavio.android.utils.ViewTypeHelper;

@PerFragment
public class CollectionViewModel
    extends BaseViewModel<CollectionMvvm.View>
    implements CollectionMvvm.ViewModel {

  /**
   * Index of the visible tab, compared only against CollectionPagerAdapter.TAB_FILES, so any other
   * value counts as the folders tab.
   */
  private int mCurrentPosition = 0;
  private ViewTypeHelper mViewTypeHelper;

  private final Context mContext;
  private final Synchronizer mSynchronizer;
  private final ContentElementDAO mContentElementDAO;
  private final Resources mResources;

  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      getView(CollectionMvvm.View::dismissSnackBar);
    }
  };

  @Inject
  CollectionViewModel(
      @AppContext Context context,
      Synchronizer synchronizer,
      ContentElementDAO contentElementDAO,
      Resources resources) {
    mViewTypeHelper = new ViewTypeHelper(context);
    mContext = context;
    mSynchronizer = synchronizer;
    mContentElementDAO = contentElementDAO;
    mResources = resources;
  }

  @Override
  public void attachView(CollectionMvvm.View view, Bundle savedInstanceState) {
    super.attachView(view, savedInstanceState);
    LocalBroadcastManager
        .getInstance(mContext)
        .registerReceiver(
            mBroadcastReceiver,
            new IntentFilter("action.snackbar.hide"));
  }

  @Override
  public void detachView() {
    // Unregistered before the base class detaches the view, so no dismiss request arrives in
    // between.
    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
    super.detachView();
  }

  @Override
  public void onPageChanged(int position) {
    mCurrentPosition = position;
    getView(CollectionMvvm.View::invalidateOptionsMenu);
  }

  @Override
  public int getCurrentPosition() {
    return mCurrentPosition;
  }

  @Override
  public void toggleAtPosition(int position) {
    // The preference key is chosen from mCurrentPosition. For example, on tab 0 a stored list type
    // is flipped to grid and saved under the files key.
    if (mCurrentPosition == CollectionPagerAdapter.TAB_FILES) {
      // LIST_VIEW_TYPE is the default when nothing is stored yet, so the first toggle on a tab
      // always yields grid.
      int viewType = toggleViewType(mViewTypeHelper.getViewType(
          "caltavio.preferences.all_files.view", ViewTypeHelper.LIST_VIEW_TYPE));
      mViewTypeHelper.saveViewType("caltavio.preferences.all_files.view", viewType);
    } else {
      int viewType = toggleViewType(mViewTypeHelper.getViewType(
          "caltavio.preferences.all_folders.view", ViewTypeHelper.LIST_VIEW_TYPE));
      mViewTypeHelper.saveViewType("caltavio.preferences.all_folders.view", viewType);
    }
    getView(CollectionMvvm.View::invalidateOptionsMenu);
  }

  @Override
  public void createFolder(String name) {
    // TextUtils.isEmpty treats both null and the empty string as missing, so neither creates a
    // folder; a name made only of spaces still passes.
    if (TextUtils.isEmpty(name)) {
      getView().showToast(mResources.getString(R.string.err_folder_no_name));
    } else {
      LegacyFolder folder = new LegacyFolder();
      folder.setUuid(UUID.randomUUID().toString());
      folder.setName(name);
      folder.setUpdatedAt(new Date().getTime());
      folder.save();
      // The folder is saved locally first; the sync request then carries its object type and the
      // random UUID assigned above.
      mSynchronizer.sync(
          ActionType.CREATE, folder.getObjectType(), folder.getUuid(), false);
      updateCollections();
    }
  }

  @Override
  public void updateCollections() {
    LocalBroadcastManager
        .getInstance(mContext)
        .sendBroadcast(new Intent("action.sync.finished"));
  }

  @Override
  public void undoFileCreation(List<FileMetaData> allFiles) {
    // Nothing is undone while a sync is running, and the synchronizer's enabled state is left
    // untouched.
    if (mSynchronizer.isSyncing()) {
      return;
    }

    // Disabled around the removals and enabled again at the end, even when the list is empty.
    mSynchronizer.setEnabled(false);

    if (!allFiles.isEmpty()) {
      for (FileMetaData fileMetaData : allFiles) {
        // Each entry is looked up by item type and id; an entry with no stored element is skipped
        // and the loop goes on with the rest.
        IContentElement element = mContentElementDAO.findById(fileMetaData.getItemType(), fileMetaData.getId());
        if (element != null) {
          // The pending sync item is dropped and the element is marked removed and saved, not
          // deleted.
          mSynchronizer.removePendingSyncItem(element.getUuid());
          element.setRemoved(true);
          element.save();
        }
      }
      // Broadcast once after the whole loop, and only when the list had entries.
      updateCollections();
    }

    mSynchronizer.setEnabled(true);
  }

  @Override
  public int getToggleIcon() {
    int viewType = mCurrentPosition == CollectionPagerAdapter.TAB_FILES
        ? mViewTypeHelper.getViewType("caltavio.preferences.all_files.view", ViewTypeHelper.LIST_VIEW_TYPE)
        : mViewTypeHelper.getViewType("caltavio.preferences.all_folders.view", ViewTypeHelper.LIST_VIEW_TYPE);
    // A stored list type shows the list icon; any other stored value shows the module icon.
    if (viewType == ViewTypeHelper.LIST_VIEW_TYPE) {
      return R.drawable.ic_view_list_black_24dp;
    } else {
      return R.drawable.ic_view_module_black_24dp;
    }
  }

  @Override
  public int getAddIcon() {
    // Files tab gets a plain add icon and every other position the new-folder icon, matching the
    // tab test used for the toggle key.
    return mCurrentPosition == CollectionPagerAdapter.TAB_FILES
        ? R.drawable.ic_baseline_add_24
        : R.drawable.ic_create_new_folder_white_24dp;
  }

  // Switches between the two view types 0 and 1
  private int toggleViewType(int type) {
    return type == ViewTypeHelper.GRID_VIEW_TYPE
        ? ViewTypeHelper.LIST_VIEW_TYPE
        : ViewTypeHelper.GRID_VIEW_TYPE;
  }
}
