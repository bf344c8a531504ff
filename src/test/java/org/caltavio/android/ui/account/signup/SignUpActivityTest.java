package org.caltavio.android.ui.account.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import org.caltavio.android.R;
import org.caltavio.android.ui.NativeApp;
import org.caltavio.android.ui.main.MainActivity;

/**
 * The sign-up web view: a guest opens the backend's form with the app's auth headers; the page
 * reports the new profile and closes through the "mb" bridge, and the app goes on to the tabs.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SignUpActivityTest {

    /**
     * Built fresh in setUp and closed in tearDown, so each test gets its own backend, app
     * singletons and activities.
     */
    private NativeApp nativeApp;

    @Before
    public void setUp() {
        nativeApp = new NativeApp();
    }

    @After
    public void tearDown() {
        nativeApp.close();
    }

    @Test
    public void guestSignsUpInTheWebViewAndGetsTheTabs() throws Exception {
        // The last check reads requiresSignUp on the profile this login stores, after the bridge
        // has replaced it.
        nativeApp.login("generated:guest-2", "guest-pass");
        SignUpActivity activity = nativeApp.launch(SignUpActivity.class).get();

        WebView webView = activity.findViewById(R.id.webview);
        // Robolectric's web view loads nothing, so the URL and headers it was given are read back
        // and replayed through request.
        String url = shadowOf(webView).getLastLoadedUrl();
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertEquals(nativeApp.backend.baseUrl() + "/sign_up", url);

        // what the page does: the form is posted, and the answer's script calls the bridge
        String form = request(url, headers, null);
        // The form's hidden ticket value, captured up to the next quote, must be posted back with
        // the fields.
        Matcher ticket = Pattern.compile("name=\"ticket\" value=\"([^\"]*)\"").matcher(form);
        assertTrue(ticket.find());
        String welcome = request(url, headers, "ticket=" + ticket.group(1)
                + "&first_name=Gina&last_name=Gast&email=gina%40example.org&password=gina-pass");
        // Group 1 is the quoted argument of the script's bridge call, quotes included; the lazy
        // match ends at the first quote followed by a closing parenthesis.
        Matcher profile = Pattern.compile("mb\\.profileUpdated\\((\".*?\")\\)").matcher(welcome);
        assertTrue(profile.find());
        Object bridge = shadowOf(webView).getJavascriptInterface("mb");
        // Wrapping the literal in brackets and parsing it as a JSON array undoes its escapes, so
        // "a\"b" comes out as a"b.
        call(bridge, "profileUpdated", new JSONArray("[" + profile.group(1) + "]").getString(0));
        call(bridge, "closeRegistrationView");
        // Lets work that the bridge calls posted to the main looper run before the checks.
        NativeApp.idle();

        assertFalse(nativeApp.app().getUserProfile().requiresSignUp());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * Invokes the first declared method with that name, in whatever order getDeclaredMethods
     * gives, so overloads are not told apart; setAccessible reaches methods of a non-public bridge
     * class.
     */
    private static void call(Object bridge, String name, Object... args) throws ReflectiveOperationException {
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(bridge, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Sends GET when form is null, and POST with the url-encoded body otherwise, since setDoOutput
     * switches HttpURLConnection to POST; an error status makes getInputStream throw, which fails
     * the test.
     */
    private static String request(String url, Map<String, String> headers, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        headers.forEach(connection::setRequestProperty);
        // Set after the copied headers, so it replaces any Accept among them.
        connection.setRequestProperty("Accept", "text/html");
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
