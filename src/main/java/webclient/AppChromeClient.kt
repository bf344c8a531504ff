/*
 * Builds a WebChromeClient that turns page progress into a loading flag and a page-start signal,
 * and hands file inputs to the caller. A start is reported once per URL, so repeated progress
 * ticks under 100 for the same page do not report it again.
 */
package webclient

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

object AppChromeClient {

    /** Reports loading while the progress is under 100, a page start when a load begins on a new URL, and file inputs. */
    fun createChromeClient(
        onLoadingChanged: (Boolean) -> Unit,
        onFileChooser: (ValueCallback<Array<Uri>?>, WebChromeClient.FileChooserParams) -> Boolean,
        onPageStarted: (String?) -> Unit
    ): WebChromeClient = object : WebChromeClient() {
        // Last URL passed to onPageStarted. It is never cleared, so loading the same URL again
        // after it reached 100 reports no new start.
        private var startedUrl: String? = null

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            onLoadingChanged(newProgress < 100)
            if (newProgress < 100 && view.url != startedUrl) {
                startedUrl = view.url
                onPageStarted(view.url)
            }
        }

        // The platform's callback takes a non-null array, and the cast gives it the nullable type
        // the caller's lambda expects. The cast cannot be checked at runtime.
        @Suppress("UNCHECKED_CAST")
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean = onFileChooser(filePathCallback as ValueCallback<Array<Uri>?>, fileChooserParams)
    }
}
