/*
 * Fetches the current Firebase Cloud Messaging token and hands it to mAPI.subscribe, running as a
 * foreground IntentService. startService launches it with startForegroundService, onCreate posts
 * the ongoing notification, and onHandleIntent requests the token. The token reaches the server
 * later, from the task's completion listener, and only if the task succeeded with a non-empty
 * token.
 */
package org.caltavio.android.controllers.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;

import org.caltavio.android.R;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.ICaltavioAPI;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";

    Caltavio mAPP;

    ICaltavioAPI mAPI;

    public static void startService(Context context) {
        ContextCompat.startForegroundService(context, RegistrationIntentService_.intent(context).get());
    }

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A service launched through startForegroundService must call startForeground soon after
        // starting or the platform stops the app with an error, so this comes first in onCreate.
        startForeground();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        // Failed tasks and empty tokens are dropped without a log; nothing is sent
                        // and the subscription flag is left unchanged.
                        if (task.isComplete() && task.isSuccessful()) {
                            String token = task.getResult();
                            if (!TextUtils.isEmpty(token)) {
                                sendRegistrationToServer(token);
                            }

                        }
                    });
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Reached when getToken or addOnCompleteListener throws; the push subscription is then
            // recorded as inactive.
            mAPP.setPNSubscriptionActive(false);
        }
    }

    /**
     * Sends the FCM registration token to the server to subscribe to push notifications.
     */
    private void sendRegistrationToServer(String token) {
        mAPI.subscribe(token);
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
