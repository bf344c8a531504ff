/*
 * Splits one download across the AsyncTask threads: doInBackground fetches and stores the file and
 * reduces the outcome to one integer, and onPostExecute turns that integer into handler calls.
 * Only the first URL passed to execute is used.
 */
package org.caltavio.android.components.http;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.ICaltavioResponseHandler;

/**
 * Downloads one URL (with the app's auth headers) into the target file and reports
 * {"path": target} or the HTTP status (-1 without one) on the main thread. On failure the target
 * is deleted, so it is not mistaken for a finished download.
 */
public class DownloadFileTask extends AsyncTask<String, Void, Integer> {
    private static final String TAG = DownloadFileTask.class.getSimpleName();

    private final Caltavio mAPP;
    private final File mTarget;
    private final ICaltavioResponseHandler mHandler;

    public DownloadFileTask(Caltavio app, File target, ICaltavioResponseHandler handler) {
        mAPP = app;
        mTarget = target;
        mHandler = handler;
    }

    /**
     * Returns 200 on success, otherwise the failing status or -1.
     */
    @Override
    protected Integer doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // The auth headers come from the shared API instance, built with the app object as its
            // context.
            for (Map.Entry<String, String> header : DefaultCaltavioAPI_.getInstance_(mAPP).getAppAuthHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int status = connection.getResponseCode();
            // Any status outside 2xx is returned as it is, e.g. 302 / 100 = 3, so 302 is returned
            // and nothing is written.
            if (status / 100 != 2) {
                return status;
            }
            // Both streams are closed before 200 is returned, and any existing target file is
            // overwritten.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(mTarget)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            // Every 2xx becomes 200, e.g. 206, so the single check in onPostExecute covers all of
            // them.
            return 200;
        } catch (Exception e) {
            Log.w(TAG, "download failed: " + urls[0], e);
            // -1 also covers an I/O error in the middle of the copy after a 2xx status, which
            // leaves a partial file.
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (status != 200) {
            // Removes whatever part of the file was written.
            mTarget.delete();
            if (mHandler != null) {
                // No error body is kept, so errors is always null here.
                mHandler.onError(status, null);
            }
            return;
        }
        if (mHandler != null) {
            try {
                mHandler.onSuccess(new JSONObject().put("path", mTarget.getAbsolutePath()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
