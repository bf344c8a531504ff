package org.caltavio.android.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.controllers.CoreApp;
import org.caltavio.android.ui.main.MainActivity;
import org.caltavio.backend.BackendServer;

/**
 * The native app as the UI tests start it (test classes marked @LazyApplication(ON)): the backend
 * stand-in, the Application Caltavio_ with its URL settings pointed at it (CoreApp), a validated
 * network, and the launcher.
 */
public final class NativeApp implements AutoCloseable {

    public final CoreApp core = new CoreApp();
    public final BackendServer backend = core.server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    public NativeApp() {
        online();
    }

    public Caltavio app() {
        return core.app;
    }

    /** Logs in as the welcome screen does: token, then the profile the routing reads. */
    public void login(String username, String password) {
        core.signIn(username, password);
    }

    public ActivityController<MainActivity> launch() {
        return launch(MainActivity.class);
    }

    public <T extends Activity> ActivityController<T> launch(Class<T> type) {
        return launch(type, null);
    }

    public <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller;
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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * Closes the screens, lets the background loads they started end (they read the app's
     * database, which closes next), then stops the app's singletons and the backend.
     */
    @Override
    public void close() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        idle();
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Rx") && t.getState() == Thread.State.RUNNABLE));
        core.stop();
    }
}
