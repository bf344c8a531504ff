package org.caltavio.android.testing

import android.os.Looper
import java.nio.file.Paths
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.caltavio.backend.BackendServer
import org.robolectric.Shadows.shadowOf

/** The backend stand-in on free ports of 127.0.0.1, with its starting data. */
fun startBackend(): BackendServer =
    BackendServer.start(0, Paths.get(System.getProperty("basedir", "."), "stubs/backend/data.json"))

/** Turns the paused main looper until [condition] holds, so main-thread coroutines resumed by network threads run. */
fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Runs [block] on the main dispatcher, as the app's UI coroutines do, and returns its result or throws its exception. */
fun <T> onMain(block: suspend CoroutineScope.() -> T): T {
    val result = CoroutineScope(Dispatchers.Main).async(block = block)
    idleUntil { result.isCompleted }
    return runBlocking { result.await() }
}
