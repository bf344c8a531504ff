package org.caltavio.android.feature.killswitch

/**
 * Provider interface for the KillSwitchComponent.
 */
interface KillSwitchComponentProvider {

    // Provider methods ----------------------------------------------------------------------------

    fun provideKillSwitchComponent(): KillSwitchComponent
}
