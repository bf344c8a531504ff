package org.caltavio.android.controllers.activities;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.components.sync.Synchronizer_;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.data.local.objectbox.android.BoxStoreFactory;
import org.caltavio.backend.BackendServer;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The native app as the file screens' tests run it: the Application Caltavio_ from the manifest,
 * its URL preferences pointed at the backend stand-in, and a signed-in user with a synced library.
 */
final class LegacyFilesApp {

    final Caltavio app = (Caltavio) RuntimeEnvironment.getApplication();
    final BackendServer server;

    LegacyFilesApp() {
        try {
            server = BackendServer.start(0, Paths.get(System.getProperty("basedir", "."), "stubs/backend/data.json"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        app.baseURLManager().changeBaseUrl(server.baseUrl());
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("caltavio.preference.api.socket_url", server.socketUrl())
                .putString("caltavio.preference.web.base_url", server.baseUrl())
                .commit();
    }

    /** Logs in as the backend's user, stores the profile as the login screen does, and syncs the library down. */
    LegacyFilesApp signIn(String username, String password) {
        app.saveUserCredentials(call(h -> DefaultCaltavioAPI_.getInstance_(app).oauth(username, password, h)).toString());
        app.saveUserStatus(call(h -> DefaultCaltavioAPI_.getInstance_(app).profile(h)).toString());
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
        server.stop();
        // Each test's application opens its own store.
        BoxStoreFactory.INSTANCE.getBoxStore().close();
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

    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs one backend request of the app's API and returns its answer. */
    static JSONObject call(java.util.function.Consumer<DefaultCaltavioResponseHandler> request) {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        AtomicReference<Integer> error = new AtomicReference<>();
        request.accept(new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                result.set(response);
            }

            @Override
            public void onError(int statusCode, JSONObject response) {
                error.set(statusCode);
            }
        });
        idleUntil(() -> result.get() != null || error.get() != null);
        if (error.get() != null) {
            throw new AssertionError("backend answered " + error.get());
        }
        return result.get();
    }
}
