/*
 * Application-wide foreground tracker driven by activity lifecycle callbacks, of which only resume
 * and pause do anything. A resume marks the app foreground at once and cancels any pending check.
 * A pause posts a delayed check on the main thread, which switches to background only if no resume
 * came in between. Listeners hear each transition once, and the simple class name of the last
 * resumed or paused activity is kept.
 */
package org.caltavio.android.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether any activity of the app is resumed. The app counts as gone to the background
 * only when no activity resumes within CHECK_DELAY after a pause, so moving between screens does
 * not toggle it.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = Foreground.class.getSimpleName();
    public static final long CHECK_DELAY = 500;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static Foreground instance;

    private Application mApplication;
    private boolean mForeground = false;
    private boolean mPaused = true;
    private String mLastScreenName;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so listeners may be added or removed while a notification loop runs.
     */
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private Runnable mCheck;

    /**
     * The first call for an application registers the tracker on it.
     */
    public static synchronized Foreground get(Context context) {
        // A new application context gets a new tracker registered on it.
        final Application application = (Application) context.getApplicationContext();
        if (instance == null || instance.mApplication != application) {
            instance = new Foreground();
            instance.mApplication = application;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public boolean isForeground() {
        return mForeground;
    }

    public String getLastScreenName() {
        return mLastScreenName;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mPaused = false;
        mLastScreenName = activity.getClass().getSimpleName();
        // Read before mForeground is set, so listeners hear onBecameForeground only on a change
        // from background to foreground.
        boolean wasBackground = !mForeground;
        mForeground = true;

        // A resume within CHECK_DELAY of a pause cancels that pause's check. For example, if A
        // pauses at 0 ms and B resumes at 200 ms, the check due at 500 ms never runs and no
        // listener is called.
        if (mCheck != null) {
            mHandler.removeCallbacks(mCheck);
            mCheck = null;
        }

        if (wasBackground) {
            Log.i(TAG, "went foreground");
            for (Listener l : mListeners) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mPaused = true;
        mLastScreenName = activity.getClass().getSimpleName();

        // At most one check is pending; a newer pause restarts the 500 ms wait.
        if (mCheck != null) {
            mHandler.removeCallbacks(mCheck);
        }
        mHandler.postDelayed(mCheck = () -> {
            mCheck = null;
            // Both flags must still hold when the delay ends. After a background notice
            // mForeground is false, so the notice is not repeated.
            if (mForeground && mPaused) {
                mForeground = false;
                Log.i(TAG, "went background");
                for (Listener l : mListeners) {
                    l.onBecameBackground();
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
