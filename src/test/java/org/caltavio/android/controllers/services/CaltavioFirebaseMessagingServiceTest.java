/*
 * Robolectric tests of the push service for a signed-in user; setUp creates a new service instance
 * for each test. A new token must start RegistrationIntentService_, and running that service must
 * register a device for user 1 on the test backend. A chat-message payload must produce exactly
 * one notification.
 */
package org.caltavio.android.controllers.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.controllers.activities.LegacyScreens;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class CaltavioFirebaseMessagingServiceTest {

    private CoreApp core;
    private CaltavioFirebaseMessagingService push;

    @Before
    public void setUp() {
        core = LegacyScreens.signIn("anna@example.org", "anna-pass");
        push = Robolectric.buildService(CaltavioFirebaseMessagingService.class).create().get();
    }

    @After
    public void tearDown() {
        core.stop();
    }

    @Test
    public void newTokenIsRegisteredWithTheBackend() {
        // The test checks which service is started, not what becomes of the token value.
        push.onNewToken("ignored");
        Intent started = shadowOf(core.app).getNextStartedService();
        assertEquals(RegistrationIntentService_.class.getName(), started.getComponent().getClassName());

        // The started intent is replayed into a service controller; startCommand takes flags 0 and
        // start id 1.
        Robolectric.buildService(RegistrationIntentService_.class, started).create().startCommand(0, 1);
        CoreApp.idleUntil(() -> core.server.devices().stream().anyMatch(d -> "1".equals(d.get("user_id"))));
        // The first device in the server's list is read, so the source check relies on the list
        // holding only this registration.
        Map<String, String> device = core.server.devices().get(0);
        assertEquals("api", device.get("source"));
    }

    @Test
    public void chatMessageInTheBackgroundIsNotified() {
        // Only this test connects chats, before the message arrives.
        LegacyScreens.connectChats(core);
        Bundle data = new Bundle();
        data.putString("type", "chat_message:new");
        data.putString("chat_id", "c-anna-ben");
        data.putString("name", "Ben Koch");
        data.putString("message", "Are you around?");
        // The payload is a plain Bundle with the keys type, chat_id, name and message, wrapped in
        // a RemoteMessage.
        push.onMessageReceived(new RemoteMessage(data));

        NotificationManager notifications = (NotificationManager) core.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait requires exactly one notification, so a duplicate would keep it from passing.
        CoreApp.idleUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
    }
}
