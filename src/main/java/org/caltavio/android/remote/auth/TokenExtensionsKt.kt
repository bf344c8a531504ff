/*
 * Converts tokens to and from JSON for storage and checks expiry against the wall clock in
 * milliseconds.
 */
@file:JvmName("TokenExtensionsKt")

package org.caltavio.android.remote.auth

import org.json.JSONObject
import org.caltavio.data.remote.api.auth.Token

/**
 * Expired only once the current time is strictly past expiresAt; a parsed default of -1 always
 * counts as expired.
 */
fun Token.isExpired() = System.currentTimeMillis() > expiresAt

fun Token.toJSON(): JSONObject {
    val json = JSONObject()
    val result = kotlin.runCatching {
        return@runCatching json.apply {
            put("access_token", this@toJSON.accessToken)
            put("refresh_token", this@toJSON.refreshToken)
            put("token_type", this@toJSON.tokenType)
            put("expires_in", this@toJSON.expiresIn)
            put("expires_at", this@toJSON.expiresAt)
        }
    }
    // On failure the stack trace prints and the partly filled object is still returned.
    result.exceptionOrNull()?.printStackTrace()
    return result.getOrDefault(json)
}

fun String?.parseToken(): Token? {
    return if (this.isNullOrEmpty()) null else kotlin.runCatching { JSONObject(this) }
        .mapCatching(JSONObject::parseToken).getOrNull()
}

/**
 * Missing fields fall back to empty strings or -1 instead of failing the parse.
 */
private fun JSONObject.parseToken(): Token {
    return Token(
        accessToken = this.optString("access_token", ""),
        refreshToken = this.optString("refresh_token", ""),
        tokenType = this.optString("token_type", ""),
        expiresIn = this.optLong("expires_in", -1),
        expiresAt = this.optLong("expires_at", -1))
}
