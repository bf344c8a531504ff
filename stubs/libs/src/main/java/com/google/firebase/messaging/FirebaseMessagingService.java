// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging talks
// to Google's servers, which a run here must not reach): the Service base the app's push services
// extend; a run hands a service a message with onMessageReceived(new RemoteMessage(bundle)).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
