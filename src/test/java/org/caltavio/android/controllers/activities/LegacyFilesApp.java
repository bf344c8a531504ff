package org.caltavio.android.controllers.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.components.sync.Synchronizer_;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.models.LegacyDocument;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The native app as the file screens' tests run it (classes marked @LazyApplication(ON)): the
 * core tests' app on the backend stand-in, with a signed-in user whose library is synced.
 */
final class LegacyFilesApp {

    private final CoreApp core;
    final Caltavio app;

    LegacyFilesApp() {
        // The generated background wrappers hand their failures to the default handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        core = new CoreApp();
        app = core.app;
    }

    /** Logs in as the login screen does and syncs the library down. */
    LegacyFilesApp signIn(String username, String password) {
        core.signIn(username, password);
        sync();
        return this;
    }

    /** Runs a sync now and waits for its end. */
    void sync() {
        Synchronizer synchronizer = Synchronizer_.getInstance_(app);
        AtomicBoolean finished = new AtomicBoolean();
        Synchronizer.SynchronizationListener listener = new Synchronizer.SynchronizationListener() {
            @Override
            public void onSyncFinished() {
                finished.set(true);
            }

            @Override
            public void onUploadFinished(LegacyDocument item) {
            }
        };
        synchronizer.registerListener(listener);
        synchronizer.sync(true);
        idleUntil(finished::get);
        synchronizer.unregisterListener(listener);
    }

    void stop() {
        core.stop();
        // The next test's application sets Picasso's singleton again.
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject call(Consumer<DefaultCaltavioResponseHandler> request) {
        return CoreApp.call(request);
    }

    static void idleUntil(BooleanSupplier condition) {
        CoreApp.idleUntil(condition);
    }

    /** The first view under root showing text, or null. */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the list row that shows text, once it is shown. */
    static void clickRow(RecyclerView list, String text) {
        idleUntil(() -> findText(list, text) != null);
        View row = findText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
    }
}
