/*
 * Exposes default, UI and IO coroutine dispatchers behind one injectable interface.
 */
package org.caltavio.common.async

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {
    val default: CoroutineDispatcher
    val ui: CoroutineDispatcher
    val io: CoroutineDispatcher
}
