package org.caltavio.android.testing

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.caltavio.android.controllers.CoreApp

/** Runs [block] on the main dispatcher, as the app's UI coroutines do, and returns its result or throws its exception. */
fun <T> onMain(block: suspend CoroutineScope.() -> T): T {
    val result = CoroutineScope(Dispatchers.Main).async(block = block)
    CoreApp.idleUntil { result.isCompleted }
    return runBlocking { result.await() }
}
