package org.caltavio.android.controllers.services;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Set;

import org.caltavio.android.components.notifications.NotificationHandler_;
import org.caltavio.android.controllers.Caltavio;

public class CaltavioFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "CaltavioFirebaseMessagingService";
    private Caltavio mAPP;

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        // mAPP is set only when the application object is a Caltavio; the callbacks below use it
        // without a null check.
        if (context instanceof Caltavio) {
            mAPP = (Caltavio)context;
        }
    }

    /**
     * Called when the messaging token is updated. Marks the push subscription as inactive
     * and starts the registration service to submit the new token.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        mAPP.setPNSubscriptionActive(false);
        RegistrationIntentService.startService(getApplicationContext());
    }

    /**
     * Called when message is received.
     *
     * @param message RemoteMessage object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // Built before the checks so the foreground log line can print the payload.
        Bundle payload = toBundle(message);

        // Messages reach the notification handler only when a user is logged in and the app is in
        // the background.
        if (!mAPP.hasUserCredentials()) {
            Log.w(TAG, "received a notification, but the user is not logged in, skipping...");
            return;
        }

        if (mAPP.isForeground()) {
            Log.i(TAG, "received a notification, but the app is in foreground, skipping... " + payload.toString());
            return;
        }

        NotificationHandler_.getInstance_(getApplicationContext()).handleNotification(payload);
    }


    /**
     * Copies only the data map. A null message or null data gives an empty Bundle, never null.
     */
    private Bundle toBundle(RemoteMessage message) {
        Bundle result = new Bundle();
        if (message != null) {
            Map<String, String> data = message.getData();
            if (data != null) {
                Set<String> keys = data.keySet();
                for (String key : keys) {
                    result.putString(key, data.get(key));
                }
            }
        }
        return result;
    }

}
