package org.caltavio.android.controllers.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.caltavio.android.components.data.CommunityManager_;
import org.caltavio.android.components.data.ContactsDAO_;
import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.components.socket.SocketAPI_;
import org.caltavio.android.controllers.CoreApp;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The native app as the legacy screens' tests run it (test classes marked @LazyApplication(ON)):
 * the core tests' CoreApp, signed in, with the library synced and, for the chats, the socket
 * connected and the contacts and chats loaded as after the socket's connect.
 */
public final class LegacyScreens {

    private LegacyScreens() {
    }

    /** The app not signed in. Caltavio's onCreate sets Picasso's process-wide singleton, which an earlier test's app set already. */
    public static CoreApp start() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return new CoreApp();
    }

    public static CoreApp signIn(String username, String password) {
        CoreApp core = start().signIn(username, password);
        core.sync();
        return core;
    }

    public static void connectChats(CoreApp core) {
        CommunityManager_.getInstance_(core.app).setup();
        SocketAPI_.getInstance_(core.app).connect();
        CommunityManager_.getInstance_(core.app).loadRemoteContactsAndConversations();
        CoreApp.idleUntil(() -> SocketAPI_.getInstance_(core.app).isConnected()
                && !CommunityManager_.getInstance_(core.app).isLoadingConversations()
                && ConversationDAO_.getInstance_(core.app).findById("c-ward-team") != null
                && ContactsDAO_.getInstance_(core.app).findById("3") != null);
    }

    /** The class names of the services started so far (and not yet taken). */
    public static List<String> startedServices(Application app) {
        List<String> names = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /** Lets the main looper's clock run on, for work the app posts with a delay. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the row at the position of a list on screen. */
    static void clickRow(RecyclerView list, int position) {
        CoreApp.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
