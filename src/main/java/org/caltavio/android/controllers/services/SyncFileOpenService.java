/*
 * Packages the file-open records of the current analytics request into a stored JSON body and
 * uploads every stored body while Wi-Fi is available. onHandleIntent groups the records for the
 * app's current request id into one body and saves it into a map of request id to JSON string,
 * kept under a single shared-preferences key. It then clears the request id and deletes those
 * records from mDAO. A stored body leaves that map only when a server response names its
 * request_id, so bodies that are not uploaded stay for a later run.
 */
package org.caltavio.android.controllers.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.data.FileOpenDAO;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.models.LegacyFileOpen;
import org.caltavio.android.utils.Utils;

public class SyncFileOpenService extends IntentService {

    private static final String TAG = "SyncFileOpenService";

    Caltavio mCaltavio;

    FileOpenDAO mDAO;

    ICaltavioAPI mAPI;


    public SyncFileOpenService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "get current request id");
        String requestId = mCaltavio.getCurrentFileOpenRequestId();
        List<LegacyFileOpen> fileOpens = mDAO.findByRequestId(requestId);

        Log.d(TAG, "create request body");
        JSONObject body = createJson(requestId, fileOpens);
        Log.d(TAG, "save request body");
        // The body is stored before the records are deleted from mDAO, so the opens are kept as
        // JSON once they leave the database; bodies with no request id or empty contents are not
        // stored.
        saveFileOpenSyncRequest(body);

        Log.d(TAG, "remove request id from shared preferences");
        PreferenceManager.getDefaultSharedPreferences(this).edit().
                remove("caltavio.preferences.analytics.file_open.request_id").
                apply();

        Log.d(TAG, "removeAll file opens");
        mDAO.remove(fileOpens);

        Log.d(TAG, "submit requests for all stored bodies");
        Map<String, String> jsons = getFileOpenSyncRequests();
        // Without Wi-Fi nothing is sent; every stored body, including the one just saved, waits in
        // preferences for a later run.
        if (Utils.hasWiFi(this)) {
            for (String id : jsons.keySet()) {
                try {
                    // A stored string that is not valid JSON is printed and skipped, and it stays
                    // in the stored map.
                    JSONObject j = new JSONObject(jsons.get(id));
                    Log.d(TAG, "submitting: " + j.toString());
                    mAPI.usageStatistics(j, new DefaultCaltavioResponseHandler(TAG) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            // The response's request_id selects the stored body to drop; if the
                            // response lacks it, optString yields an empty string, which never
                            // matches a stored key.
                            String requestId = response.optString("request_id");
                            Log.d(TAG, "removing json " + requestId);
                            removeFileOpenSyncRequest(requestId);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The removeAll extra runs after the upload attempt and wipes every record in mDAO and
        // both preference keys, discarding unsent bodies too.
        if (intent != null && intent.getBooleanExtra("caltavio.extras.data.removeAll", false)) {
            Log.d(TAG, "removing all data");
            mDAO.removeAll();
            PreferenceManager.getDefaultSharedPreferences(this).edit().
                    remove("caltavio.preferences.analytics.file_open.request_id").
                    remove("caltavio.preferences.analytics.file_open.requests").
                    apply();
        }
    }

    /**
     * Groups open timestamps by file uuid, keeping list order within each file. For opens (A,100),
     * (B,200), (A,300) the body is {"request_id": id, "contents": {"A": {"open_dates": [100,300]},
     * "B": {"open_dates": [200]}}}; key order in contents follows the HashMap. A JSONException is
     * printed and the partly built body is returned.
     */
    private JSONObject createJson(String requestId, List<LegacyFileOpen> fileOpens) {
        Map<String, List<Long>> fileOpensMap = new HashMap<>();
        for (LegacyFileOpen fo : fileOpens) {
            List<Long> dates = fileOpensMap.get(fo.getUuid());
            if (dates == null)
                dates = new ArrayList<>();
            dates.add(fo.getOpenedAt());
            fileOpensMap.put(fo.getUuid(), dates);
        }

        JSONObject body = new JSONObject();
        try {
            body.put("request_id", requestId);

            JSONObject contents = new JSONObject();


            Set<String> uuids = fileOpensMap.keySet();
            for (String uuid : uuids) {
                JSONObject entry = new JSONObject();
                List<Long> openDates = fileOpensMap.get(uuid);

                JSONArray jDates = new JSONArray();
                for (long opendAt : openDates) {
                    jDates.put(opendAt);
                }

                entry.put("open_dates", jDates);
                contents.put(uuid, entry);
            }

            body.put("contents", contents);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body;
    }

    /**
     * Returns a new mutable map on each call: an absent or empty preference gives an empty map,
     * otherwise Gson parses the stored string-to-string object.
     */
    private Map<String, String> getFileOpenSyncRequests() {
        HashMap<String, String> requests;
        Context context = this;

        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("caltavio.preferences.analytics.file_open.requests", "");
        if (!TextUtils.isEmpty(json)) {
            Type typeOfHashMap = new TypeToken<HashMap<String, String>>() {
            }.getType();
            requests = new Gson().fromJson(json, typeOfHashMap);
        } else {
            requests = new HashMap<>();
        }
        return requests;
    }

    /**
     * A body whose request id is already stored replaces the earlier one.
     */
    private void saveFileOpenSyncRequest(JSONObject body) {
        String requestId = body.optString("request_id", "");
        if (!TextUtils.isEmpty(requestId) &&
                body.optJSONObject("contents") != null &&
                body.optJSONObject("contents").length() > 0) {

            Map<String, String> requests = getFileOpenSyncRequests();
            requests.put(requestId, body.toString());

            saveFileOpenSyncRequests(requests);
        }
    }

    /**
     * Each change reads, edits and rewrites the whole map; apply updates the in-memory preferences
     * at once and writes to disk in the background.
     */
    private void removeFileOpenSyncRequest(String requestId) {
        Map<String, String> requests = getFileOpenSyncRequests();
        requests.remove(requestId);
        saveFileOpenSyncRequests(requests);
    }

    private void saveFileOpenSyncRequests(Map<String, String> requests) {
        Context context = this;
        String json = new Gson().toJson(requests);
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putString("caltavio.preferences.analytics.file_open.requests", json).
                apply();
    }

    private void startForeground() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.notification_channel_id_main))
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText(getString(R.string.notification_background_service))
                .setCategory(NotificationCompat.CATEGORY_SERVICE);

        startForeground(Math.abs(-98822205), builder.build());
    }
}
