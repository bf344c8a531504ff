package org.caltavio.android.components.notifications;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import org.caltavio.android.controllers.CoreApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationHandlerTest {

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
    public void chatMessagePushBecomesANotificationWithTheMessage() {
        core.signIn("anna@example.org", "anna-pass");
        shadowOf(core.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager nm = (NotificationManager) core.app.getSystemService(Context.NOTIFICATION_SERVICE);

        Bundle push = new Bundle();
        push.putString("type", "chat_message:new");
        push.putString("chat_id", "c-anna-ben");
        push.putString("name", "Ben Koch");
        push.putString("message", "Ward round moved to 9");
        push.putString("user_id", "2");
        NotificationHandler_.getInstance_(core.app).handleNotification(push);

        CoreApp.idleUntil(() -> shadowOf(nm).size() == 1);
        assertEquals("Ward round moved to 9", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
    }
}
