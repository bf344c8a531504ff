package org.caltavio.data.remote.api.auth

/**
 * Data class carrying and storing authorization values from the server
 */
data class Token(
    val accessToken: String,
    val refreshToken: String,
    val tokenType: String,
    val expiresIn: Long,
    val expiresAt: Long
)
