/*
 * Robolectric tests that drive three features through a `CoreApp`: the kill switch, deep links and
 * the guideline-fit folder tab. Each test gets a new `CoreApp`, which `tearDown` stops; `app` and
 * `data` are read through whichever one is current. Backend state is changed through `core.server`
 * (`setKillSwitch`, `setTopics`), or the base URL is switched through `data.baseURLManager`,
 * before the feature runs. Screens are built with Robolectric and the test idles until their
 * asynchronous work lands. Results are read from Robolectric's toast and started-activity records.
 * `startedScreens` drains the started-activity queue, so each check sees only the screens started
 * since the last one.
 */
package org.caltavio.android.feature

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.caltavio.android.common.bridge.killswitch.KillSwitchException
import org.caltavio.android.controllers.Caltavio
import org.caltavio.android.controllers.CoreApp
import org.caltavio.android.feature.caltavio.ui.CaltavioFragment
import org.caltavio.android.feature.caltavio.ui.GuidelineFitFolderAdapter
import org.caltavio.android.feature.deeplinks.DeepLinkActivity
import org.caltavio.android.feature.killswitch.KillSwitchActivity
import org.caltavio.android.testing.onMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** The kill switch, deep links and the guideline-fit tab as the app (Caltavio_) joins them. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class FeaturesTest {

    private lateinit var core: CoreApp
    /**
     * A getter, not a stored value, so it always reads the `app` of the `CoreApp` made in `setUp`.
     */
    private val app get() = core.app
    /**
     * This is also a getter: it looks up the data component again on every use.
     */
    private val data get() = Caltavio.getAppComponent().dataComponent()

    @Before
    fun setUp() {
        core = CoreApp()
    }

    @After
    fun tearDown() = core.stop()

    @Test
    fun killSwitchLetsTheAppGoOnWarnsWithAToastAndShowsTheErrorPage() {
        val guard = Caltavio.getAppComponent().killSwitchGuard()
        val backend = core.server

        // No kill switch has been set on the backend yet, so enforcing it does nothing visible:
        // there is no toast and no started activity.
        onMain { guard.enforceKillSwitch() }
        assertNull(ShadowToast.getLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)

        // The "warning" state lets the call return normally and shows its message as a toast.
        backend.setKillSwitch("warning", "Please update soon.")
        onMain { guard.enforceKillSwitch() }
        assertEquals("Please update soon.", ShadowToast.getTextOfLatestToast())

        // The "error" state, even with no message, makes the call throw through `onMain`, and it
        // also starts `KillSwitchActivity`.
        backend.setKillSwitch("error", null)
        assertThrows(KillSwitchException::class.java) { onMain { guard.enforceKillSwitch() } }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(KillSwitchActivity::class.java.name, started.component?.className)
        // The page is built from the intent the guard started, so it receives whatever extras the
        // guard put on it.
        val page = Robolectric.buildActivity(KillSwitchActivity::class.java, started).setup().get()
        val web = shadowOf(page.findViewById<WebView>(org.caltavio.android.feature.killswitch.R.id.killswitch_webview))
        assertEquals(backend.baseUrl() + "/expired", web.lastLoadedUrl)
        // Only the "MobileApp/" prefix of the header is checked, not the rest of its value.
        assertTrue(web.lastAdditionalHttpHeaders["X-MB-Client"]!!.startsWith("MobileApp/"))
    }

    @Test
    fun deepLinksOpenTheirScreensAndAMalformedLinkShowsAnError() {
        // Each expected screen reads as "activity name, then the string extras it got", in start
        // order. For example, "/users/7/shared" starts the profile and then the public files, both
        // with id 7. Folder ids arrive with a "shr-" prefix, so "/folders/f-guidelines" gives
        // "shr-f-guidelines".
        val expected = mapOf(
            "/users/7" to listOf("UserProfileActivity_ 7"),
            "/users/7/shared" to listOf("UserProfileActivity_ 7", "UserPublicFilesActivity_ 7"),
            "/folders/f-guidelines" to listOf("FolderActivity_ shr-f-guidelines"),
            "/folders/f-guidelines/contents/a-sepsis" to listOf("FolderActivity_ shr-f-guidelines a-sepsis"),
            "/contents/a-sepsis" to listOf("AllFilesDetailActivity_ a-sepsis"),
        )
        expected.forEach { (path, screens) ->
            val activity = openDeepLink(path)
            // `DeepLinkActivity` finishing marks the end of routing. Only after that does
            // `startedScreens` drain the queue, and the path doubles as the assertion message.
            CoreApp.idleUntil { activity.isFinishing }
            assertEquals(path, screens, startedScreens())
        }

        // An id the backend does not know leaves the activity open and shows a toast with the full
        // link instead.
        val activity = openDeepLink("/contents/no-such-id")
        CoreApp.idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals("This link cannot be opened: https://caltavio.org/contents/no-such-id", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // An empty result also shows that the loop above drained every earlier screen.
        assertTrue(startedScreens().isEmpty())
    }

    @Test
    fun guidelineFitTabShowsTopicsAndFallsBackToCacheOrBuiltInFoldersOffline() {
        val offline = "http://127.0.0.1:1"
        data.baseURLManager.changeBaseUrl(offline)
        // With no topics fetched yet and the backend base URL switched to `offline`, the tab falls
        // back to its built-in folders, which number 12 here.
        assertEquals(12, showFolders().size)

        data.baseURLManager.changeBaseUrl(core.server.baseUrl())
        core.server.setTopics(linkedMapOf("COVID-19" to "f-covid", "Sepsis" to "f-guidelines"))
        // `linkedMapOf` keeps insertion order, so the names come back as "COVID-19" then "Sepsis".
        // The wait is for exactly two entries, not for the first non-empty list.
        assertEquals(listOf("COVID-19", "Sepsis"), showFolders { it.size == 2 }.map { it.name })

        data.baseURLManager.changeBaseUrl(offline)
        // This tab is reopened while `offline`; it shows the two topics fetched above, not the 12
        // built-in folders.
        val list = openTab()
        CoreApp.idleUntil { (list.adapter as GuidelineFitFolderAdapter).currentList.size == 2 }
        // `RecyclerView` only creates view holders once it is measured and laid out, so without
        // this `findViewHolderForAdapterPosition` returns null.
        list.measure(exactly(1000), exactly(2000))
        list.layout(0, 0, 1000, 2000)

        setNetwork(connected = false)
        // Position 1 is "Sepsis". While disconnected, the tap only shows a toast.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        CoreApp.idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast())
        assertTrue(startedScreens().isEmpty())

        setNetwork(connected = true)
        // Here the base URL still points at `offline`, yet the tap on "COVID-19" opens its folder.
        // So the tap is gated on the connectivity callbacks, not on the base URL.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        CoreApp.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(listOf("FolderActivity_ shr-f-covid"), startedScreens())
    }

    /**
     * The path is appended to the app's link host; `setup()` runs the activity through resume, so
     * it starts routing at once.
     */
    private fun openDeepLink(path: String): DeepLinkActivity =
        Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://caltavio.org$path")))
            .setup().get()

    private fun openTab(): RecyclerView {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // `commitNow` attaches the fragment and builds its view at once, so the list can be found
        // on the next line. The `!!` fails the test if it cannot.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CaltavioFragment()).commitNow()
        return host.findViewById<RecyclerView>(org.caltavio.android.feature.caltavio.R.id.mdb_caltavio_list)!!
    }

    /**
     * Opens a new tab on every call and idles until `done` holds for the adapter's current list
     * (by default, until it is non-empty), then returns that list.
     */
    private fun showFolders(done: (List<*>) -> Boolean = { it.isNotEmpty() }) =
        (openTab().adapter as GuidelineFitFolderAdapter).let { adapter ->
            CoreApp.idleUntil { done(adapter.currentList) }
            adapter.currentList
        }

    /** The screens started since the last call, each as its class and the ids it is given. */
    private fun startedScreens(): List<String> =
        generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed().map { intent ->
            val ids = listOf("contactId", "folderId", "remoteContentId", "selectedUUID").mapNotNull { intent.getStringExtra(it) }
            (listOf(intent.component!!.shortClassName.substringAfterLast('.')) + ids).joinToString(" ")
        }

    /**
     * An `EXACTLY` spec makes `measure` give the list that size in pixels, whatever its layout
     * parameters ask for.
     */
    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    /**
     * Leaves the active network as it is and calls every registered `NetworkCallback` directly.
     * Disconnecting sends `onLost`, and connecting sends `onCapabilitiesChanged` with INTERNET and
     * VALIDATED. Only listeners the app has registered see the change.
     */
    private fun setNetwork(connected: Boolean) {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // An active network must already exist; the `!!` fails the test otherwise.
        val network = manager.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .forEach { shadowOf(capabilities).addCapability(it) }
        shadowOf(manager).networkCallbacks.forEach {
            if (connected) it.onCapabilitiesChanged(network, capabilities) else it.onLost(network)
        }
    }
}
