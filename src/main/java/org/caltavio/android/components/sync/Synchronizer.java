/*
 * Keeps local content elements and folder contents in step with a server by sending queued local
 * changes as one sync request and applying the server's result for each item. Callers record
 * changes with sync(action, type, id), which stores PendingSyncItem rows and schedules a debounced
 * SyncRunnable on a Handler. The runnable checks its preconditions and calls onSync, which caches
 * pending items, content elements and folder contents in maps keyed by uuid, sends the JSON and
 * passes each response item to the OK or conflict path. Each handled item bumps a counter, and
 * when it reaches the response count onSyncStop broadcasts, stores the last-sync time, opens
 * conflict resolution and clears the caches. The start, stop, cancel and counting steps run under
 * mLock.
 */
package org.caltavio.android.components.sync;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.analytics.DefaultAnalytics;
import org.caltavio.android.components.data.ConflictItemDAO;
import org.caltavio.android.components.data.ContentElementDAO;
import org.caltavio.android.components.data.FileManager;
import org.caltavio.android.components.data.FolderContentDAO;
import org.caltavio.android.components.data.PendingSyncItemDAO;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.controllers.activities.ConflictResolutionActivity_;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.models.ActionType;
import org.caltavio.android.models.FileUploadStatus;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyArticle;
import org.caltavio.android.models.LegacyConflictItem;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.models.LegacyFolder;
import org.caltavio.android.models.LegacyFolderContent;
import org.caltavio.android.models.LegacyLink;
import org.caltavio.android.models.PendingSyncItem;
import org.caltavio.android.models.SyncResponseItem;
import org.caltavio.android.utils.Utils;

public class Synchronizer {

    private static final String TAG = Synchronizer.class.getSimpleName();

    Caltavio mAPP;
    ICaltavioAPI mAPI;
    SyncProfiler mProfiler;
    DefaultAnalytics mAnalytics;

    FileManager mFileManager;
    PendingSyncItemDAO mPendingItemsDAO;
    ConflictItemDAO mConflictItemDAO;
    ContentElementDAO mContentElementDAO;
    FolderContentDAO mFolderContentDAO;

    SyncDocumentDownloader mDocumentDownloader;

    /**
     * Caches keyed by uuid, filled at the start of onSync and emptied in onSyncStop; the response
     * handlers look up local objects here instead of querying the database for each item.
     */
    Map<String, PendingSyncItem> mAllPendingMap;
    Map<String, IContentElement> mAllContentElements;
    Map<String, LegacyFolderContent> mAllFolderContents;

    private Handler mHandler;
    private SyncRunnable mSyncTask;

    /**
     * Number of response items expected for the current run; it stays 0 until a response with a
     * results array arrives.
     */
    private int mItemsToProcess;
    /**
     * Counts handled response items; onSyncStart replaces it with a fresh counter, so onSyncStart
     * must run before any increment.
     */
    private AtomicInteger mProcessedItems;

    /**
     * mSyncing is true from onSyncStart until the end of onSyncStop; mCancel makes the response
     * loops return early and stops onSyncStop from saving the last-sync time.
     */
    private boolean mSyncing = false;
    private boolean mCancel = false;
    private boolean mEnabled = true;
    /**
     * Set when a conflict is saved in this run; lets removeFolderContent skip the conflict table
     * lookups when there are none.
     */
    private boolean mHasConflicts = false;

    /**
     * Guards the start, stop, cancel and counting steps so that a stop and an increment cannot
     * interleave.
     */
    private final Object mLock = new Object();
    /**
     * Created on first registration; as a set, registering the same listener twice keeps one
     * entry.
     */
    private Set<SynchronizationListener> mListeners;

    /**
     * Handler() binds to the looper of the calling thread, so scheduled sync tasks run on that
     * thread; initAndCancelPendingSyncTask creates one the same way if this was never called.
     */
    void onInitialize() {

        this.mHandler = new Handler();

    }

