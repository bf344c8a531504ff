package org.caltavio.data.remote.api.killswitch

/**
 * Kill-Switch entity defines a state of 'KillSwitch': either off, or on with a [KillSwitchType]
 */
sealed class KillSwitch {

    /**
     * Off is a single shared instance, while On values are equal when their types are equal.
     */
    object Off : KillSwitch()

    data class On(val type: KillSwitchType) : KillSwitch()
}
