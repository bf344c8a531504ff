package org.caltavio.common.async

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Default implementation of [DispatcherProvider].
 *
 * Provides the standard Coroutine Dispatchers for use in
 * the production source set:
 *  - [Dispatchers.Default] for default dispatcher that is used when coroutines are launched
 *  without specifying any other dispatcher
 *  - [Dispatchers.Main] to use the main thread on Android / iOS
 *  - [Dispatchers.IO] for main-safe operations
 */
class DefaultDispatcherProvider : DispatcherProvider {
    /**
     * Each getter returns the shared Dispatchers singletons; tests can supply another provider.
     */
    override val default: CoroutineDispatcher
        get() = Dispatchers.Default
    /**
     * Needs a main-thread dispatcher such as kotlinx-coroutines-android at runtime.
     */
    override val ui: CoroutineDispatcher
        get() = Dispatchers.Main
    override val io: CoroutineDispatcher
        get() = Dispatchers.IO

}
