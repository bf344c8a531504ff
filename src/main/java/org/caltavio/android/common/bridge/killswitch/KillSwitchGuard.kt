package org.caltavio.android.common.bridge.killswitch

/**
 * Validates if public API calls are able to proceed.
 */
interface KillSwitchGuard {

    /**
     * Fails with KillSwitchException if public API calls are disabled.
     */
    @Suppress("ThrowsCount")
    @Throws(KillSwitchException::class)
    suspend fun enforceKillSwitch()
}
