/*
 * Tests that push messages from `FCMPushService` become notifications, and that tapping one opens
 * the right page. Before each test the notification permission is granted and the shadow
 * `NotificationManager` is kept. `receive` hands a data bundle to a freshly set-up service and
 * polls until a notification appears under the bundle's "id". Each tap is replayed by starting
 * `MainActivity` with the saved intent of the notification's `contentIntent`, then checking which
 * backend path the `WebView` loaded.
 */
package org.caltavio.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.caltavio.android.CaltavioApp;
import org.caltavio.android.presentation.ShellRule;
import org.caltavio.android.presentation.activity.MainActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = CaltavioApp.class)
public class FCMPushServiceTest {
    @Rule
    public final ShellRule shell = new ShellRule();

    private ShadowNotificationManager notifications;

    @Before
    public void grant() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before any push arrives, so posting is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Notification receive(Bundle data) throws InterruptedException {
        Robolectric.setupService(FCMPushService.class).onMessageReceived(new RemoteMessage(data));
        // The notification id comes from the bundle's "id" string, for example "3" gives 3. A
        // missing or non-numeric id throws `NumberFormatException`.
        int id = Integer.parseInt(data.getString("id"));
        // The notification may be posted after `onMessageReceived` returns, so the test polls for
        // it.
        ShellRule.idleUntil(() -> notifications.getNotification(id) != null);
        return notifications.getNotification(id);
    }

    @Test
    public void pushIsShownAndItsTapOpensTheDeepLink() throws Exception {
        Bundle data = new Bundle();
        data.putString("type", "chat_message:new");
        data.putString("id", "3");
        data.putString("chat_id", "7");
        data.putString("name", "Ada");
        data.putString("message", "Hello");
        // An 8×8 PNG written to a temporary file supplies the avatar through a file URI, so the
        // large icon can be set without the network.
        File avatar = File.createTempFile("avatar", ".png");
        avatar.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", avatar);
        data.putString("avatar_url", Uri.fromFile(avatar).toString());

        Notification notification = receive(data);

        assertEquals("Ada", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertNotNull(notification.getLargeIcon());
        MainActivity activity = ShellRule.start(shadowOf(notification.contentIntent).getSavedIntent());
        // The "chat_id" value 7 becomes the page "/chats/7" on the backend.
        assertEquals(shell.base() + "/chats/7", shadowOf(ShellRule.webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void eachNotificationOpensItsOwnPushPage() throws Exception {
        Bundle request = new Bundle();
        request.putString("type", "contact:requested");
        request.putString("id", "5");
        request.putString("user_id", "88");
        Notification first = receive(request);
        Bundle link = new Bundle();
        link.putString("type", "navigation:link");
        link.putString("id", "6");
        link.putString("link", "https://app.example/contents/77");
        // Both notifications are posted before either is opened, so each tap intent must keep its
        // own target.
        Notification second = receive(link);

        MainActivity activity = ShellRule.start(shadowOf(first.contentIntent).getSavedIntent());
        // "user_id" 88 becomes "/users/88".
        assertEquals(shell.base() + "/users/88", shadowOf(ShellRule.webView(activity)).getLastLoadedUrl());
        activity = ShellRule.start(shadowOf(second.contentIntent).getSavedIntent());
        // The link's host is replaced by the backend's, and only the path "/contents/77" is kept.
        assertEquals(shell.base() + "/contents/77", shadowOf(ShellRule.webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void pushWithoutImageIsShownToo() throws Exception {
        // This push has no "avatar_url"; its "title" value becomes the notification title.
        Bundle data = new Bundle();
        data.putString("type", "navigation:link");
        data.putString("id", "4");
        data.putString("link", "https://app.example/contents/9");
        data.putString("title", "New file");

        assertEquals("New file", receive(data).extras.getString(NotificationCompat.EXTRA_TITLE));
    }
}
