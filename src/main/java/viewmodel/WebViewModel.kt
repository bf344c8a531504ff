package viewmodel

import android.webkit.CookieManager
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import config.WebConfig
import event.NavigationEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import navigation.LinkArgs

/**
 * State of one web-view screen: the URL to show (the destination's link, else the web app; the last
 * one shown is kept in the saved state), the session cookie to restore with it, the pages before the
 * current one, loading, and the notification prompt.
 */
class WebViewModel(private val state: SavedStateHandle, private val webConfig: WebConfig) : ViewModel() {

    private val url = MutableStateFlow(webConfig.webUrl(state[LinkArgs.KEY] ?: webConfig.baseUrl))
    private val cookie = MutableStateFlow<String?>(null)
    private val loading = MutableStateFlow(false)
    private val reloads = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    private val navigation = MutableSharedFlow<NavigationEvent>(extraBufferCapacity = 1)
    private val history = ArrayDeque<String>()
    private var current: String? = null
    private var loaded = false
    private var away = false
    private var active = true
    private var notificationsEnabled = true
    private var prompted = false

    fun urlFlow(): Flow<String> = url
    fun cookieUrls(): Flow<String?> = cookie
    fun loadingState(): Flow<Boolean> = loading
    fun reloadEvents(): Flow<Unit> = reloads
    fun navigationEvents(): Flow<NavigationEvent> = navigation

    /** Web app links load in place, with [cookie] (the session's cookie, or null for none) to restore. */
    fun storeCookie(url: String, cookie: String?) {
        this.cookie.value = cookie
        this.url.value = url
    }

    fun isCookieSet(url: String): Boolean =
        CookieManager.getInstance().getCookie(url)?.contains(cookie.value.orEmpty()) == true

    /** A cookie stored earlier that the web view no longer holds: the web app ended that session. */
    fun hasCookies(url: String): Boolean = !cookie.value.isNullOrEmpty() && !isCookieSet(url)

    fun isExternalUrl(url: String?): Boolean = url != null && !webConfig.isWebApp(url)

    fun setPdfMode(enabled: Boolean) {
        away = enabled
    }

    fun onLinkOpened() {
        away = true
    }

    fun onPageStarted(url: String?, notificationsEnabled: Boolean) {
        loaded = false
        this.notificationsEnabled = notificationsEnabled
    }

    /** The page shown now; the one before goes on the history, and a later re-open of it loads again. */
    fun onUrlChanged(url: String?) {
        url ?: return
        if (url != current) {
            current?.let { history.addLast(it) }
            current = url
        }
        this.url.value = url
    }

    fun onPageFinished() {
        loaded = true
    }

    /** A page that failed is not loaded, so returning to it reloads it. */
    fun retry() {
        loaded = false
    }

    fun setLoadingState(loading: Boolean) {
        this.loading.value = loading
    }

    fun markReloading() {
        loading.value = true
    }

    /** Also true while the user is away in a PDF viewer or a custom tab, so coming back does not reload. */
    fun isLoaded(): Boolean = loaded || away

    fun goBack(webView: WebView, callback: OnBackPressedCallback) {
        current = history.removeLastOrNull()
        webView.goBack()
    }

    fun isHistoryEmpty(): Boolean = history.isEmpty()

    fun clearBackStack() {
        history.clear()
    }

    /** The page asked for notifications and got them: reload it so it sees the change. */
    fun onNotificationsGranted() {
        notificationsEnabled = true
        reloads.tryEmit(Unit)
    }

    /** The web app moved to another page: ask once for notifications if they are off. */
    fun pageTransition() {
        if (notificationsEnabled || prompted || !active) return
        prompted = true
        navigation.tryEmit(NavigationEvent.Navigate)
    }

    fun saveUrl(url: String?) {
        url ?: return
        state[LinkArgs.KEY] = url
        this.url.value = url
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun onResumed() {
        away = false
        active = true
    }

    fun onStopped() {
        active = false
    }

    fun onViewReady() {
        loaded = false
    }

    /** The web view and its back list are gone; a new view starts without them. */
    fun onViewDestroyed() {
        history.clear()
        current = null
    }

    fun release() {
        loading.value = false
    }
}
