package org.caltavio.android.feature.killswitch

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import javax.inject.Inject
import org.caltavio.data.remote.api.auth.AuthHeadersList

/**
 * View activity that allows the display of the Kill Switch error page.
 *
 * Note that this class assumes Kill Switch Error Page URLs are handled
 * server side. In other words, this view is only a WebView that visualizes content as the server
 * delivers it to this class.
 *
 * @see org.caltavio.android.common.bridge.killswitch.KillSwitchGuard
 */
class KillSwitchActivity : AppCompatActivity(R.layout.ks_activity_killswitch) {

    private lateinit var webView: WebView

    @Inject
    internal lateinit var authHeadersList: AuthHeadersList

    // Overridden methods --------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as KillSwitchComponentProvider)
            .provideKillSwitchComponent()
            .inject(this)

        // A missing or null URL extra skips this block and reaches the exception below; successful
        // setup returns early.
        intent.extras?.getString(pageUrlExtra)?.run {
            webView = findViewById<WebView>(R.id.killswitch_webview)!!

            webView.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                builtInZoomControls = false
                displayZoomControls = false
                setSupportMultipleWindows(true)

                // offscreenPreRaster only exists from API 23 (M).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    offscreenPreRaster = true
                }
            }

            // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webView.webViewClient = object : WebViewClient() {}
            webView.webChromeClient = object : WebChromeClient() {}

            // Headers with the same name collapse into one entry, and the later one wins.
            val authHeaders = authHeadersList.authHeaders
                .map { it.name to it.value }
                .toMap()

            webView.loadUrl(this, authHeaders)

            return
        }

        throw IllegalStateException("KillSwitch.Error active, but no page provided.")
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onPause() {
        // The WebView is paused before the activity, in reverse order to onResume.
        webView.onPause()
        super.onPause()
    }

    override fun onBackPressed() {
        // Back walks the WebView history first and only leaves the activity from its first page.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    // Contract ------------------------------------------------------------------------------------

    companion object {

        private const val pageUrlExtra = "caltavio.extras.killswitch.page.url"

        /**
         * Intent contract to call the KillSwitchActivity.
         *
         * TODO: Needs thinking which visibility the Activity should have. Default behaviour
         * would be to have it public; on the other hand, it makes sense that this should only be
         * called in those cases where there is a kill switch error? Should look into that.
         */
        fun intent(context: Context, pageUrl: String) =
            Intent(context, KillSwitchActivity::class.java).apply {
                // Clearing the task leaves this page as the only activity, so back from here exits
                // instead of returning into the app.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra(pageUrlExtra, pageUrl)
            }
    }
}
