// Stand-in for com.google.firebase.FirebaseApp (Firebase talks to Google's servers, which a run here
// must not reach): holds the application context the other Firebase stand-ins work with. As the
// library's start-up provider does, the default app is made from the running Application when the
// code has not initialised it.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp sDefault;
    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sDefault == null || sDefault.mContext != app) {
            sDefault = new FirebaseApp(app);
        }
        return sDefault;
    }

    public static synchronized FirebaseApp getInstance() {
        Context running = runningApplication();
        if (running != null && (sDefault == null || sDefault.mContext != running)) {
            sDefault = new FirebaseApp(running);
        }
        if (sDefault == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return sDefault;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    private static Context runningApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
