/*
 * Downloads, for a queue of documents, first every thumbnail and then every full file, in two
 * phases that each end by counting callbacks. triggerDownloads starts a run. downloadThumbnails
 * requests one thumbnail per queued document, and each thumbnail callback bumps a counter; when it
 * reaches the queue size, downloadDocuments starts. That phase fetches images through the API's
 * Volley ImageLoader, skipping ones already in the disk cache, and fetches other files through
 * FileManager; each finish bumps a second counter, and reaching the queue size ends the run.
 * Documents enqueued during a run wait in a second queue and start a new run once the current one
 * ends.
 */
package org.caltavio.android.components.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.caltavio.android.components.data.DiskLruImageCache;
import org.caltavio.android.components.data.FileManager;
import org.caltavio.android.components.http.DefaultCaltavioAPI;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.interfaces.ICaltavioResponseHandler;
import org.caltavio.android.models.DocumentFileType;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.utils.Utils;

/**
 * SyncDocumentDownloader
 *
 * All needed network calls to handle pending downloads
 */
public class SyncDocumentDownloader {

    private static final String TAG = SyncDocumentDownloader.class.getSimpleName();
    private static final int DOWNLOAD_DELAY_MS = 300;

    ConnectivityManager mConnectivityManager;

    /**
     * Must be a DefaultCaltavioAPI, since onInitialize casts it to reach its image cache.
     */
    ICaltavioAPI mAPI;

    FileManager mFileManager;

    Context mContext;

    /**
     * True from triggerDownloads until the run ends, cancelDownloads runs, or downloadThumbnails
     * finds the queue empty; the enqueue methods read it to choose a queue.
     */
    private boolean mDownloading;
    /**
     * Documents of the current run. Its size is the target both counters are compared against,
     * which is why the enqueue methods divert new documents elsewhere while a run is active.
     */
    private List<LegacyDocument> mDocumentsQueue;
    /**
     * Documents enqueued while a run is active; documentProcessed moves them into the main queue
     * when the run ends.
     */
    private List<LegacyDocument> mDeferredDocumentsQueue;
    private ImageLoader.ImageListener mDefaultThumbnailListener;
    private ImageLoader.ImageListener mDefaultImageListener;
    private ICaltavioResponseHandler mDefaultDocumentListener;

    /**
     * Reset for each run; incremented both by the loops, which SyncDocumentDownloader_ runs on a
     * background thread, and by request callbacks.
     */
    private AtomicInteger mProcessedThumbnails;
    private AtomicInteger mProcessedDocuments;

    private DiskLruImageCache mDiskLruImageCache;

    /**
     * Must run before any other method, since it creates the queues and the shared listeners;
     * SyncDocumentDownloader_ calls it at the end of init_, after mAPI is set, because the cache
     * lookup below reads mAPI.
     */
    void onInitialize() {
        mDownloading = false;
        mDocumentsQueue = new ArrayList<>();
        mDeferredDocumentsQueue = new ArrayList<>();

        // The API's image cache: a second DiskLruCache on the same folder would share its journal.
        mDiskLruImageCache = ((DefaultCaltavioAPI) mAPI).getCache();

        // Every thumbnail counts exactly once, on success or on error, so the documents phase can
        // start.
        mDefaultThumbnailListener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader first calls onResponse immediately, with a null bitmap when
                // the image is not cached, and calls it again later with isImmediate false.
                // Counting only an immediate hit or the later call makes each thumbnail count
                // once.
                if (isImmediate && response.getBitmap() != null) {

                    thumbnailProcessed();

                } else if (!isImmediate) {
                    thumbnailProcessed();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed thumbnail still counts; otherwise the counter would never reach the
                // queue size.
                thumbnailProcessed();
            }


        };

