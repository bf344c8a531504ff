/*
 * Reports app usage to Firebase Analytics: a screen view on each activity resume, a
 * free-disk-space reading at most once per calendar day, content creation, searches, item
 * selections, and interactions per minute during long syncs. init must run first, because the
 * tracking methods log through the FirebaseAnalytics it stores. init hooks the foreground listener
 * and the activity lifecycle callbacks. Going to background schedules a delayed closed event for
 * the last screen name, and coming back to foreground cancels it if it is still pending. Resumes
 * also raise a shared interaction counter that trackSyncInteractions turns into a per-minute rate.
 */
package org.caltavio.android.components.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.eltador.android.common.analytics.api.Analytics;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.utils.Foreground;
import org.caltavio.android.utils.Utils;

@EBean
public class DefaultAnalytics implements Analytics {

    private static final String TAG = DefaultAnalytics.class.getSimpleName();

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Weak so the tracker never keeps a destroyed activity alive; it is set on each resume and
     * cleared when that same activity is destroyed.
     */
    private WeakReference<Activity> mCurrentActivity;
    /**
     * The last scheduled close-event task, kept so that a return to foreground can cancel it.
     */
    private TrackLastScreenRunnable mTrackLastScreenRunnable;

    @RootContext
    Caltavio mAPP;

    private static final String CATEGORY_CONTENT = "content";
    private static final String CATEGORY_APP = "app";
    private static final String CATEGORY_INTERACTIONS = "interactions";

    private static final String ACTION_CREATED = "created";
    private static final String ACTION_CLOSED = "closed";
    private static final String ACTION_DISKSPACE = "diskspace";
    private static final String ACTION_DURINGSYNC = "duringsync";

    /**
     * Created lazily on the first foreground or background change; new Handler() binds to the
     * Looper of the thread making that call.
     */
    private Handler mHandler;

    /**
     * Counts activity resumes and explicit increments since the last reset; trackSyncInteractions
     * reads it but does not clear it.
     */
    private int mInteractionsDuringSync;


    public void init(FirebaseAnalytics firebaseAnalytics) {

        // The guard makes init idempotent: a second call keeps the first FirebaseAnalytics and
        // does not register the listeners again.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = firebaseAnalytics;

            // Runs after the assignment because trackFreeSpace logs through mFirebaseAnalytics.
            trackFreeSpace();

            Foreground.get(mAPP).addListener(new Foreground.Listener() {
                @Override
                public void onBecameForeground() {

                    if (mHandler == null)
                        mHandler = new Handler();

                    // Cancels a close event scheduled less than 5 seconds earlier, so a short trip
                    // to the background is not reported.
                    if (mTrackLastScreenRunnable != null) {
                        mHandler.removeCallbacks(mTrackLastScreenRunnable);
                    }
                }

                @Override
                public void onBecameBackground() {

                    if (mHandler == null)
                        mHandler = new Handler();

                    String lastScreenName = Foreground.get(mAPP).getLastScreenName();

                    mTrackLastScreenRunnable = new TrackLastScreenRunnable(lastScreenName);
                    // The screen name is captured on going to background, and it is logged only if
                    // the app stays in background for 5000 ms.
                    mHandler.postDelayed(mTrackLastScreenRunnable, 5000);
                }
            });

            mAPP.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {

                    incrementInteractions();

                    mCurrentActivity = new WeakReference<>(activity);

                    track(activity.getClass().getSimpleName());
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                    if (mCurrentActivity != null) {
                        Activity ref = mCurrentActivity.get();
                        // Identity check: the reference is cleared only when the destroyed
                        // activity is the one last resumed; destroying an older activity leaves it
                        // set.
                        if (ref == activity) {
                            mCurrentActivity.clear();
                            mCurrentActivity = null;
                        }
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }
            });

            Log.d(TAG, "Caltavio analytics initialized");
        }
    }

    public void trackFreeSpace() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mAPP);

        String key = "analytics.diskspace.last_measurement";
        // The value is -1 when no measurement was stored, which DateUtils.isToday never treats as
        // today, so the first call logs.
        long lastMeasurement = sp.getLong(key, -1);

        if (!DateUtils.isToday(lastMeasurement)) {

            Bundle params = new Bundle();
            params.putLong(ACTION_DISKSPACE, Utils.freeDiskSpaceInBytes());

            // The free-space reading is sent on the APP_OPEN event under the diskspace parameter.
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, params);

            // Stores the current time so that later calls on the same calendar day skip logging.
            sp.edit().putLong(key, new Date().getTime()).apply();
        }
    }

    public void trackContentCreation(String name) {

        Bundle params = new Bundle();
        params.putString(ACTION_CREATED, name);

        mFirebaseAnalytics.logEvent(CATEGORY_CONTENT, params);
    }

    public void resetInteractions() {
        mInteractionsDuringSync = 0;
    }

    public void incrementInteractions() {
        mInteractionsDuringSync++;
    }

    public void trackSyncInteractions(long timeTakenMsec) {

        // Integer division: 5999 ms gives 5 and is skipped, so only syncs of at least 6000 ms are
        // reported.
        if (timeTakenMsec / 1000 > 5) {

            double timeTakenMin = timeTakenMsec / 1000. / 60.;

            // Example: 6 interactions over 12000 ms is 0.2 minutes, giving 30 per minute.
            double interactionsPerMin = Math.round(mInteractionsDuringSync / timeTakenMin);

            Bundle params = new Bundle();
            params.putLong(ACTION_DURINGSYNC, (long) interactionsPerMin);

            mFirebaseAnalytics.logEvent(CATEGORY_INTERACTIONS, params);

            Log.d(TAG, "tracking interactions for sync longer that 5 secs: " + interactionsPerMin);
        }
    }

    public void trackSearchInteraction(String searchTerm) {

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchTerm);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, params);
    }

    @Override
    public void track(String activityClass) {

        // An unmapped name passes through unchanged, so the screen name falls back to the class
        // name.
        String trackableScreenname = ScreenMapper.mapToTrackableName(activityClass);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activityClass);
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, trackableScreenname);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);

        Log.d(TAG, "Track screen: " + trackableScreenname);
    }

    @Override
    public void trackItemSelection(String origin, String contentType, String itemId) {

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ORIGIN, origin);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, params);

        Log.d(TAG, "Track item selection, origin: " + origin + " contentType: " + contentType + " itemId: " + itemId);
    }

    private class TrackLastScreenRunnable implements Runnable {

        private String mLastScreen;

        public TrackLastScreenRunnable(String lastScreen) {
            mLastScreen = lastScreen;
        }

        @Override
        public void run() {

            // No event is logged when Foreground had no last screen name, whether null or empty.
            if (TextUtils.isEmpty(mLastScreen)) {
                return;
            }

            Log.d(TAG, "tracking last screen name: " + mLastScreen);

            Bundle params = new Bundle();
            params.putString(ACTION_CLOSED, mLastScreen);

            mFirebaseAnalytics.logEvent(CATEGORY_APP, params);
        }
    }
}
