/*
 * Tests that a chat-message push becomes a system notification showing the message text. This
 * holds both for a known chat and for a chat id the server does not know. push signs in, grants
 * the notification permission, passes a push bundle to the handler, and returns the
 * NotificationManager. The tests poll its Robolectric shadow until one notification is posted.
 */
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
        NotificationManager nm = push("c-anna-ben");
        // Exactly one notification must be posted. idleUntil keeps turning the looper until it is.
        CoreApp.idleUntil(() -> shadowOf(nm).size() == 1);
        assertEquals("Ward round moved to 9", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void pushForAChatTheServerCannotReturnIsShownFromThePush() {
        // the chat is not stored yet and fetching it fails (the server knows no such chat)
        NotificationManager nm = push("c-gone");
        CoreApp.idleUntil(() -> shadowOf(nm).size() == 1);
        assertEquals("Ward round moved to 9", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
    }

    private NotificationManager push(String chatId) {
        core.signIn("anna@example.org", "anna-pass");
        // Granted before the push so the handler is allowed to post the notification.
        shadowOf(core.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Bundle push = new Bundle();
        // The push payload the handler reads. chat_id selects the chat, and message becomes the
        // notification text.
        push.putString("type", "chat_message:new");
        push.putString("chat_id", chatId);
        push.putString("name", "Ben Koch");
        push.putString("message", "Ward round moved to 9");
        push.putString("user_id", "2");
        NotificationHandler_.getInstance_(core.app).handleNotification(push);
        return (NotificationManager) core.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
