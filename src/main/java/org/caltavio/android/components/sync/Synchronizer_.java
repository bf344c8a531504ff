/*
 * Runs the synchronizer's work on the right thread while keeping one shared instance for the whole
 * app. getInstance_ builds the single instance on first call and fills the inherited fields in
 * init_ before onInitialize runs. Each overridden method wraps the matching superclass method in a
 * task: uploadDocument goes to the main thread, and every other method goes to BackgroundExecutor.
 * Callers return at once, and the real work happens later on the chosen thread.
 */
package org.caltavio.android.components.sync;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.json.JSONObject;
import org.caltavio.android.components.analytics.DefaultAnalytics_;
import org.caltavio.android.components.data.ConflictItemDAO_;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.data.FileManager_;
import org.caltavio.android.components.data.FolderContentDAO_;
import org.caltavio.android.components.data.PendingSyncItemDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.controllers.Caltavio_;
import org.caltavio.android.models.ActionType;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyDocument;

public final class Synchronizer_
    extends Synchronizer
{

    /**
     * Always the application context, because getInstance_ passes getApplicationContext() into the
     * constructor.
     */
    private Context context_;

    /**
     * getInstance_ uses the one-argument constructor, so this stays null and init_ passes null to
     * FileManager_.
     */
    private Object rootFragment_;

    /**
     * Set on the first getInstance_ call and returned unchanged after that, so every caller shares
     * the same dependencies and state.
     */
    private static Synchronizer_ instance_;

    private Synchronizer_(Context context) {
        context_ = context;
    }

    private Synchronizer_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * The context argument only matters on the first call; later calls ignore it and return the
     * existing instance.
     */
    public static Synchronizer_ getInstance_(Context context_) {
        if (instance_ == null) {
            // The current notifier is cleared while the bean is built, so any listener registered
            // during init_ does not attach to another object's notifier. The previous notifier is
            // put back right after.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Storing the application context means the shared instance never holds on to the
            // Activity that happened to call first.
            instance_ = new Synchronizer_(context_.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Every dependency is assigned before onInitialize, so the superclass can use any of these
     * fields in its setup hook.
     */
    private void init_() {
        mAPP = Caltavio_.getInstance();
        mAPI = DefaultCaltavioAPI_.getInstance_(context_);
        mFileManager = FileManager_.getInstance_(context_, rootFragment_);
        mContentElementDAO = ContentElementDAO_.getInstance_(context_);
        mFolderContentDAO = FolderContentDAO_.getInstance_(context_);
        mConflictItemDAO = ConflictItemDAO_.getInstance_(context_);
        mPendingItemsDAO = PendingSyncItemDAO_.getInstance_(context_);
        mAnalytics = DefaultAnalytics_.getInstance_(context_);
        mProfiler = SyncProfiler_.getInstance_(context_);
        mDocumentDownloader = SyncDocumentDownloader_.getInstance_(context_);
        onInitialize();
    }

    /**
     * Posted to the main thread with no delay, so the superclass upload runs on the UI thread
     * after the caller returns.
     */
    @Override
    void uploadDocument(final LegacyDocument document) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Synchronizer_.super.uploadDocument(document);
            }

        }
        , 0);
    }

    /**
     * Runs on a background thread. A Throwable is handed to the default uncaught-exception handler
     * instead of leaving the task.
     */
    @Override
    void notifySyncFinished() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    Synchronizer_.super.notifySyncFinished();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    @Deprecated
    void notifyUploadFinished(final LegacyDocument document) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    Synchronizer_.super.notifyUploadFinished(document);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Tasks tagged with the serial "sync" are run by the executor one after another, so
     * overlapping sync requests do not run at the same time. This overload and sync(boolean) reach
     * the same superclass logic by different entry points.
     */
    @Override
    public void sync() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "sync") {


            @Override
            public void execute() {
                try {
                    Synchronizer_.super.sync();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Unlike the other sync overloads, this task is not tagged with the "sync" serial.
     */
    @Override
    public void sync(final boolean documentDownloadAllowed) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    Synchronizer_.super.sync(documentDownloadAllowed);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void sync(final ActionType actionType, final ItemType objectType, final String uuid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "sync") {


            @Override
            public void execute() {
                try {
                    Synchronizer_.super.sync(actionType, objectType, uuid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void sync(final ActionType actionType, final ItemType objectType, final String uuid, final boolean documentDownloadAllowed) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "sync") {


            @Override
            public void execute() {
                try {
                    Synchronizer_.super.sync(actionType, objectType, uuid, documentDownloadAllowed);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void onSync() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "sync") {


            @Override
            public void execute() {
                try {
                    Synchronizer_.super.onSync();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The result object is captured by the task and processed later on a background thread, so the
     * caller must not change it after this call.
     */
    @Override
    void onSyncResultReceived(final JSONObject syncResult) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "sync") {


            @Override
            public void execute() {
                try {
                    Synchronizer_.super.onSyncResultReceived(syncResult);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