    public void registerListener(SynchronizationListener listener) {

        if (mListeners == null) {
            mListeners = new HashSet<>();
        }
        mListeners.add(listener);

    }

    public void unregisterListener(SynchronizationListener listener) {

        if (mListeners != null) {
            mListeners.remove(listener);
        }

    }

    /**
     * Each callback is posted to the main looper, so listeners run on the UI thread after this
     * method returns, not inside onSyncStop.
     */
    void notifySyncFinished() {

        if (mListeners != null) {

            final Handler handler = new Handler(Looper.getMainLooper());
            for (SynchronizationListener listener : mListeners) {
                handler.post(listener::onSyncFinished);
            }

        }

    }

    @Deprecated
    void notifyUploadFinished(final LegacyDocument item) {

        if (mListeners != null) {

            final Handler handler = new Handler(Looper.getMainLooper());
            for (SynchronizationListener listener : mListeners) {
                handler.post(() -> listener.onUploadFinished(item));
            }

        }

    }

    public void sync() {
        sync(false);
    }

    /**
     * A single SyncRunnable is reused, so each call first removes any post that has not run yet;
     * calling sync() three times within 30 seconds leaves one run, 30 seconds after the last call.
     */
    public void sync(boolean immediate) {

        initAndCancelPendingSyncTask();

        if (immediate) {
            this.mHandler.post(this.mSyncTask);
        } else {
            Log.d(TAG, "Scheduling sync for 30 seconds from now");
            this.mHandler.postDelayed(this.mSyncTask, 30 * 1000L);
        }
    }

    public void sync(final ActionType action, final ItemType type, final String itemId) {
        sync(action, type, itemId, true);
    }

    public void sync(final ActionType action, final ItemType type, final String itemId, final boolean immediate) {

        final List<PendingSyncItem> pendingItems = mPendingItemsDAO.findByIdList(itemId);
        // With exactly one queued row, combinations not handled below, such as CREATE then UPDATE
        // or UPDATE then UPDATE, keep the existing row and add nothing; after DELETE then CREATE
        // the old row is removed and no new row is added.
        if (pendingItems.size() == 1) {

            final PendingSyncItem existingItem = pendingItems.get(0);

            if (existingItem.getAction() == ActionType.CREATE && action == ActionType.DELETE) {

                // The element has been created and removed so it no longer makes sense to even sync it.
                existingItem.delete();

            } else if (existingItem.getAction() == ActionType.DELETE && action == ActionType.CREATE) {

                // The element has been deleted and then re-added so we can remove all older items of it
                existingItem.delete();

            } else if (existingItem.getAction() == ActionType.UPDATE && action == ActionType.DELETE) {

                // The element has been updated and then deleted so we can remove the older item and create the new one
                existingItem.delete();

                createNewPendingSyncItem(action, type, itemId);

            }

        } else {

            // Remove all older items for this element
            for (PendingSyncItem existingItem : pendingItems) {
                existingItem.delete();
            }

            // With zero rows or several rows, every old row is dropped and the new action alone is
            // queued.
            createNewPendingSyncItem(action, type, itemId);

        }

        // sync() takes the delayed path, so "immediate" here still schedules the run 30 seconds
        // out and resets any earlier schedule.
        if (immediate) {
            sync();
        }

        // Track create events
        if (action == ActionType.CREATE) {
            // Counted for every CREATE request, including ones the merge above turned into a
            // removal or left unqueued.
            mAnalytics.trackContentCreation(type.asString());
        }

    }

    public boolean hasItemsForSync() {
        // Counts every stored pending row, including "shr-" rows that mapPendingSyncItems leaves
        // out of the cache.
        return (mPendingItemsDAO.count() > 0);
    }

    /**
     * Removes any pending sync actions of the element, in order to suppress its synchronization.
     *
     * @param itemId the id of the element whose pending sync items must be removed.
     */
    public void removePendingSyncItem(final String itemId) {

        // Ignored while a sync runs, since that run holds these rows in mAllPendingMap and deletes
        // them as responses arrive.
        if (isSyncing()) {
            return;
        }

        // The count check avoids the lookup query when the queue is empty.
        if (hasItemsForSync()) {

            final List<PendingSyncItem> pendingItems = mPendingItemsDAO.findByIdList(itemId);
            for (PendingSyncItem pendingItem : pendingItems) {
                pendingItem.delete();
            }

        }

    }

