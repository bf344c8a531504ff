/*
 * Posts the device's push registration over OkHttp, sharing cookies with the Android WebView
 * through CookieManager. updateToken runs two requests in order on the IO dispatcher. The device
 * id sent with them is created once and kept in the default shared preferences.
 */
package repository

import android.content.Context
import android.util.Log
import android.webkit.CookieManager
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.JsonParseException
import config.WebConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.caltavio.android.data.model.CsrfTokenResponse
import org.caltavio.android.data.model.RegisterDeviceRequest
import java.io.IOException
import java.util.UUID

/**
 * Registers the push token for the web app's session: the session's CSRF token from `web/csrf_token`,
 * then `web/devices` with the web view's cookies. A failure is logged; the next token or start tries again.
 */
class PushRepository(private val context: Context, private val webConfig: WebConfig) {

    private val client = OkHttpClient()
    private val gson = Gson()

    suspend fun updateToken(token: String) = withContext(Dispatchers.IO) {
        try {
            val base = webConfig.baseUrl
            // The CSRF request goes first because its token is needed for the body, and any
            // cookies it sets are stored before the second request reads them.
            val csrf = call(Request.Builder().url("$base/web/csrf_token"), base)
                .let { gson.fromJson(it, CsrfTokenResponse::class.java) }
            val body = RegisterDeviceRequest(webConfig.userAgent(), deviceId(), token, csrf.csrfToken)
            call(Request.Builder().url("$base/web/devices").post(gson.toJson(body).toRequestBody(JSON)), base)
        } catch (e: IOException) {
            Log.w("PushRepository", "device registration failed", e)
        } catch (e: JsonParseException) {
            Log.w("PushRepository", "device registration failed", e)
        } catch (e: NullPointerException) {
            Log.w("PushRepository", "device registration failed", e)
        }
    }

    /** Sends the request with the web view's cookies for [base], keeps the cookies it sets, and returns the body. */
    private fun call(request: Request.Builder, base: String): String {
        val cookies = CookieManager.getInstance()
        cookies.getCookie(base)?.let { request.header("Cookie", it) }
        // Set-Cookie headers are stored before the status check, so even a failed response updates
        // the web view's cookies. use closes the response.
        client.newCall(request.build()).execute().use { response ->
            response.headers("Set-Cookie").forEach { cookies.setCookie(base, it) }
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${response.request.url}")
            return response.body!!.string()
        }
    }

    private fun deviceId(): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The first call creates a random UUID and saves it asynchronously with apply; later calls
        // return the same value.
        return prefs.getString(PREF_DEVICE_ID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(PREF_DEVICE_ID, it).apply() }
    }

    private companion object {
        const val PREF_DEVICE_ID = "caltavio.device.uuid"
        val JSON = "application/json".toMediaType()
    }
}
