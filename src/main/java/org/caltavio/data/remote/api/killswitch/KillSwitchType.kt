package org.caltavio.data.remote.api.killswitch

/**
 * Kill-switch type entity represents the available types of a [KillSwitch]
 * See [KillSwitch]
 */
sealed class KillSwitchType {
    /**
     * These are data classes, so values with equal message or URL compare equal.
     */
    data class Warning(val message: String) : KillSwitchType()
    data class Error(val errorPageUrl: String) : KillSwitchType()
}
