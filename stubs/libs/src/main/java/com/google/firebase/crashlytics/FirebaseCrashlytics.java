// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase talks to Google's
// servers, which a run here must not reach): reports go to the device log (tag "FirebaseCrashlytics")
// instead. Each non-fatal report carries the user id and the recent log lines. While collection is
// off, reports are held until sendUnsentReports().
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final int MAX_LOG_LINES = 64;
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Deque<String> mLog = new ArrayDeque<>();
    private final List<String> mUnsent = new ArrayList<>();
    private boolean mCollectionEnabled = true;
    private String mUserId = "";

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    public synchronized void setUserId(String identifier) {
        mUserId = identifier == null ? "" : identifier;
    }

    /** Kept (the last 64 lines) to go with the next report. */
    public synchronized void log(String message) {
        if (mLog.size() == MAX_LOG_LINES) {
            mLog.removeFirst();
        }
        mLog.addLast(message);
    }

    public synchronized void recordException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        String report = "Non-fatal for user '" + mUserId + "': " + Log.getStackTraceString(throwable)
                + "\nLog:\n" + String.join("\n", mLog);
        if (mCollectionEnabled) {
            Log.w(TAG, report);
        } else {
            mUnsent.add(report);
        }
    }

    public synchronized void sendUnsentReports() {
        for (String report : mUnsent) {
            Log.w(TAG, report);
        }
        mUnsent.clear();
    }
}
