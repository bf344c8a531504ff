package org.caltavio.android.controllers;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.caltavio.android.components.http.DefaultCaltavioAPI;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.components.socket.SocketAPI;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.components.sync.Synchronizer_;
import org.caltavio.backend.BackendServer;
import org.caltavio.data.local.objectbox.android.BoxStoreFactory;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The native app as the core tests run it, for test classes marked @LazyApplication(ON): the
 * app's bean singletons of an earlier test are dropped, the backend stand-in is started, then the
 * Application Caltavio_ is created and its URL settings pointed at the stand-in (nothing in
 * onCreate reads them).
 */
public final class CoreApp {

    private static final String[] SINGLETONS = {
            "components.analytics.DefaultAnalytics_", "components.data.CommunityManager_", "components.data.ConflictItemDAO_",
            "components.data.ContentElementContext_", "components.data.ContentElementDAO_", "components.data.FileOpenDAO_",
            "components.data.FolderContentDAO_", "components.data.FolderDAO_", "components.data.PendingSyncItemDAO_",
            "components.http.DefaultCaltavioAPI_", "components.socket.SocketAPI_", "components.sync.SyncDocumentDownloader_",
            "components.sync.SyncProfiler_", "components.sync.Synchronizer_"};

    public final BackendServer server;
    public final Caltavio app;

    public CoreApp() {
        resetSingletons();
        server = startBackend();
        app = createApplication();
        app.baseURLManager().changeBaseUrl(server.baseUrl());
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("caltavio.preference.api.socket_url", server.socketUrl())
                .putString("caltavio.preference.web.base_url", server.baseUrl())
                .commit();
    }

    /** The backend stand-in on free ports of 127.0.0.1, with its starting data. */
    public static BackendServer startBackend() {
        try {
            return BackendServer.start(0, Paths.get(System.getProperty("basedir", "."), "stubs/backend/data.json"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sugar finds its tables by listing the class-path folders whose names hold "classes" or
     * "bin"; on the JVM the jar of jackson-databind (the backend's) matches and breaks the
     * listing, so only real folders are shown while the app starts.
     */
    private static Caltavio createApplication() {
        Thread thread = Thread.currentThread();
        ClassLoader original = thread.getContextClassLoader();
        thread.setContextClassLoader(new ClassLoader(original) {
            @Override
            public java.util.Enumeration<java.net.URL> getResources(String name) throws java.io.IOException {
                java.util.List<java.net.URL> urls = java.util.Collections.list(super.getResources(name));
                if (name.isEmpty()) urls.removeIf(u -> !"file".equals(u.getProtocol()));
                return java.util.Collections.enumeration(urls);
            }
        });
        try {
            return (Caltavio) RuntimeEnvironment.getApplication();
        } finally {
            thread.setContextClassLoader(original);
        }
    }

    public DefaultCaltavioAPI api() {
        return DefaultCaltavioAPI_.getInstance_(app);
    }

    /** Logs in as the login screen does: the token, then the profile. */
    public CoreApp signIn(String username, String password) {
        app.saveUserCredentials(call(h -> api().oauth(username, password, h)).toString());
        app.saveUserStatus(call(h -> api().profile(h)).toString());
        return this;
    }

    /** Runs a full sync now and waits for its end. */
    public void sync() {
        sync(() -> Synchronizer_.getInstance_(app).sync(true));
    }

    /** Starts a sync with the given call and waits for its end. */
    public void sync(Runnable start) {
        Synchronizer synchronizer = Synchronizer_.getInstance_(app);
        java.util.concurrent.atomic.AtomicBoolean finished = new java.util.concurrent.atomic.AtomicBoolean();
        Synchronizer.SynchronizationListener listener = new Synchronizer.SynchronizationListener() {
            @Override
            public void onSyncFinished() {
                finished.set(true);
            }

            @Override
            public void onUploadFinished(org.caltavio.android.models.LegacyDocument item) {
            }
        };
        synchronizer.registerListener(listener);
        idleUntil(() -> !synchronizer.isSyncing());
        start.run();
        idleUntil(() -> finished.get() && !synchronizer.isSyncing());
        synchronizer.unregisterListener(listener);
    }

    public void stop() {
        resetSingletons();
        server.stop();
        BoxStoreFactory.INSTANCE.getBoxStore().close();
    }

    /**
     * Turns the main looper until the condition holds (10 s at most). The looper's clock is moved
     * on with the wall clock, so delayed posts run too.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs one API request and returns its answer; fails on an error answer. */
    public static JSONObject call(Consumer<DefaultCaltavioResponseHandler> request) {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        request.accept(new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                result.set(response);
            }

            @Override
            public void onError(int statusCode, JSONObject response) {
                error.set(statusCode + " " + response);
            }
        });
        idleUntil(() -> result.get() != null || error.get() != null);
        if (error.get() != null) {
            throw new AssertionError("backend answered " + error.get());
        }
        return result.get();
    }

    /** Drops the bean singletons (and stops the socket and request queue they hold) and Picasso's. */
    private static void resetSingletons() {
        try {
            Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (String name : SINGLETONS) {
            try {
                Class<?> c = Class.forName("org.caltavio.android." + name);
                for (Field f : c.getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                        f.setAccessible(true);
                        Object old = f.get(null);
                        if (old instanceof SocketAPI) ((SocketAPI) old).disconnect();
                        if (old instanceof DefaultCaltavioAPI) {
                            Field queue = DefaultCaltavioAPI.class.getDeclaredField("mQueue");
                            queue.setAccessible(true);
                            ((com.android.volley.RequestQueue) queue.get(old)).stop();
                        }
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}
