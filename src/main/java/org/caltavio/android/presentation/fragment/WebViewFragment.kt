/*
 * Hosts the app's main WebView screen: it configures the WebView, sends each link the page opens
 * to a PDF viewer, the dialer, a mail app or a custom tab, and records cookie state for the app's
 * own pages. WebViewModel flows drive the screen: a combined flow applies any pending cookie for
 * the current URL before the WebView loads it, while other flows toggle the progress bar, trigger
 * reloads and open the permission prompt screen. Lifecycle callbacks share the reloadPending flag,
 * which the permission, file-picker and prompt-screen results clear so that the next onResume does
 * not reload. The back callback walks WebView history, then the view model's history, before it
 * lets the activity handle back.
 */
package org.caltavio.android.presentation.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import config.WebConfig
import contract.FileChooserContract
import databinding.FragmentWebViewBinding
import event.NavigationEvent
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.caltavio.android.R
import util.distinctUntilChanged
import viewmodel.WebViewModel
import webclient.AppChromeClient
import webclient.AppWebViewClient

class WebViewFragment : Fragment(R.layout.fragment_web_view) {

    /**
     * Set in onCreateView and nulled in onDestroyView; the binding getter throws outside that
     * window, so any callback that touches the WebView must run only while the view exists.
     */
    private var _binding: FragmentWebViewBinding? = null
    private val binding get() = _binding!!

    private val viewModel: WebViewModel by viewModel()
    private val webConfig: WebConfig by inject()

    /**
     * When true, the next onResume may reload an unfinished page; onResume sets it back to true
     * each time it does not reload.
     */
    private var reloadPending = true
    /**
     * Time in milliseconds of the last prompt navigation, used to drop Navigate events that arrive
     * within one second of it.
     */
    private var lastPromptTime = 0L
    /**
     * Set once the back callback has cleared all history, so the next back press falls through to
     * the activity; onPageLoadStarted resets it.
     */
    private var skipBackHandling = false

    /**
     * Assigned in onViewCreated, so onFileChooserRequested relies on the view having been created
     * first.
     */
    private lateinit var fileChooserLauncher:
            ActivityResultLauncher<WebChromeClient.FileChooserParams>

