package org.caltavio.android.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import org.caltavio.android.components.data.LazySingletons;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.ui.main.MainActivity;
import org.caltavio.backend.BackendServer;

/**
 * The native app as the UI tests start it: the backend stand-in on 127.0.0.1, the app's URL
 * preferences pointed at it, the Application Robolectric created (Caltavio_) and its launcher.
 */
public final class NativeApp implements AutoCloseable {

    public final BackendServer backend;

    public NativeApp() throws IOException {
        backend = BackendServer.start(0, null);
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("caltavio.preference.api.base_url", backend.baseUrl())
                .putString("caltavio.preference.api.socket_url", backend.socketUrl())
                .putString("caltavio.preference.web.base_url", backend.baseUrl())
                .commit();
        online();
    }

    /** The device has a validated Wi-Fi network, as the app's connectivity check requires. */
    private void online() {
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(network, capabilities);
        }
    }

    public Caltavio app() {
        return (Caltavio) RuntimeEnvironment.getApplication();
    }

    /** Logs in as the welcome screen does: token, then the profile the routing reads. */
    public void login(String username, String password) {
        final boolean[] done = new boolean[1];
        new LazySingletons(app()).getAPI().oauth(username, password, new DefaultCaltavioResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                app().saveUserCredentials(response.toString());
                new LazySingletons(app()).getAPI().profile(new DefaultCaltavioResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject profile) {
                        app().saveUserStatus(profile.toString());
                        done[0] = true;
                    }
                });
            }
        });
        waitFor(() -> done[0]);
    }

    public ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric creates an Application per test in one process, but the app's singletons (the
     * AndroidAnnotations beans, Foreground, Picasso's) live as long as the process; they are
     * dropped here so the next test's Application makes its own.
     */
    @Override
    public void close() throws Exception {
        backend.stop();
        clearStatic(Picasso.class, "singleton");
        for (String name : ShadowMultiDexHelper.getAllClasses(app())) {
            if (name.startsWith("org.caltavio.android.") && (name.endsWith("_") || name.endsWith(".Foreground"))) {
                Class<?> type = Class.forName(name, false, NativeApp.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && field.getType() == type) {
                        clearStatic(type, field.getName());
                    }
                }
            }
        }
    }

    private static void clearStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