    /**
     * Undo the effects of #removePendingSyncItem(String).
     *
     * @param item the item to restore.
     */
    public void undoRemovalOf(final IContentElement item) {

        if (isSyncing()) {
            return;
        }

        // Version 0 is treated as never stored on the server, so the element is passed to sync as
        // a CREATE, whose merge rules decide what stays queued and which schedules a delayed run.
        if (item.getVersion() == 0) {

            // This element is new. We need to sync it
            sync(ActionType.CREATE, item.getObjectType(), item.getUuid());

        } else {

            // This item has at least one previous version at server, so only pending removal must be suppressed.
            final List<PendingSyncItem> pendingItems = mPendingItemsDAO.findByIdList(item.getUuid());
            for (PendingSyncItem pendingItem : pendingItems) {
                pendingItem.delete();
            }

        }

    }

    /**
     * Build the sync request and run it on the API class.
     */
    void onSync() {

        // Start synching
        onSyncStart();

        // Map all pending items before building requests
        mProfiler.onBuildRequestStart();
        // Loads the pending map only when it is empty, which is its state after onSyncStop.
        mapPendingSyncItems();

        // Build json request
        final List<IContentElement> allContents = mContentElementDAO.findAll();
        final List<LegacyFolderContent> allFolderContents = mFolderContentDAO.findAll();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAPP);
        // When true it is passed to the builder, and it stays set until a run finishes without
        // cancellation, where onSyncStop resets it.
        final boolean forceSync = preferences.getBoolean("caltavio.preferences.sync.force", false);

        final JSONArray actions = new JSONArray();
        // Both builders append to the same array, so content element actions come before folder
        // content actions in the request.
        SyncUtils.buildContentElementActionsJSONArray(actions, allContents, mAllPendingMap, forceSync);
        SyncUtils.buildFolderContentActionsJSONArray(actions, allFolderContents, mAllPendingMap);

