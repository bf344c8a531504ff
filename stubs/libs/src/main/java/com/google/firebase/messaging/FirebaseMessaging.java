// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging talks to
// Google's servers, which a run here must not reach): the registration token is made on this device
// the first time it is asked for (an installation id and a random secret) and kept in the app's
// preferences, so it stays the same for the install. Returned as a play-services Task.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String PREFS = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";
    private final SecureRandom mRandom = new SecureRandom();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        try {
            return Tasks.forResult(token(FirebaseApp.getInstance().getApplicationContext()));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    private synchronized String token(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] fid = new byte[17];
            mRandom.nextBytes(fid);
            fid[0] = (byte) (0x70 | (fid[0] & 0x0f)); // installation ids start with the bits 0111
            byte[] secret = new byte[105];
            mRandom.nextBytes(secret);
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            token = Base64.encodeToString(fid, flags).substring(0, 22) + ":" + Base64.encodeToString(secret, flags);
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