        mDefaultImageListener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Same once-only counting as the thumbnail listener, but it feeds
                // documentProcessed.
                if (isImmediate && response.getBitmap() != null) {

                    documentProcessed();

                } else if (!isImmediate) {
                    documentProcessed();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                documentProcessed();
            }
        };

        // Completion handler passed to FileManager.getFile for non-image files; success and error
        // both count the document.
        mDefaultDocumentListener = new ICaltavioResponseHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                documentProcessed();
            }

            @Override
            public void onError(int responseCode, JSONObject jsonObject) {
                documentProcessed();
            }
        };

    }

    /**
     * While a run is active, the document goes to the deferred queue so the current run's target
     * size stays fixed.
     */
    public void enqueueDocument(LegacyDocument legacyElement) {
        if (isDownloading()) {
            mDeferredDocumentsQueue.add(legacyElement);
        } else {
            mDocumentsQueue.add(legacyElement);
        }
    }

    /**
     * A null list is ignored.
     */
    public void enqueueDocuments(List<LegacyDocument> legacyDocuments) {
        if (legacyDocuments != null) {
            if (isDownloading()) {
                mDeferredDocumentsQueue.addAll(legacyDocuments);
            } else {
                mDocumentsQueue.addAll(legacyDocuments);
            }
        }
    }

    /**
     * Does nothing while a run is active; documents enqueued in the meantime wait for that run to
     * end.
     */
    public void triggerDownloads() {
        if (!isDownloading()) {

            mDownloading = true;
            downloadThumbnails();
        }
    }

    /**
     * Cancel any enqueued download.
     */
    public void cancelDownloads() {
        mDocumentsQueue.clear();
        mDownloading = false;
    }

    void downloadThumbnails() {
        // Both counters restart at zero, so a rerun for deferred documents counts from scratch.
        mProcessedThumbnails = new AtomicInteger(0);
        mProcessedDocuments = new AtomicInteger(0);

        Log.i(TAG, "Should download " + mDocumentsQueue.size() + " documents");
        Log.i(TAG, "Start with thumbnails");
        // Loops over a copy, so callbacks that touch the queue during the loop do not disturb the
        // iteration.
        for (LegacyDocument document : new ArrayList<>(mDocumentsQueue)) {
            //if download is allowed, try it
            if (isDownloadAllowed()) {
                Log.i(TAG, "downloading thumbnail: " + document.getThumbnailUrl());
                downloadImage(document.getThumbnailUrl(), mDefaultThumbnailListener);
            } else {
                Log.d(TAG, "no wifi or not enough disk space, skipping documents download.");

                //count the thumbnail as processed so the queue can still complete
                mDefaultThumbnailListener.onErrorResponse(null);
            }
        }

        //no thumbnails to process, mark downloading as false so we don't get stuck here waiting for it :)
        if (mDocumentsQueue.isEmpty()) {
            // With an empty queue no callback ever fires, so without this the flag would stay true
            // and every later triggerDownloads would be ignored.
            mDownloading = false;
        }
    }

    void downloadDocuments() {
        // Runs only after every thumbnail was counted. Each document must end in exactly one
        // documentProcessed call, or the run never finishes. Both loops walk a copy, since the
        // last of those calls clears the queue.
        for (LegacyDocument document : new ArrayList<>(mDocumentsQueue)) {
            //if download is allowed, try it
            if (isDownloadAllowed()) {

                // Images go through the ImageLoader and its disk cache; every other type goes
                // through FileManager.
                if (document.getFileType() == DocumentFileType.IMAGE) {
                    Log.i(TAG, "downloading image: " + document.getFileUrl());

                    downloadIfNotInCache(document.getFileUrl(), mDefaultImageListener);
                } else {
                    Log.i(TAG, "downloading document: " + document.getFileUrl());
                    // The extension is ".pdf" for PDF, ".html" for HTML and empty for any other
                    // non-image type.
                    String ext = "";
                    if (document.getFileType() == DocumentFileType.PDF) {
                        ext = ".pdf";
                    }
                    if (document.getFileType() == DocumentFileType.HTML) {
                        ext = ".html";
                    }
                    mFileManager.getFile(document.getFileUrl(), ext, mDefaultDocumentListener);
                }
            } else {
                Log.d(TAG, "no wifi or not enough disk space, skipping documents download.");

                //count the document as processed so the queue can still complete
                mDefaultImageListener.onErrorResponse(null);
            }
        }
    }

    /**
     * An empty or null URL is reported as an error right away, so the document is still counted.
     * If the listener is null, nothing is counted.
     */
    void downloadImage(String documentUrl, ImageLoader.ImageListener listener) {
        if (TextUtils.isEmpty(documentUrl)) {
            if (listener != null) {
                listener.onErrorResponse(null);
            }
            return;
        }

        // The result arrives through the listener; SyncDocumentDownloader_ runs this whole method
        // on the UI thread.
        mAPI.getVolleyImageLoader().get(documentUrl, listener);
    }

    /**
     * Check the cache before downloading to avoid unnecessary network calls which
     * are not avoided by volley.
     * @param documentUrl url of the document being processed
     * @param listener listener to notify when image has been loaded/file downloaded
     */
    private void downloadIfNotInCache(String documentUrl, ImageLoader.ImageListener listener) {
        String key = getCacheKey(documentUrl);
        if (mDiskLruImageCache.containsKey(key)) {
            // A cache hit counts the document directly, skipping both the listener and the
            // network.
            documentProcessed();
        } else {
            downloadImage(documentUrl, listener);
        }
    }

    private void thumbnailProcessed() {
        int processed = mProcessedThumbnails.incrementAndGet();
        // Example: with 3 queued documents, the third callback gives 3 >= 3 and starts the
        // documents phase.
        if (processed >= mDocumentsQueue.size()) {
            Log.i(TAG, "Finished downloading "+processed+" thumbnails");

            Log.i(TAG, "Start with documents");
            downloadDocuments();
        }
    }

    private void documentProcessed() {
        int processed = mProcessedDocuments.incrementAndGet();
        if (processed >= mDocumentsQueue.size()) {
            // The flag is cleared before re-enqueueing, so enqueueDocuments puts the deferred
            // items into the main queue and not back into the deferred one.
            mDownloading = false;
            mDocumentsQueue.clear();
            boolean deferred = false;
            if (mDeferredDocumentsQueue.size() > 0) {
                deferred = true;
                // addAll copies the deferred items before the next line clears their list;
                // reversing the two calls would drop them.
                enqueueDocuments(mDeferredDocumentsQueue);
                mDeferredDocumentsQueue.clear();
            }

            Log.i(TAG, "Finished downloading " + processed + " documents");
            if (deferred) {
                Log.i(TAG, "There were deferred downloads, start over");
                // Starts a fresh run on the moved documents; downloadThumbnails resets the
                // counters.
                triggerDownloads();
            }
        }
    }

    private boolean isDownloading() {
        return mDownloading;
    }

    private boolean isDownloadAllowed() {
        // Requires at least 104857600 free bytes and a wifi connection. It is checked again for
        // each document, so a change mid-run affects only the documents still to come.
        return Utils.freeDiskSpaceInBytes() >= 104857600L && Utils.hasWiFi(mContext);
    }

    /**
     * Make the current thread sleep.
     *
     * @param ms milliseconds to sleep.
     */
    private void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the key that downloadIfNotInCache looks up in the disk cache from a fixed prefix, the
     * ordinal of CENTER_INSIDE and the URL as given.
     */
    public static String getCacheKey(String url) {
        return "#W0#H0#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url;
    }
}
