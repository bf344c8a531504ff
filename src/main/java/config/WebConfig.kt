package config

import android.content.Context
import android.net.Uri
import android.webkit.WebSettings
import androidx.preference.PreferenceManager

/** The web app's address (the setting [PREF_BASE_URL], else [DEFAULT_BASE_URL]) and the shell's user agent. */
class WebConfig(private val context: Context) {

    val baseUrl: String
        get() = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(PREF_BASE_URL, null)?.trimEnd('/') ?: DEFAULT_BASE_URL

    /** The web view's own user agent with the app's name and version added, so the web app knows the shell. */
    fun userAgent(): String {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return "${WebSettings.getDefaultUserAgent(context)} CaltavioApp/$version"
    }

    /** Whether [url] is on the web app: the scheme, host and port of [baseUrl]. */
    fun isWebApp(url: String): Boolean {
        val uri = Uri.parse(url)
        val base = Uri.parse(baseUrl)
        return uri.scheme.equals(base.scheme, true) && uri.encodedAuthority.equals(base.encodedAuthority, true)
    }

    /** A link on one of the web app's public hosts, with its path and query moved onto [baseUrl]; any other link as is. */
    fun webUrl(link: String): String {
        val uri = Uri.parse(link)
        if (uri.host !in LINK_HOSTS) return link
        return baseUrl + uri.encodedPath.orEmpty() + uri.encodedQuery?.let { "?$it" }.orEmpty()
    }

    companion object {
        const val PREF_BASE_URL = "caltavio.preference.web.base_url"
        const val DEFAULT_BASE_URL = "https://webapp.example"
        private val LINK_HOSTS = setOf("webapp.example", "clinic.example", "app.example")
    }
}
