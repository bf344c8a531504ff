/*
 * Tests how `WebViewFragment` handles links, file choosing, notification permission and the back
 * button. Before each test, `MainActivity` is started through `ShellRule` and its `WebView` is
 * kept. The tests then call the `WebView`'s clients and its "Android" JavaScript interface
 * directly through Robolectric shadows. Outcomes are read from started intents, the last loaded
 * URL, reload and go-back counts, and the current navigation destination.
 */
package org.caltavio.android.presentation.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.caltavio.android.CaltavioApp;
import org.caltavio.android.R;
import org.caltavio.android.presentation.ShellRule;
import org.caltavio.android.presentation.activity.MainActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = CaltavioApp.class)
public class WebViewFragmentTest {
    @Rule
    public final ShellRule shell = new ShellRule();

    private MainActivity activity;
    private WebView webView;

    @Before
    public void start() {
        activity = ShellRule.start(new Intent());
        webView = ShellRule.webView(activity);
    }

    /** Clicks a link in the page and returns the activity it started, or null. */
    private Intent click(String url) {
        // The method's return value is ignored. The outcome is read from the started intent, or
        // from the `WebView`'s last loaded URL.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, ShellRule.mainFrame(url));
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the next started activity removes it from the queue, so each click sees only what
        // it started itself.
        return shadowOf(activity).getNextStartedActivity();
    }

    private WebViewFragment.JavascriptBridge bridge() {
        // "Android" is the name under which the page reaches the bridge.
        return (WebViewFragment.JavascriptBridge) shadowOf(ShellRule.webView(activity)).getJavascriptInterface("Android");
    }

    @Test
    public void linksAreRouted() {
        // A PDF on the backend is handed to another app with the PDF MIME type instead of loading
        // in the `WebView`.
        Intent pdf = click(shell.base() + "/files/1/report.pdf");
        assertEquals("application/pdf", pdf.getType());
        assertEquals(Intent.ACTION_DIAL, click("tel:+4930123").getAction());
        assertEquals(Intent.ACTION_SENDTO, click("mailto:help@clinic.example").getAction());
        Intent tab = click("https://outside.example/page");
        assertEquals(Uri.parse("https://outside.example/page"), tab.getData());
        // A custom tab intent is recognised by its session extra.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        // A backend page starts nothing and loads in the `WebView` instead.
        assertNull(click(shell.base() + "/contacts"));
        assertEquals(shell.base() + "/contacts", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void outsidePageNamingTheWebAppOpensInACustomTab() {
        // The backend's URL appears only in the query string here.
        String outside = "https://outside.example/login?next=" + shell.base() + "/contacts";

        Intent tab = click(outside);

        assertEquals(Uri.parse(outside), tab.getData());
        // The `WebView` still shows the first load, so the outside page never loaded in it.
        assertEquals(shell.base(), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void chosenFileIsHandedToThePage() {
        Uri file = Uri.parse("content://files/1");
        // A one-slot array lets the lambda store the value it receives, since the lambda can only
        // capture effectively final locals.
        Uri[][] handed = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> handed[0] = value,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{"*/*"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
                });

        // The chooser is launched for a result. Delivering `RESULT_OK` with a file URI should hand
        // the page exactly that one URI.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));

        assertArrayEquals(new Uri[]{file}, handed[0]);
    }

    @Test
    public void pageAsksForNotificationsAndReloadsOnceGranted() {
        bridge().requestNotificationPermission();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The reload count is taken before the result arrives, so exactly one new reload is
        // expected.
        int reloads = shadowOf(webView).getReloadInvocations();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void pageTransitionPromptsOnceForNotifications() {
        // Progress is reported first, then the page signals a transition; the prompt page is
        // expected after that.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 10);
        bridge().pageTransition();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.page_prompt_allow, ShellRule.nav(activity).getCurrentDestination().getId());

        // After "not now" the app returns to `page_auth_start`, and a second transition must not
        // prompt again.
        activity.findViewById(R.id.btn_not_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        bridge().pageTransition();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.id.page_auth_start, ShellRule.nav(activity).getCurrentDestination().getId());
    }

    @Test
    public void backWalksThePageHistoryThenLeaves() {
        click(shell.base() + "/contacts");
        // This gives the shadow `WebView` a two-entry history, so there is a page to go back to.
        shadowOf(webView).pushEntryToHistory(shell.base());
        shadowOf(webView).pushEntryToHistory(shell.base() + "/contacts");

        // The first back press goes back in the page history rather than leaving.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // The second press finishes the activity instead of calling `goBack` again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
