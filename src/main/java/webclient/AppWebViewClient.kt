package webclient

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.findNavController
import org.caltavio.android.R

object AppWebViewClient {

    /**
     * The shell routes every navigation a page starts: the page's own ones through [shouldOverrideUrl],
     * those of embedded frames through [onLinkNavigation]. A page that fails to load shows the no-network screen.
     */
    fun createWebViewClient(
        shouldOverrideUrl: (String?) -> Unit,
        onPageFinished: () -> Unit,
        onRetry: () -> Unit,
        onLinkNavigation: (String?) -> Unit
    ): WebViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            if (request.isForMainFrame) shouldOverrideUrl(url) else onLinkNavigation(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String?) {
            onPageFinished()
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (!request.isForMainFrame) return
            onRetry()
            view.findNavController().navigate(R.id.page_no_network)
        }
    }
}
