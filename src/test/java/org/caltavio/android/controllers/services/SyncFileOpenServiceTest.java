/*
 * Robolectric test of the file-open upload on a Wi-Fi connection. It saves three opens under the
 * app's current request id, then starts SyncFileOpenService_. It waits until the DAO is empty and
 * the request id no longer appears in the stored requests preference. Finally it checks the counts
 * per uuid that the test server received. The session comes from new CoreApp().signIn rather than
 * LegacyScreens.
 */
package org.caltavio.android.controllers.services;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import org.caltavio.android.components.data.FileOpenDAO;
import org.caltavio.android.components.data.FileOpenDAO_;
import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.models.LegacyFileOpen;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SyncFileOpenServiceTest {

    private CoreApp core;

    @Before
    public void setUp() {
        core = new CoreApp().signIn("anna@example.org", "anna-pass");
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void fileOpensAreSentOnWifiAndDroppedOnceTheServerConfirms() {
        ConnectivityManager cm = (ConnectivityManager) core.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to a connected Wi-Fi network, ahead of the service start.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // All three opens use the request id the app currently hands out, and the final wait looks
        // for that id.
        String requestId = core.app.getCurrentFileOpenRequestId();
        FileOpenDAO opens = FileOpenDAO_.getInstance_(core.app);
        // every open is kept, also a second one of the same file
        opens.save(new LegacyFileOpen("d-ecg", requestId));
        opens.save(new LegacyFileOpen("d-ecg", requestId));
        opens.save(new LegacyFileOpen("a-sepsis", requestId));
        // The duplicate d-ecg save is kept, so the count is 2 + 1 = 3.
        assertEquals(3, opens.count());

        Robolectric.buildService(SyncFileOpenService_.class, new Intent(core.app, SyncFileOpenService_.class))
                .create().startCommand(0, 1);

        // the opens leave the database for a stored request body, which goes once the server echoes its id
        CoreApp.idleUntil(() -> opens.count() == 0 && !PreferenceManager.getDefaultSharedPreferences(core.app)
                .getString("caltavio.preferences.analytics.file_open.requests", "").contains(requestId));
        assertEquals(0, opens.count());
        // The two d-ecg opens are reported as a count of 2 and the single a-sepsis open as 1.
        assertEquals(Map.of("d-ecg", 2, "a-sepsis", 1), core.server.fileOpens(1));
    }
}
