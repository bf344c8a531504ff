/*
 * Keeps a local cache of documents and thumbnails in one folder of the app's internal storage,
 * with each entry named from the hash of its source URL. getFile answers at once with a cached
 * path, or creates an empty placeholder and posts a download to the main thread. The copy methods
 * fill the same names from content URIs, app assets or plain paths on a background thread, then
 * post a JSON object with a "path" key (or an error) to the main looper. Thumbnails are decoded,
 * scaled, rotated and saved as JPEG in the background. The remove methods delete one entry or the
 * whole folder, and mAPP must be injected before any call.
 */
package org.caltavio.android.components.data;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.json.JSONException;
import org.json.JSONObject;
import org.caltavio.android.components.http.DownloadFileTask;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.ICaltavioResponseHandler;
import org.caltavio.android.utils.ImageUtils;
import org.caltavio.android.utils.Utils;

/**
 * Caches files under the "caltavio" subfolder of the app's internal files dir. Names come from the
 * source URL's hashCode, so the same URL always maps to the same local file.
 */
@EBean
public class FileManager {
    /**
     * Name of the folder under getFilesDir(), and also the prefix of every cached file name built
     * from a URL.
     */
    private static final String CALTAVIO_FILES_DIR = "caltavio";
    private final static String TAG = FileManager.class.getSimpleName();

    /**
     * Bound to the main looper, so the DownloadFileTask is built and executed on the main thread
     * whichever thread calls getFile.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Supplies the files dir, the content resolver and the assets; it is null until the subclass's
     * init_ sets it.
     */
    @App
    Caltavio mAPP;

