/*
 * Presence states, parsed from lowercase strings.
 */
package org.caltavio.data.model

enum class OnlineState {
    ONLINE,
    OFFLINE,
    IDLE;

    companion object {
        /**
         * Both away and idle map to IDLE; null, any unknown string or a different letter case
         * gives OFFLINE.
         */
        @JvmStatic
        fun from(
            value: String?
        ) = when (value) {
            "offline" -> OFFLINE
            "online" -> ONLINE
            "away" -> IDLE
            "idle" -> IDLE
            else -> OFFLINE
        }
    }
}
