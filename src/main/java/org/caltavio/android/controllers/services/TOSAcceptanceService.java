/*
 * Reports acceptance of the terms of service bundled in the app's assets to the server, retrying
 * until the server confirms. onCreate posts the foreground notification, picks the file name from
 * the tos asset folder and creates one worker thread, which onStartCommand starts. The worker
 * sends a request every five seconds until a success or an interrupt clears isRunning, then stops
 * the service. A success also records acceptance_transmitted in the default shared preferences.
 */
package org.caltavio.android.controllers.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;

import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.interfaces.ICaltavioAPI;

public class TOSAcceptanceService extends Service {

    private static final String TAG = "TOSAcceptanceService";
    ICaltavioAPI mAPI;

    private BackgroundWorker mBackgroundWorker;
    private String mTOSName = "";

    /**
     * Volatile because it is set and read on the worker thread, cleared from the response handler
     * and read in onStartCommand and onDestroy.
     */
    private volatile boolean isRunning = false;

    public static void startService(Context context) {
        ContextCompat.startForegroundService(context, TOSAcceptanceService_.intent(context).get());
    }


    @Override
    public void onCreate() {
        super.onCreate();
        startForeground();
        Log.d(TAG, "creating service");
        readTOSFileName();
        mBackgroundWorker = new BackgroundWorker(this);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "starting service");
        // Repeated start commands leave the running worker alone instead of starting it again.
        if (!isRunning && !mBackgroundWorker.isAlive()) {
            mBackgroundWorker.start();
        }
        // START_STICKY asks the system to recreate the service if its process is killed while it
        // is started.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "destroying service");
        // The worker is interrupted only while its loop runs; the interrupt ends its sleep and
        // then the loop.
        if (isRunning) {
            if (mBackgroundWorker != null) {
                mBackgroundWorker.interrupt();
            }
        }
        super.onDestroy();
    }

    private void readTOSFileName() {
        AssetManager am = getAssets();
        try {
            String[] files = am.list("tos");
            // The name is taken only when the folder holds exactly one file; with none, several,
            // or an IOException, mTOSName stays the empty string.
            if (files != null && files.length == 1) {
                mTOSName = files[0];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class BackgroundWorker extends Thread {

        private final static int DELAY_MS = 5000;
        private final Context mContext;

        public BackgroundWorker(Context context) {
            mContext = context;
        }

        @Override
        public void run() {
            super.run();
            Log.d(TAG, "Starting background worker thread");
            isRunning = true;
            // Retries the TOS acceptance request until it succeeds or the thread is interrupted
            while (isRunning) {
                Log.d(TAG, "submitting TOS request: " + mTOSName);
                // A new request is sent on each pass without waiting for the previous response, so
                // several may be in flight; the loop learns of success only through isRunning.
                mAPI.acceptTOS(mTOSName, new DefaultCaltavioResponseHandler(TAG) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        PreferenceManager.getDefaultSharedPreferences(mContext).edit().
                                putBoolean("caltavio.preferences.tos.acceptance_transmitted", true).
                                apply();

                        isRunning = false;
                    }

                    @Override
                    public void onError(int statusCode, JSONObject response) {
                        // Errors are only passed to the base handler; the loop keeps retrying
                        // after the delay.
                        super.onError(statusCode, response);
                    }
                });
                try {
                    Thread.sleep(DELAY_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    isRunning = false;
                }
            }
            // Stops the service once the loop ends, whether by success or by interruption.
            stopSelf();
        }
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