    /**
     * getFile requires a non-null ext, because startsWith is called on it; "pdf" becomes ".pdf".
     */
    public void getFile(String fileUrl, String ext, ICaltavioResponseHandler responseHandler) {

        // A null URL returns without calling the handler at all.
        if (fileUrl == null) {
            return;
        }

        if (!ext.startsWith(".")) {
            ext = "." + ext;
        }

        File dir = getCaltavioDir();

        // The name is the prefix, the URL hash and the extension. A negative hash keeps its sign,
        // e.g. "caltavio-1234567.pdf". Two URLs with equal hash codes resolve to the same file.
        File file = new File(dir, CALTAVIO_FILES_DIR + fileUrl.hashCode() + ext);

        // A file with zero length counts as missing, so a placeholder whose download never
        // finished is fetched again. A cache hit calls onSuccess synchronously on the caller's
        // thread.
        if (file.exists() && file.length() > 0) {
            if (responseHandler != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("path", file.getAbsolutePath());
                    responseHandler.onSuccess(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {

            try {
                // Creates the empty placeholder first; if this throws, no download is posted and
                // the handler is never called.
                file.createNewFile();

                final File finalFile = file;
                final String finalFileUrl = fileUrl;

                // The URL is passed to execute and the placeholder file and the handler go to the
                // task's constructor.
                mHandler.post(() -> new DownloadFileTask(mAPP, finalFile, responseHandler).execute(finalFileUrl));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the destination path before the copy completes, because on a FileManager_ the call
     * to copyDocumentFile is queued on a background thread. ext is appended as given, so it must
     * carry its dot; callers should wait for onSuccess before reading the file.
     */
    public String getDocumentFileAndCopy(String fileUrl, String ext, ICaltavioResponseHandler responseHandler) {

        File dir = getCaltavioDir();
        File file = new File(dir, CALTAVIO_FILES_DIR + fileUrl.hashCode() + ext);

        copyDocumentFile(fileUrl, ext, responseHandler);

        return file.getAbsolutePath();
    }

    @Background
    public void copyDocumentFile(String fileUrl, String ext, ICaltavioResponseHandler responseHandler) {

        boolean success = false;

        File dir = getCaltavioDir();
        File file = new File(dir, CALTAVIO_FILES_DIR + fileUrl.hashCode() + ext);

        if (fileUrl.startsWith("content")) {
            try {
                // If the URI cannot be opened, success stays false and the handler gets onError.
                success = copyDocumentFile(mAPP.getContentResolver().openInputStream(Uri.parse(fileUrl)),
                        new FileOutputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        } else if (fileUrl.startsWith("file:///android_asset/")) {
            try {
                success = copyDocumentFile(mAPP.getAssets().open(fileUrl.replace("file:///android_asset/", "")),
                        new FileOutputStream(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            success = copyDocumentFile(new File(fileUrl.replace("file://", "")), file);
        }

        // Both outcomes are posted to the main looper, so callbacks run on the UI thread even
        // though this body runs on a background thread. An error is reported as code -1 with no
        // message.
        if (responseHandler != null) {
            if (success) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("path", file.getAbsolutePath());

                    // If the JSON put fails, neither onSuccess nor onError is called.
                    new Handler(Looper.getMainLooper()).post(() -> responseHandler.onSuccess(jsonObject));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                new Handler(Looper.getMainLooper()).post(() -> responseHandler.onError(-1, null));
            }
        }
    }

    /**
     * Copies between two local files and reports the path of the destination, to.
     */
    @Background
    public void copyDocumentFile(File file, File to, ICaltavioResponseHandler responseHandler) {

        boolean success = false;

        success = copyDocumentFile(file, to);

        if (responseHandler != null) {
            if (success) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("path", to.getAbsolutePath());

                    new Handler(Looper.getMainLooper()).post(() -> responseHandler.onSuccess(jsonObject));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                new Handler(Looper.getMainLooper()).post(() -> responseHandler.onError(-1, null));
            }
        }
    }

    /**
     * If the EXIF read or the decode fails, bitmap stays null, nothing is written and no error is
     * reported. The log line below runs either way.
     */
    @Background
    void loadScaleAndSaveThumbnail(File file, File thumb) {

        int orientation = 0;
        Bitmap bitmap = null;
        FileOutputStream fos = null;

        try {
            final ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // Orientation is 0 when the image has no orientation tag, and the value is passed on
            // for rotation.
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            // The thumbnail is bounded by 200 dp on each side, converted to pixels for the device.
            int heightPx = Utils.dpToPx(200);
            int widthPx = Utils.dpToPx(200);

            bitmap = ImageUtils.decodeAndScaleAndRotate(new FileInputStream(file), heightPx, widthPx, orientation);

        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "loaded scaled image: " + file);
        if (bitmap != null) {
            try {
                fos = new FileOutputStream(thumb);
                // Quality 100 is the top of Bitmap.compress's 0–100 range.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                Log.d(TAG, "saved thumbnail image: " + thumb);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, whether or not writing succeeded.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Derives the thumbnail name: "photo.png" becomes "photo_thumb.png", while "a.b.png" (three
     * chunks) becomes "a.b.png_thumb.jpg" and "photo" becomes "photo_thumb.jpg". The thumbnail
     * always goes in the cache folder, whatever the source folder. The returned path may not exist
     * yet, because the write is queued in the background.
     */
    public String createThumbnailFile(String filePath) {

        String name;
        String finalName = null;
        File noThumbFile = new File(filePath);
        name = noThumbFile.getName();
        // split takes a regex, so the dot is escaped to match a literal period.
        String[] chunks = name.split("\\.");

        if (chunks.length == 2) {
            finalName = chunks[0] + "_thumb" + "." + chunks[1];
        } else {
            finalName = name + "_thumb" + ".jpg";
        }

        Log.d(TAG, "The name of the file: " + name);
        File f = getCaltavioDir();
        File dest = new File(f, finalName);
        Log.d(TAG, "The dest file: " + dest);

        loadScaleAndSaveThumbnail(noThumbFile, dest);

        return dest.getAbsolutePath();
    }

    /**
     * The name is built with a fixed ".pdf", so this only matches entries that getFile stored with
     * ext "pdf" or ".pdf".
     */
    public void removeFile(String url) {

        File dir = getCaltavioDir();

        File file = new File(dir, CALTAVIO_FILES_DIR + url.hashCode() + ".pdf");

        if (file.exists()) {
            Log.d(TAG, "removing file: " + file.getAbsolutePath());
            file.delete();
        }
    }

    public void removeAllFiles() {

        File dir = getCaltavioDir();

        // Deletes the caltavio folder itself. getCaltavioDir recreates it on next use.
        if (dir.exists()) {
            removeFiles(dir);
        }
    }

    /**
     * Lines are joined with no separator, so "a\nb" reads as "ab". On an IOException it returns
     * whatever was read so far, possibly "".
     */
    public String readFileAsString(String filePath) {
        StringBuilder stringBuilder = new StringBuilder();
        String line;

        try {

            BufferedReader bufferedReader = new BufferedReader(new FileReader(filePath));

            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            bufferedReader.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. If listFiles
     * returns null the children are skipped and the directory delete then fails unless it is
     * empty.
     */
    private void removeFiles(File directory) {

        if (directory == null)
            return;

        if (directory.isFile())
            directory.delete();

        else if (directory.isDirectory())
        {
            File[] files = directory.listFiles();

            if (files != null) {
                for (File file : files)
                    removeFiles(file);
            }

            directory.delete();
        }
    }

    /**
     * The same path on both sides returns true without copying, because opening the output stream
     * would truncate the source before it is read. A missing source throws at FileInputStream and
     * yields false.
     */
    private boolean copyDocumentFile(File file, File to) {

        if (file.getAbsolutePath().equals(to.getAbsolutePath())) {
            return true;
        }

        boolean result = false;

        if (!to.exists()) {
            if (to.getParentFile().mkdirs()) {
                try {
                    to.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            FileInputStream fis = new FileInputStream(file);
            FileOutputStream fos = new FileOutputStream(to);

            // The stream overload closes both streams.
            result = copyDocumentFile(fis, fos);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns false for a null stream. Any non-null stream is closed whatever the outcome. The
     * loop stops at end of stream, where read returns -1.
     */
    private  boolean copyDocumentFile(InputStream is, OutputStream os) {
        try {
            if (is == null || os == null) return false;

            // Copies in 8 KB chunks.
            byte[] buf = new byte[8192];
            int len;

            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }

            // Closing inside the try turns a failed close into a false result. The second close in
            // finally has no effect on an already closed stream.
            is.close();
            os.close();
            return true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }

        return false;
    }

    /**
     * Logs instead of throwing, so cleanup in a finally block cannot replace the method's result.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checked on each call, so a folder deleted by removeAllFiles is recreated before the next
     * write.
     */
    private File getCaltavioDir() {
        File dir = new File(mAPP.getFilesDir(), CALTAVIO_FILES_DIR);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }
}
