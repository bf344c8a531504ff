/*
 * A JUnit rule plus static helpers shared by the shell tests. `before` starts a `BackendServer`
 * and writes its base URL under `WebConfig.PREF_BASE_URL` in the default shared preferences, ahead
 * of any activity being built. `after` stops Koin and then the server. The static helpers build
 * and settle `MainActivity`, look up its `WebView` and `NavController`, poll the main looper, and
 * build a main-frame `WebResourceRequest` for driving the `WebViewClient` by hand.
 */
package org.caltavio.android.presentation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;

import org.caltavio.android.R;
import org.caltavio.android.presentation.activity.MainActivity;
import org.caltavio.backend.BackendServer;
import org.junit.rules.ExternalResource;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import config.WebConfig;

/**
 * Runs a shell test as the start command does: the backend stand-in on 127.0.0.1 with the web app
 * setting pointing at it; Koin is stopped afterwards, as CaltavioApp starts it for every test.
 */
public final class ShellRule extends ExternalResource {
    /**
     * Public so that tests can query what the server received, such as `devices()`.
     */
    public BackendServer backend;

    @Override
    protected void before() throws Throwable {
        backend = BackendServer.start(0, null);
        // `commit()` writes synchronously, so the URL is stored before a test builds
        // `MainActivity` and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(WebConfig.PREF_BASE_URL, backend.baseUrl()).commit();
    }

    @Override
    protected void after() {
        DefaultContextExtKt.stopKoin();
        backend.stop();
    }

    /**
     * The URL that tests compare the `WebView`'s loaded URLs against.
     */
    public String base() {
        return backend.baseUrl();
    }

    public static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs the work that setup posted to the main looper (the first load and
        // navigation) before the activity is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    public static NavController nav(MainActivity activity) {
        return NavHostFragment.findNavController(
                activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment));
    }

    /** Idles the main looper until done holds, for work that comes back from other threads. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The loop polls for at most 400 rounds of 25 ms, about 10 seconds. If `done` never holds
        // it returns without failing, and the caller's assertion reports the problem. The sleep
        // gives other threads time to post their results.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** A page's own (main-frame) navigation to url. */
    public static WebResourceRequest mainFrame(String url) {
        // The request is a GET with a user gesture, it is not a redirect, and it carries no
        // headers.
        return new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
