/*
 * Robolectric test of syncing when a network becomes available. It stores a last-sync time two
 * hours old and brings a screen to the foreground. It waits until network callbacks are
 * registered, then calls onAvailable on each one. It passes once the stored last-sync time has
 * moved past the old value.
 */
package org.caltavio.android.controllers.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.controllers.activities.LegacyScreens;
import org.caltavio.android.controllers.activities.TOSActivity_;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetwork;

import static org.robolectric.Shadows.shadowOf;

@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class SyncOnConnectionAvailableMonitorTest {

    /**
     * Preference key holding the last sync time in milliseconds, written here and polled at the
     * end.
     */
    private static final String LAST_SYNC = "caltavio.preferences.sync.last";

    private CoreApp core;

    @Before
    public void setUp() {
        core = LegacyScreens.start().signIn("anna@example.org", "anna-pass");
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void outdatedDataIsSyncedWhenANetworkComesBackInTheForeground() {
        // 2 × 60 × 60 × 1000 = 7,200,000 ms before now.
        long twoHoursAgo = System.currentTimeMillis() - 2 * 60 * 60 * 1000L;
        // commit writes synchronously, so the old time is stored before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(core.app).edit().putLong(LAST_SYNC, twoHoursAgo).commit();
        // The terms screen is only set up, never clicked, so it serves to put the app in the
        // foreground.
        Robolectric.buildActivity(TOSActivity_.class, TOSActivity_.intent(core.app).get()).setup();

        // Coming to the foreground starts watching the networks, a moment later.
        ConnectivityManager connectivity = (ConnectivityManager) core.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        CoreApp.idleUntil(() -> {
            // Each poll advances 50 ms, so a delayed registration gets a chance to run between
            // checks.
            LegacyScreens.idleFor(50);
            return !shadowOf(connectivity).getNetworkCallbacks().isEmpty();
        });
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // Every registered callback receives onAvailable with one shadow network.
            callback.onAvailable(ShadowNetwork.newInstance(7));
        }
        // The sync is set for half a minute later.
        CoreApp.idleUntil(() -> {
            // Each poll advances 1000 ms, so about thirty polls cover the half-minute delay noted
            // above.
            LegacyScreens.idleFor(1000);
            // With the default 0, the check passes only once a sync has stored a time later than
            // the old one.
            return PreferenceManager.getDefaultSharedPreferences(core.app).getLong(LAST_SYNC, 0) > twoHoursAgo;
        });
    }
}
