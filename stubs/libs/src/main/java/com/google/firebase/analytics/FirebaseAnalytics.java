// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase talks to Google's servers,
// which a run here must not reach): validates and keeps the logged events in memory, in order, so a
// run can read them with getLoggedEvents(). Events logged while collection is off are dropped.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private final Context mContext;
    private final List<LoggedEvent> mEvents = new ArrayList<>();
    private boolean mCollectionEnabled = true;

    private FirebaseAnalytics(Context context) {
        mContext = context;
    }

    /** One instance per application. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new FirebaseAnalytics(app);
        }
        return sInstance;
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    /**
     * Records the event with a copy of its parameters. As Firebase does, a name must be 1-40 letters,
     * digits or underscores starting with a letter, and not use a reserved prefix; others are dropped.
     */
    public synchronized void logEvent(String name, Bundle params) {
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")
                || name.startsWith("firebase_") || name.startsWith("google_") || name.startsWith("ga_")) {
            Log.e("FA", "Invalid event name, event dropped: " + name);
            return;
        }
        if (mCollectionEnabled) {
            mEvents.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    /** The events logged so far, oldest first. */
    public synchronized List<LoggedEvent> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(mEvents));
    }

    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static class Event {
        public static final String APP_OPEN = "app_open";
        public static final String SCREEN_VIEW = "screen_view";
        public static final String SEARCH = "search";
        public static final String SELECT_ITEM = "select_item";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String ORIGIN = "origin";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String SCREEN_NAME = "screen_name";
        public static final String SEARCH_TERM = "search_term";
    }
}
