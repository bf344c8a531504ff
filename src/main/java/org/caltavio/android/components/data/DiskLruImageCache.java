package org.caltavio.android.components.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.caltavio.android.utils.Utils;

/**
 * Volley image cache kept on disk. Each URL maps to one compressed entry.
 */
public class DiskLruImageCache implements ImageLoader.ImageCache {

    private static int IO_BUFFER_SIZE = 8 * 1024;

    private DiskLruCache mDiskCache;
    private Context mContext;
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
    private int mCompressQuality = 70;
    private File mDiskCacheDir;

    private final Object lock = new Object();

    /**
     * One value per entry, always read and written at index 0.
     */
    private static final int VALUE_COUNT = 1;

    public DiskLruImageCache(Context context, Bitmap.CompressFormat compressFormat,
                             int quality) {
        try {
            mContext = context;
            mCompressFormat = compressFormat;
            mCompressQuality = quality;
            mDiskCacheDir = getDiskCacheDir(context, "caltavio_image_cache");
            // DiskLruCache drops existing entries when the version passed differs, so a new app
            // version code starts with an empty cache. The size limit is 1024^3 = 1,073,741,824
            // bytes. If opening fails, mDiskCache stays null and nothing is kept on disk.
            mDiskCache = DiskLruCache.open(mDiskCacheDir,
                    Utils.getAppVersionCode(context), VALUE_COUNT,
                    1024 * 1024 * 1024); // 1 gigabyte

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor)
            throws IOException {
        try (OutputStream os = new BufferedOutputStream(
                editor.newOutputStream(0), IO_BUFFER_SIZE)) {
            return bitmap.compress(mCompressFormat, mCompressQuality, os);
        }
    }

    private File getDiskCacheDir(Context context, String uniqueName) {
        // Uses the internal cache dir
        final String cachePath = context.getCacheDir().getPath();

        return new File(cachePath + File.separator + uniqueName);
    }

    @Override
    public void putBitmap(final String key, final Bitmap bitmap) {
        final String modifiedKey = modifyKey(key);
        synchronized (lock) {
            if (mDiskCache == null) {
                return;
            }
            DiskLruCache.Editor editor = null;
            try {
                editor = mDiskCache.edit(modifiedKey);
                // edit returns null while another edit of the same key is open; the bitmap is then
                // not written.
                if (editor == null) {
                    return;
                }

                // Commit only after a successful compress; otherwise abort so no partial entry
                // remains.
                if (writeBitmapToFile(bitmap, editor)) {
                    mDiskCache.flush();
                    editor.commit();
                } else {
                    editor.abort();
                }
            } catch (IOException e) {
                try {
                    if (editor != null) {
                        editor.abort();
                    }
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public Bitmap getBitmap(final String key) {

        final String modifiedKey = modifyKey(key);

        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;

        try {
            // Only the lookup is under the lock; decoding happens outside it.
            synchronized (lock) {
                snapshot = mDiskCache != null ? mDiskCache.get(modifiedKey) : null;
            }
            if (snapshot == null) {
                return null;
            }
            final InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                final BufferedInputStream buffIn = new BufferedInputStream(in,
                        IO_BUFFER_SIZE);
                // Returns null when the stored bytes cannot be decoded.
                bitmap = BitmapFactory.decodeStream(buffIn);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return bitmap;
    }

    public boolean containsKey(String key) {

        final String modifiedKey = modifyKey(key);

        boolean contained = false;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = mDiskCache != null ? mDiskCache.get(modifiedKey) : null;
            contained = snapshot != null;
            if (snapshot != null) {
                snapshot.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return contained;

    }

    public void clearCache() {
        try {
            synchronized (lock) {
                // delete closes the cache and removes its files, so the cache is reopened to keep
                // this object usable. A cache that failed to open is tried again.
                if (mDiskCache != null) {
                    mDiskCache.delete();
                    mDiskCache = null;
                }
                mDiskCache = DiskLruCache.open(mDiskCacheDir,
                    Utils.getAppVersionCode(mContext), VALUE_COUNT,
                    1024 * 1024 * 1024); // 1 gigabyte
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public File getCacheFolder() {
        return mDiskCacheDir;
    }

    // Strips any prefix before the URL and turns the rest into a cache-safe key
    private String modifyKey(String key) {
        if (key != null) {
            // Everything before the first "http" is dropped, so "#W0#H0" followed by a URL and
            // that URL alone share one entry.
            int httpIndex = key.indexOf("http");
            if (httpIndex != -1 && httpIndex < key.length()) {
                key = key.substring(httpIndex, key.length());
            }
        }
        // The 32-bit hash gives keys like "caltavio-12345" that fit DiskLruCache's key rules.
        // Different URLs with equal hashes share an entry. key must not be null here.
        return "caltavio" + key.hashCode();
    }
}
