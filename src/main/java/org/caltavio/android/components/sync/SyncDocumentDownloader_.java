/*
 * Provides the one shared SyncDocumentDownloader instance. It is built lazily on the application
 * context, and the connectivity manager, the API, the file manager and the context are injected
 * before onInitialize runs. The overrides move both download loops onto a background executor and
 * each image request onto the UI thread. As a result triggerDownloads returns right away, while
 * image requests are still issued from the main thread.
 */
package org.caltavio.android.components.sync;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.toolbox.ImageLoader;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.components.data.FileManager_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;

public final class SyncDocumentDownloader_
    extends SyncDocumentDownloader
{

    private Context context_;
    private Object rootFragment_;

    /**
     * Created once by getInstance_ and returned by every later call.
     */
    private static SyncDocumentDownloader_ instance_;

    private SyncDocumentDownloader_(Context context) {
        context_ = context;
    }

    private SyncDocumentDownloader_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static SyncDocumentDownloader_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is swapped for null while the instance is built, and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Only the application context is kept, so the static instance does not hold the
            // caller's context.
            instance_ = new SyncDocumentDownloader_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mConnectivityManager = ((ConnectivityManager) context_.getSystemService(Context.CONNECTIVITY_SERVICE));
        mAPI = DefaultCaltavioAPI_.getInstance_(context_);
        // rootFragment_ is null here, since getInstance_ uses the one-argument constructor.
        mFileManager = FileManager_.getInstance_(context_, rootFragment_);
        mContext = context_;
        // Runs last, so the queues and listeners are built after mAPI is set.
        onInitialize();
    }

    @Override
    void downloadImage(final String documentUrl, final ImageLoader.ImageListener listener) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Calls the base implementation; calling downloadImage here would post to the UI
                // thread again, endlessly.
                SyncDocumentDownloader_.super.downloadImage(documentUrl, listener);
            }
        }, 0L);
    }

    @Override
    void downloadThumbnails() {
        // Runs the thumbnail loop off the calling thread, and any throwable goes to the default
        // uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, ""){
            @Override
            public void execute() {
                try {
                    SyncDocumentDownloader_.super.downloadThumbnails();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void downloadDocuments() {
        // thumbnailProcessed calls this from a request callback, and the documents loop then runs
        // in the background.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, ""){
            @Override
            public void execute() {
                try {
                    SyncDocumentDownloader_.super.downloadDocuments();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
