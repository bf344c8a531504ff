/*
 * Tests the round trip to the no-network page and back. A host-lookup error for the main frame is
 * reported straight to the `WebViewClient`, which should navigate to `page_no_network`. Then every
 * registered network callback is told the network is back, with INTERNET, VALIDATED and Wi-Fi, and
 * the app should return to `page_auth_start`. The last assertion checks that returning leaves
 * exactly one `page_auth_start` entry on the back stack, not a second copy.
 */
package org.caltavio.android.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.caltavio.android.CaltavioApp;
import org.caltavio.android.R;
import org.caltavio.android.presentation.ShellRule;
import org.caltavio.android.presentation.activity.MainActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
@Config(application = CaltavioApp.class)
public class NoNetworkFragmentTest {
    @Rule
    public final ShellRule shell = new ShellRule();

    @Test
    public void noNetworkScreenGoesBackWhenTheNetworkReturns() throws Exception {
        MainActivity activity = ShellRule.start(new Intent());
        WebView webView = ShellRule.webView(activity);
        // The error belongs to a main-frame request for the backend's own base URL, the page the
        // shell loads first.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, ShellRule.mainFrame(shell.base()),
                new WebResourceError() {
                    public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
                    public CharSequence getDescription() { return "offline"; }
                });
        // The navigation the error triggers is posted to the main looper; idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.page_no_network, ShellRule.nav(activity).getCurrentDestination().getId());

        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), online);
        }
        // The return to `page_auth_start` arrives asynchronously after the callbacks, so the test
        // polls for it.
        ShellRule.idleUntil(() -> ShellRule.nav(activity).getCurrentDestination().getId() == R.id.page_auth_start);

        assertEquals(R.id.page_auth_start, ShellRule.nav(activity).getCurrentDestination().getId());
        // The count is taken over the whole back stack, so a page pushed again on return would
        // make it 2.
        assertEquals(1, ShellRule.nav(activity).getCurrentBackStack().getValue().stream()
                .filter(entry -> entry.getDestination().getId() == R.id.page_auth_start).count());
    }
}
