package org.caltavio.data.remote.api.killswitch

/**
 * Service for retrieving the killswitch status from an external system
 */
interface KillSwitchRemoteService {

    /**
     * Performs an inspection for Kill-switch on an external service
     * @return the instance of [KillSwitch] coming from the remote system
     */
    suspend fun inspectKillSwitch(): KillSwitch
}
