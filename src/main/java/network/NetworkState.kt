/*
 * Connected or disconnected; sealed, so a when can cover both without else.
 */
package network

sealed interface NetworkState {
    object Connected : NetworkState
    object Disconnected : NetworkState
}