        final JSONObject syncJson = new JSONObject();
        try {
            syncJson.put("actions", actions);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utils.logLongOutput(TAG, syncJson.toString());

        // Map response objects (we use them in the next two steps)
        mapSyncObjects(allContents);
        // The lists are cleared once their items are in the maps; the maps keep the objects for
        // response handling.
        allContents.clear();
        mapFolderContents(allFolderContents);
        allFolderContents.clear();

        mProfiler.onBuildRequestEnd();
        mProfiler.onRequestStart();

        // Run request
        mAPI.sync(syncJson.toString(), new DefaultCaltavioResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {

                mProfiler.onRequestEnd();
                super.onSuccess(response);

                mProfiler.onProcessResponseStart();
                onSyncResultReceived(response);

            }

            @Override
            public void onError(int statusCode, JSONObject errorResponse) {

                mProfiler.onRequestEnd();
                super.onError(statusCode, errorResponse);

                // Stop first, so the finished broadcast, the listeners and the mSyncing reset also
                // happen on failure. Flagged as cancelled so the force flag and last-sync time stay.
                synchronized (mLock) {
                    // mCancel is set before stopping so onSyncStop skips downloads, the force-flag
                    // reset and the last-sync timestamp; the next onSyncStart clears it again.
                    mCancel = true;
                    onSyncStop();
                }

                // Notify the user
                final int resId;
                // 503 and 500 get their own messages; any other code uses the check-connection
                // text.
                switch (statusCode) {
                    case 503: {
                        resId = R.string.err_sync_maintenance;
                        break;
                    }
                    case 500: {
                        resId = R.string.err_sync_no_connection;
                        break;
                    }
                    default: {
                        resId = R.string.err_sync_check_connection;
                        break;
                    }
                }

                Toast.makeText(mAPP, resId, Toast.LENGTH_LONG).show();

            }

        });

    }

    void onSyncResultReceived(final JSONObject response) {

        // The id is only logged; a missing id logs as an empty string.
        final String id = response.optString("sync_id", "");
        Log.i(TAG, "processing sync response with id: " + id);

        final JSONArray results = response.optJSONArray("results");
        // Without a results array mItemsToProcess is still 0 from onSyncStart, so one increment
        // gives 1 >= 0 and the run stops.
        if (results == null) {
            incrementProcessedAndStopIfNecessary();
            return;
        }

        // Process response
        final Gson gson = new Gson();
        // Gson maps each result object onto SyncResponseItem; the array length becomes the stop
        // target, so with 4 items the run stops when the fourth increment brings the counter to 4.
        final SyncResponseItem[] responses = gson.fromJson(results.toString(), SyncResponseItem[].class);
        mItemsToProcess = responses.length;

        if (mItemsToProcess > 0) {

            for (SyncResponseItem item : responses) {

                // On cancel the loop returns without counting the remaining items.
                synchronized (mLock) {
                    if (mCancel) {
                        Log.i(TAG, "cancelling sync...");
                        return;
                    }
                }

                // Each branch increments the counter once for its item, either here or inside the
                // process methods, unless those methods see a cancel.
                switch (item.getStatus()) {

                    case OK: {

                        processNonConflictingResponseItem(item);
                        break;

                    }

                    case CONFLICT: {

                        processConflictingResponseItem(item);
                        break;

                    }

                    case INVALID: {

                        incrementProcessedAndStopIfNecessary();
                        Log.w(TAG, "Received an invalid sync response: " + item.toString());
                        break;

                    }

                    case ERROR: {

                        incrementProcessedAndStopIfNecessary();
                        Log.e(TAG, "Received an error sync response " + item.toString());
                        break;

                    }

                    default: {

                        incrementProcessedAndStopIfNecessary();
                        break;

                    }

                }

            }

        } else {
            // An empty results array is handled like a missing one: a single increment stops the
            // run.
            incrementProcessedAndStopIfNecessary();
        }

    }

    public void syncIfOutdated() {

        Log.d(TAG, "checking if sync is needed");

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAPP);
        // -1 means no stored time, and the lastSync > 0 test means a device that has never
        // finished a sync is not synced here; otherwise a run is scheduled once more than
        // 3,600,000 ms have passed.
        final long lastSync = preferences.getLong("caltavio.preferences.sync.last", -1L);
        final long now = new Date().getTime();

        // Sync only if the last sync is more than an hour old
        if (lastSync > 0 && now - lastSync > 60 * 60 * 1000L) {
            sync();
        }

    }

    void processNonConflictingResponseItem(final SyncResponseItem item) {

        // No increment on cancel: mCancel is only set in cancelSync or by a failed sync request,
        // both of which have already called onSyncStop.
        synchronized (mLock) {
            if (mCancel) {
                Log.d(TAG, "cancelling non conflicting response item resolution " + item.getID());
                return;
            }
        }

        Log.d(TAG, "processing non conflicting response item " + item.getID()
                + " on thread: " + Thread.currentThread().getName());

        // A null type skips all local changes but still removes the pending row and counts the
        // item below.
        if (item.getType() != null) {

            switch (item.getType()) {

                case ARTICLE:
                case DOCUMENT:
                case LINK:
                case FOLDER: {
                    processNonConflictingContentElement(item);
                    break;
                }

                case FOLDER_CONTENT: {
                    processNonConflictingFolderContent(item);
                    break;
                }

            }

        }

        // The pending row is found by the response id, so the queued local change is dropped once
        // the server answers OK for it.
        final PendingSyncItem pendingSyncItem = mAllPendingMap.get(item.getID());
        if (pendingSyncItem != null) {
            Log.i(TAG, "DELETING pending id");
            pendingSyncItem.delete();
        }

        incrementProcessedAndStopIfNecessary();

    }

    void processConflictingResponseItem(final SyncResponseItem item) {

        synchronized (mLock) {
            if (mCancel) {
                Log.d(TAG, "cancelling conflicting response item resolution " + item.getID());
                return;
            }
        }

        Log.d(TAG, "processing conflicting response item " + item.getID());

        // A null type records no conflict, but the item is still counted.
        if (item.getType() != null) {

            Object localItem = null;

            switch (item.getType()) {

                case ARTICLE:
                case DOCUMENT:
                case LINK:
                case FOLDER: {

                    localItem = mAllContentElements.get(item.getID());
                    break;

                }

                case FOLDER_CONTENT: {

                    localItem = mAllFolderContents.get(item.getID());
                    break;

                }

            }

            // Check for obsolete conflict
            if (localItem == null) {
                Log.d(TAG, "the local item was already removed, so the conflict is obsolete");
            } else {

                // Create a new conflict
                mHasConflicts = true;
                // A conflict row is saved only when the element or folder content still exists
                // locally; onSyncStop later opens the resolution screen for all saved rows.
                final LegacyConflictItem conflictItem = new LegacyConflictItem(item);
                conflictItem.save();

            }

        }

        incrementProcessedAndStopIfNecessary();

    }

    private void processNonConflictingContentElement(final SyncResponseItem item) {

        if (item == null) {
            return;
        }

        // Find corresponding content item
        IContentElement localItem = mAllContentElements.get(item.getID());
        // Elements missing from the cache fall back to a database lookup by type and id.
        if (localItem == null) {
            localItem = mContentElementDAO.findById(item.getType(), item.getID());
        }

        // Check if mAllContentElements is accidentally empty
        // This could lead to unexpected behaviour and data loss
        if (localItem == null && mAllContentElements.isEmpty()) {
            FirebaseCrashlytics.getInstance().log( "The Content Elements Map is empty during sync. This might lead to unexpected behaviour and data loss: " + mAPP.getCurrentUserId() );
        }

        // Infer action
        final SyncUtils.SyncAction action = SyncUtils.inferAction(localItem, item);
        // SyncUtils.inferAction chooses from the local object and the response; UPDATE and REMOVE
        // ignore a null local item.
        switch (action) {
            case CREATE: {
                createContentElement(item);
                break;
            }
            case UPDATE: {
                updateContentElement(localItem, item);
                break;
            }
            case REMOVE: {
                removeContentElement(localItem);
                break;
            }
        }

    }

    private void processNonConflictingFolderContent(final SyncResponseItem item) {

        // Find corresponding folder content
        final LegacyFolderContent localItem = mAllFolderContents.get(item.getID());

        // Infer action
        final SyncUtils.SyncAction action = SyncUtils.inferAction(localItem, item);
        // Unlike content elements, folder contents have no database fallback, so an id missing
        // from the cache is passed on as null.
        switch (action) {
            case CREATE: {
                createFolderContent(item);
                break;
            }
            case UPDATE: {
                updateFolderContent(localItem, item);
                break;
            }
            case REMOVE: {
                removeFolderContent(localItem);
                break;
            }
        }

    }

    private void createContentElement(final SyncResponseItem item) {

        IContentElement localItem = null;

        // Only the four content types build an object; any other type leaves localItem null and
        // nothing is saved.
        switch (item.getType()) {
            case ARTICLE: {
                localItem = new LegacyArticle(item);
                break;
            }
            case DOCUMENT: {
                localItem = new LegacyDocument(item);
                // Documents are handed to upload or download before save() below; the upload path
                // saves the document again when it succeeds.
                handleDocumentBinaryData(localItem);
                break;
            }
            case LINK: {
                localItem = new LegacyLink(item);
                break;
            }
            case FOLDER: {
                localItem = new LegacyFolder(item);
                break;
            }
        }

        if (localItem != null) {
            localItem.save();
        }

    }

    private void updateContentElement(final IContentElement item, final SyncResponseItem syncItem) {

        if (item != null) {

            // updateFrom is applied to the cached object; this method makes no save call of its
            // own.
            item.updateFrom(syncItem);

            if (item.getObjectType() == ItemType.DOCUMENT) {
                handleDocumentBinaryData(item);
            }

        }

    }

    /**
     * Folder content rows that point at the element are removed before the element itself; the
     * element is deleted through a cast to SugarRecord.
     */
    private void removeContentElement(final IContentElement item) {

        if (item != null) {

            // Remove movements of the item
            mFolderContentDAO.removeFolderContentsForContentElement(item.getUuid());

            // Remove the actual item
            ((SugarRecord) item).delete();

        }

    }

    private void createFolderContent(final SyncResponseItem item) {

        final LegacyFolderContent localItem = new LegacyFolderContent(item);
        localItem.save();

    }

    private void updateFolderContent(final LegacyFolderContent item, final SyncResponseItem syncItem) {

        if (item != null) {
            item.updateFrom(syncItem);
        }

    }

    private void removeFolderContent(final LegacyFolderContent item) {

        // When this run has conflicts, a folder content whose parent or child folder has a
        // conflict row is kept instead of deleted.
        if (item != null && noConflictedContentElementForFolderContent(item)) {
            item.delete();
        }

    }

    private void handleDocumentBinaryData(final IContentElement contentElement) {

        if (contentElement != null && contentElement.getObjectType() == ItemType.DOCUMENT) {

            final LegacyDocument document = (LegacyDocument) contentElement;
            // Only DEFERRED goes to upload; every other status, null included, queues a download.
            final boolean needsUpload = document.getFileUploadStatus() != null &&
                    document.getFileUploadStatus() == FileUploadStatus.DEFERRED;
            if (needsUpload) {
                uploadDocument(document);
            } else {
                downloadDocument(document);
            }

        }

    }

    private boolean noConflictedContentElementForFolderContent(final LegacyFolderContent item) {

        // onSyncStart empties the conflict table and clears this flag, so when no conflict was
        // saved in this run the lookups can be skipped.
        if (!mHasConflicts) {
            return true;
        }

        if (item == null) {
            return true;
        }

        boolean parentIsOK = true;
        boolean childIsOK = true;

        if (item.getParentFolderId() != null) {
            parentIsOK = (mConflictItemDAO.findById(item.getParentFolderId()) == null);
        }

        // The child is checked only when both a child folder id and a child content type are set.
        if (item.getChildFolderId() != null && item.getChildContentType() != null) {
            childIsOK = (mConflictItemDAO.findById(item.getChildFolderId()) == null);
        }

        return parentIsOK && childIsOK;

    }

    private class SyncRunnable implements Runnable {

        @Override
        public void run() {

            // The checks run in order and the first one that fails ends the attempt without
            // syncing; only the network check tells the user.
            if (isSyncing()) {
                Log.i(TAG, "already syncing, cancelling this scheduled sync...");
            } else if (!mEnabled) {
                Log.i(TAG, "sync is disabled, cancelling this scheduled sync...");
            } else if (!mAPP.hasUserCredentials()) {
                Log.i(TAG, "Not logged in, cancelling, this scheduled sync");
            } else if(mAPP.getUserProfile().requiresSignUp()) {
                Log.i(TAG, "Logged in but requires signUp, cancelling, this scheduled sync");
            } else if (!Utils.isNetworkAvailable(mAPP)) {
                Log.i(TAG, "No network available, cancelling this scheduled sync");
                Toast.makeText(mAPP, R.string.err_sync_check_connection, Toast.LENGTH_LONG).show();
            } else {
                onSync();
            }

        }

    }

    private void initAndCancelPendingSyncTask() {

        // new Handler() binds to the calling thread's looper, as in onInitialize.
        if (this.mHandler == null) {
            this.mHandler = new Handler();
        }

        // Removing this one instance's callbacks drops any earlier post, immediate or delayed,
        // that has not run yet.
        if (this.mSyncTask == null) {
            this.mSyncTask = new SyncRunnable();
        } else {
            Log.d(TAG, "Cancel pending sync");
            this.mHandler.removeCallbacks(mSyncTask);
        }

    }

    private void mapPendingSyncItems() {

        if (mAllPendingMap == null) {
            mAllPendingMap = new HashMap<>();
        }

        if (mAllPendingMap.isEmpty()) {

            final List<PendingSyncItem> pendingItems = mPendingItemsDAO.findAll();
            for (PendingSyncItem pendingItem : pendingItems) {

                // For now we ignore all shares
                if (!pendingItem.getUuid().startsWith("shr-")) {
                    // Rows whose uuid starts with "shr-" are left out of the map, so response
                    // handling never deletes them; they stay in the database.
                    mAllPendingMap.put(pendingItem.getUuid(), pendingItem);
                }

            }

        }

    }

    /**
     * put overwrites by uuid, so a later element with the same uuid replaces the earlier one.
     */
    private void mapSyncObjects(final List<IContentElement> allContents) {

        if (mAllContentElements == null) {
            mAllContentElements = new HashMap<>();
        }

        if (allContents != null) {

            for (IContentElement item : allContents) {
                mAllContentElements.put(item.getUuid(), item);
            }

        }

    }

    private void mapFolderContents(final List<LegacyFolderContent> allContents) {

        if (mAllFolderContents == null) {
            mAllFolderContents = new HashMap<>();
        }

        if (allContents != null) {

            for (LegacyFolderContent item : allContents) {
                mAllFolderContents.put(item.getUuid(), item);
            }

        }

    }

    private void incrementProcessedAndStopIfNecessary() {

        synchronized (mLock) {

            // Using >= lets a target of 0 stop on the first increment, as happens when the
            // response has no items.
            if (mProcessedItems.incrementAndGet() >= mItemsToProcess) {
                mProfiler.onProcessResponseEnd();
                onSyncStop();
            }

        }

    }

    private void onSyncStart() {

        synchronized (mLock) {

            // Counters and the cancel flag are reset here, so an earlier cancel does not affect
            // the new run.
            mSyncing = true;

            mProfiler.onSyncStart();
            mAnalytics.resetInteractions();

            mCancel = false;
            mItemsToProcess = 0;
            mProcessedItems = new AtomicInteger(0);

            // Conflicts from the previous run are deleted before the request, so the table holds
            // only this run's conflicts when onSyncStop reads it.
            mConflictItemDAO.removeAll();
            mHasConflicts = false;

            // Broadcast sync start
            LocalBroadcastManager.getInstance(mAPP).sendBroadcast(new Intent("action.sync.started"));
            Log.i(TAG, "start synchronisation protocol...");

        }

    }

    private void onSyncStop() {

        synchronized (mLock) {

            // Broadcast sync stop
            LocalBroadcastManager.getInstance(mAPP).sendBroadcast(new Intent("action.sync.finished"));

            // Only a run that reached its last response item triggers queued downloads and stamps
            // the last-sync time that syncIfOutdated reads.
            if (!mCancel) {

                // Trigger downloads
                mDocumentDownloader.triggerDownloads();

                // Remove sync force flag
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mAPP);
                preferences.edit()
                        .putBoolean("caltavio.preferences.sync.force", false)
                        .putLong("caltavio.preferences.sync.last", new Date().getTime())
                        .apply();

            }

            // Saved conflicts open the resolution screen even when the run was cancelled or
            // failed.
            final List<LegacyConflictItem> conflictItems = mConflictItemDAO.findAll();
            if (!conflictItems.isEmpty()) {

                Log.d(TAG, "we have found conflicts, starting resolution UI for " + conflictItems.size() + " conflicts...");

                if (mAPP != null) {

                    final Intent intent = ConflictResolutionActivity_.intent(mAPP).get();
                    // NEW_TASK lets startActivity launch the screen from a context that is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mAPP.startActivity(intent);

                }

            }

            // Free "Non-DAO" cached objects
            if (mAllContentElements != null) {
                // Clearing the caches lets mapPendingSyncItems refill on the next run, since it
                // only loads into an empty map.
                mAllContentElements.clear();
            }
            if (mAllFolderContents != null) {
                mAllFolderContents.clear();
            }
            if (mAllPendingMap != null) {
                mAllPendingMap.clear();
            }

            // Notify listeners
            notifySyncFinished();

            // Stop synching and log stats
            mProfiler.onSyncStop();
            mProfiler.logLastSync();
            mAnalytics.trackSyncInteractions(mProfiler.getLastSyncDuration());

            // Cleared last, so isSyncing stays true while listeners are posted and stats are
            // logged.
            mSyncing = false;

        }

    }

    public boolean isSyncing() {
        return mSyncing;
    }

    /**
     * May be called with no sync running; onSyncStop still broadcasts finished, notifies listeners
     * and logs stats.
     */
    public void cancelSync() {

        synchronized (mLock) {

            Log.d(TAG, "flagging sync to be cancelled");
            mCancel = true;

            // Cancel all requests
            mAPI.cancelRequestByTag("request.sync");
            mDocumentDownloader.cancelDownloads();

            // Because mCancel is set first, this stop skips downloads and the last-sync timestamp,
            // and response items that still arrive return early.
            onSyncStop();

        }

    }

    /**
     * Read only by SyncRunnable; disabling does not stop a run already in progress.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /*
        Document Download
     */

    void downloadDocument(final LegacyDocument document) {
        mDocumentDownloader.enqueueDocument(document);
    }

    /*
        Document Upload
     */

    void uploadDocument(final LegacyDocument document) {

        // Only DEFERRED documents with an upload URL are sent; clearing the URL on success keeps
        // the same document from being sent twice.
        if (document.getFileUploadStatus() == null ||
                document.getFileUploadStatus() != FileUploadStatus.DEFERRED ||
                document.getUploadUrl() == null) {
            return;
        }

        mAPI.upload(document, new DefaultCaltavioResponseHandler("FileUpload: ") {

            @Override
            public void onSuccess(JSONObject response) {

                super.onSuccess(response);

                final Gson gson = new Gson();
                // The status is parsed with Gson from the "file_upload_status" string; when
                // parsing yields null, the document is marked PROCESSING.
                FileUploadStatus status = gson.fromJson(response.optString("file_upload_status", ""), FileUploadStatus.class);
                if (status == null) {
                    status = FileUploadStatus.PROCESSING;
                }

                document.setFileUploadStatus(status);
                document.setUploadUrl(null);
                document.save();

                // Sends the same finished broadcast as onSyncStop so receivers refresh after the
                // upload, even while a sync is still running.
                LocalBroadcastManager.getInstance(mAPP).sendBroadcast(new Intent("action.sync.finished"));

                notifyUploadFinished(document);

            }

            @Override
            public void onError(int statusCode, JSONObject errorResponse) {

                super.onError(statusCode, errorResponse);

                // 422 marks the upload as unrecoverable; any other error code leaves the document
                // DEFERRED with its URL.
                if (statusCode == 422) {

                    document.setFileUploadStatus(FileUploadStatus.UNRECOVERABLE_ERROR);
                    document.save();

                }

            }

        });

    }

    /*
        Pending sync items
     */

    private void createNewPendingSyncItem(final ActionType action, final ItemType type, final String itemId) {

        // The row is stored at once, so it counts toward hasItemsForSync before any sync runs.
        final PendingSyncItem newItem = new PendingSyncItem();
        newItem.setAction(action);
        newItem.setType(type);
        newItem.setUuid(itemId);
        newItem.save();

    }

    /**
     * Listener for Synchronizer
     */
    @Deprecated
    public interface SynchronizationListener {
        /**
         * Posted to the main looper by notifySyncFinished at the end of every stop, including
         * cancelled and failed runs.
         */
        void onSyncFinished();
        void onUploadFinished(final LegacyDocument item);
    }

}
