package org.caltavio.android.controllers;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import org.caltavio.android.components.socket.SocketAPI_;
import org.caltavio.android.controllers.services.SyncFileOpenService_;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CaltavioTest {

    private CoreApp core;

    @Before
    public void setUp() {
        core = new CoreApp();
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void startBuildsTheGraphAndForegroundCycleStartsAndStopsSocketAndSync() {
        assertTrue(Caltavio_.getInstance() == core.app);
        assertNotNull(Caltavio.getAppComponent().dataComponent());
        NotificationManager nm = (NotificationManager) core.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(3, nm.getNotificationChannels().size());

        core.signIn("anna@example.org", "anna-pass");
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        CoreApp.idleUntil(() -> SocketAPI_.getInstance_(core.app).isConnected());
        assertEquals(SyncFileOpenService_.class.getName(),
                shadowOf(core.app).getNextStartedService().getComponent().getClassName());

        screen.pause();
        CoreApp.idleUntil(() -> !SocketAPI_.getInstance_(core.app).isConnected());
        assertTrue(!core.app.isForeground());

        screen.resume();
        CoreApp.idleUntil(() -> SocketAPI_.getInstance_(core.app).isConnected());
    }
}