    /**
     * Pending WebView file-chooser callback, held from the request until onFileChosen answers it
     * once and clears it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>?>? = null

    private val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            reloadPending = false
            if (isGranted) {
                viewModel.onNotificationsGranted()
            }
        }

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            when {
                // Back works in three stages: while the WebView has history, it goes back one page
                // through the view model; once the WebView has none but the view model still
                // records history, both histories are cleared and further handling is skipped; a
                // later press hands back to the activity.
                binding.webView.canGoBack() && !skipBackHandling -> {
                    viewModel.goBack(binding.webView, this)
                }

                !viewModel.isHistoryEmpty() && !skipBackHandling -> {
                    viewModel.clearBackStack()
                    binding.webView.clearHistory()
                    skipBackHandling = true
                }

                else -> {
                    // Disabling comes first, otherwise the dispatcher would call this same
                    // callback again instead of the next one; onResume enables it again.
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun configureWebView() {
        with(binding.webView) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Autofill applies to the WebView itself but not to its descendant views; the
                // property exists from API 26.
                importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES_EXCLUDE_DESCENDANTS
            }

            setLayerType(View.LAYER_TYPE_HARDWARE, null)

            settings.userAgentString = webConfig.userAgent()
            settings.javaScriptEnabled = true
            // Lets page scripts open windows without a user gesture.
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.domStorageEnabled = true
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

            settings.apply {
                allowFileAccess = false
                allowContentAccess = true
                @Suppress("DEPRECATION")
                allowUniversalAccessFromFileURLs = false
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            // Navigation decisions go to handleUrlLoading and link navigation to
            // handleLinkNavigation, while page-finish and retry events go to the view model.
            webViewClient = AppWebViewClient.createWebViewClient(
                shouldOverrideUrl = { url ->
                    handleUrlLoading(this@with, url)
                },
                onPageFinished = {
                    onPageLoadFinished()
                },
                onRetry = {
                    viewModel.retry()
                },
                onLinkNavigation = { url ->
                    handleLinkNavigation(this@with, url)
                }
            )

            // Only the download's URL and MIME type are passed on.
            setDownloadListener { url, _, _, mimetype, _ ->
                onDownloadStart(url, mimetype)
            }

            // Loading changes go straight to the view model; file-chooser requests are stored and
            // answered later by onFileChosen.
            webChromeClient = AppChromeClient.createChromeClient(
                onLoadingChanged = viewModel::setLoadingState,
                onFileChooser = { callback, params ->
                    onFileChooserRequested(callback, params)
                },
                onPageStarted = { url ->
                    onPageLoadStarted(this@with, url)
                }
            )

            // Exposes JavascriptBridge to page scripts as the global object named Android.
            addJavascriptInterface(JavascriptBridge(), "Android")

            CookieManager.getInstance().apply {
                setAcceptCookie(true)
                // Third-party cookies are accepted only for this WebView instance.
                setAcceptThirdPartyCookies(binding.webView, true)
            }
        }
    }

    private fun handleLinkNavigation(webView: WebView, url: String?) {
        if (!isAllowedHost(url)) return
        // The view model is told before the custom tab opens; the tab follows the system light or
        // dark scheme.
        viewModel.onLinkOpened()
        CustomTabsIntent.Builder()
            .setColorScheme(CustomTabsIntent.COLOR_SCHEME_SYSTEM)
            .build()
            .launchUrl(webView.context, Uri.parse(url))
    }

    private fun onDownloadStart(url: String?, mimetype: String?) {
        // Only an exact application/pdf MIME type is handled; every other download is ignored.
        if (mimetype == "application/pdf") {
            openPdf(url!!)
        }
    }

    private fun onFileChooserRequested(
        callback: ValueCallback<Array<Uri>?>,
        params: WebChromeClient.FileChooserParams
    ): Boolean {
        filePathCallback = callback
        fileChooserLauncher.launch(params)
        // Returning true tells the WebView that the chooser is being handled, so the stored
        // callback must later receive a value, which onFileChosen supplies.
        return true
    }

    private fun onPageLoadStarted(webView: WebView, url: String?) {
        // Below API 33 notifications need no runtime permission, so they count as granted; when
        // the context is null the comparison is false.
        val granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            webView.context?.checkSelfPermission(
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED

        val isContentFolders = url == "${webConfig.baseUrl}/contentfolders"

        // On the contentfolders page the flag stays set, so back still exits; any other page
        // restores normal back handling.
        if (!isContentFolders) {
            skipBackHandling = false
        }

        viewModel.onPageStarted(
            url = url,
            notificationsEnabled = granted
        )

        viewModel.onUrlChanged(url)
    }

    // Only non-PDF links to hosts outside the list are opened in a custom tab.
    private fun isAllowedHost(url: String?): Boolean {
        url ?: return false

        // Any URL that contains ".pdf" anywhere, such as "/doc.pdf?v=2", counts as a PDF.
        if (url.endsWith(".pdf", ignoreCase = true) || url.contains(".pdf")) {
            return false
        }

        val block = listOf(
            webConfig.baseUrl.substringAfter("://"),
            "posthog.com",
            "googletagmanager.com",
            "ingest.sentry.io",
            "partner.example",
            "legalweb.io"
        )
        return block.none { url.contains(it, ignoreCase = true) }
    }

    private fun handleUrlLoading(webView: WebView, url: String?) {
        // External URLs switch the view model into PDF mode before the URL is classified.
        if (viewModel.isExternalUrl(url)) {
            viewModel.setPdfMode(true)
        }

        if (url != null && (url.endsWith(".pdf", true) || url.contains(".pdf"))) {
            openPdf(url)
            return
        }

        // Dial and mail links open the dialer or a mail composer and stop here; any other scheme
        // falls through.
        when (Uri.parse(url).scheme) {
            "tel" -> {
                startIfHandled(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                return
            }

            "mailto" -> {
                startIfHandled(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
                return
            }
        }

        // App pages open nothing outside the WebView. If the view model already has cookies for
        // the URL, every cookie in the WebView store is removed and null is stored; otherwise the
        // store's current cookie string for the URL is stored.
        if (url != null && webConfig.isWebApp(url)) {
            val hasRealCookies = viewModel.hasCookies(url)

            val cookie =
                if (hasRealCookies) {
                    val cookieManager = CookieManager.getInstance()
                    // The null callback means no result is reported; flush writes the emptied
                    // store to persistent storage.
                    cookieManager.removeAllCookies(null)
                    cookieManager.flush()
                    null
                } else {
                    CookieManager.getInstance().getCookie(url)
                }

            viewModel.storeCookie(url, cookie)
            return
        }

        // Remaining URLs open in a custom tab; if launching it throws, a plain VIEW intent is
        // started instead, and that call is not wrapped in a try.
        try {
            CustomTabsIntent.Builder()
                .setColorScheme(CustomTabsIntent.COLOR_SCHEME_SYSTEM)
                .build()
                .launchUrl(webView.context, Uri.parse(url))
        } catch (e: Exception) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }
    }

    /** Starts the intent, or logs it when no app on the device handles it. */
    private fun startIfHandled(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w("URL_OPEN", "No activity for: ${intent.action}")
        }
    }

    /**
     * Called by the JavaScript bridge on the UI thread. Does nothing when detached or when the
     * permission is already held, and below API 33 reports the grant at once; otherwise it shows a
     * rationale dialog first when the system advises one, and both paths end in
     * permissionLauncher.
     */
    fun askForNotificationPermission() {
        val context = context ?: return

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            viewModel.onNotificationsGranted()
            return
        }

        if (context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                showPermissionRationale(
                    context = context,
                    title = getString(R.string.txt_notif),
                    message = getString(R.string.txt_stay_notif),
                    permission = Manifest.permission.POST_NOTIFICATIONS
                )
            } else {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    private fun showPermissionRationale(
        context: Context,
        title: String,
        message: String,
        permission: String
    ) {
        // The dialog has only a positive button, so dismissing it leaves the permission
        // unrequested.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(getString(R.string.txt_ok)) { _, _ ->
                permissionLauncher.launch(permission)
            }
            .create()
            .show()
    }

    /**
     * Tries a PDF viewer app first, then a web document viewer that receives the PDF URL encoded
     * as a query parameter, and returns after the first intent that starts. If both throw, the URL
     * opens in a custom tab while a context is attached; any other error is logged.
     */
    private fun openPdf(url: String) {
        try {
            val intents = listOf(
                Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(url.toUri(), "application/pdf")
                    // NEW_TASK lets the viewer run as its own task.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                },
                Intent(
                    Intent.ACTION_VIEW,
                    "https://docs.google.com/viewer?url=".plus(Uri.encode(url)).toUri()
                )
            )
            for (intent in intents) {
                try {
                    startActivity(intent)
                    return
                } catch (e: Exception) {
                    Log.w("PDF_OPEN", "PDF action error: ${intent.action}")
                }
            }
            context?.let {
                CustomTabsIntent.Builder()
                    .setColorScheme(CustomTabsIntent.COLOR_SCHEME_SYSTEM)
                    .build()
                    .launchUrl(it, url.toUri())
            }
        } catch (e: Exception) {
            Log.e(this::class.java.simpleName, "PDF open error", e)
        }
    }

    private fun onPageLoadFinished() {
        viewModel.onPageFinished()
    }

    private fun onFileChosen(uri: Uri?) {
        reloadPending = false
        // A null URI, such as from a cancelled picker, sends null so the WebView can accept a
        // later chooser request; a chosen file is sent as a one-element array.
        filePathCallback?.onReceiveValue(uri?.let { arrayOf(it) })
        filePathCallback = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWebViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.onViewReady()

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        activity
            ?.onBackPressedDispatcher
            ?.addCallback(viewLifecycleOwner, backCallback)

        // The WebView is configured before the flows below can ask it to load a URL.
        configureWebView()

        fileChooserLauncher =
            registerForActivityResult(FileChooserContract(), ::onFileChosen)

        val loadingState = viewModel.loadingState()
        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // The progress bar is hidden whenever loading is false and shown while it is
                    // true.
                    loadingState.collectLatest { loading ->
                        binding.pbWebView.isGone = !loading
                    }
                }
            }
        }

        // Applies pending cookies for a URL before it is handed on for loading.
        val cookieSyncFlow =
            combineTransform(
                viewModel.urlFlow().distinctUntilChanged(),
                viewModel.cookieUrls()
            ) { url: String, cookieUrl: String? ->
                if (!cookieUrl.isNullOrEmpty() && !viewModel.isCookieSet(url)) {
                    CookieManager.getInstance().setCookie(url, cookieUrl)
                    CookieManager.getInstance().flush()
                }
                emit(url)
            }

        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    cookieSyncFlow.collectLatest { url ->
                        if (binding.webView.url != url) {
                            binding.webView.loadUrl(url)
                        }
                    }
                }
            }
        }

        val reloadEvents = viewModel.reloadEvents()
        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    reloadEvents.collectLatest {
                        // Each reload event reloads the current page, collected only while the
                        // view is at least STARTED.
                        binding.webView.reload()
                    }
                }
            }
        }

        val navigationEvents = viewModel.navigationEvents()
        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    navigationEvents.collectLatest { event ->
                        if (event is NavigationEvent.Navigate) {
                            val now = System.currentTimeMillis()
                            // Throttles prompt navigation: a Navigate at 5000 ms followed by one
                            // at 5600 ms is dropped because 600 is not over 1000, while one after
                            // 6000 ms navigates.
                            if (now - lastPromptTime > 1000) {
                                // Cleared so that returning from the prompt screen does not reload
                                // the page.
                                reloadPending = false
                                lastPromptTime = now
                                findNavController().navigate(R.id.action_gotoPromptAllow)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        backCallback.isEnabled = true

        when {
            // A reload happens only when reloadPending is still true and the view model reports
            // the page as not loaded; returning from the file picker finds the flag false, skips
            // the reload and re-arms it for the next resume.
            reloadPending && !viewModel.isLoaded() -> {
                viewModel.markReloading()
                binding.webView.reload()
            }

            else -> reloadPending = true
        }
        viewModel.onResumed()
    }

    override fun onPause() {
        super.onPause()
        // Saves the current URL and flushes cookies to persistent storage so both survive if the
        // process is stopped; back handling stays off until onResume.
        viewModel.saveUrl(binding.webView.url)
        viewModel.setActive(true)
        CookieManager.getInstance().flush()
        backCallback.isEnabled = false
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStopped()
    }

    override fun onDestroyView() {
        // The WebView is destroyed before the binding is cleared, since the binding getter throws
        // once _binding is null.
        binding.webView.destroy()
        _binding = null
        super.onDestroyView()
        viewModel.onViewDestroyed()
        viewModel.release()
    }

    companion object {}

    /**
     * The WebView calls methods marked JavascriptInterface on a background thread, not on the main
     * thread.
     */
    inner class JavascriptBridge {

        @JavascriptInterface
        fun requestNotificationPermission() {
            // Permission checks and dialogs need the UI thread; if the fragment is detached, the
            // call is dropped.
            activity?.runOnUiThread { askForNotificationPermission() }
        }

        @JavascriptInterface
        fun pageTransition() {
            viewModel.pageTransition()
        }
    }
}
