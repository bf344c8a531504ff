/*
 * Holds an access token with its type, refresh token and absolute expiry time. The constructor
 * turns the relative expires_in seconds into a wall-clock deadline in milliseconds, which
 * isExpired compares against. toJSON and parseToken convert to and from the JSON keys
 * access_token, token_type, expires_in and refresh_token.
 */
package org.caltavio.android.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Token {

    private final Long mExpiresIn;
    private final Long mExpiresAt;
    private final String mTokenType;
    private final String mRefreshToken;
    private final String mAccessToken;

    /**
     * Not set by the constructor or by parsing, and not written by toJSON.
     */
    private String mUsedToken;

    public Token(Long expiresIn, String tokenType, String refreshToken, String accessToken) {
        mExpiresIn = expiresIn;
        mTokenType = tokenType;
        mRefreshToken = refreshToken;
        mAccessToken = accessToken;
        // Expiry counts from construction, not from when the server issued the token: an
        // expires_in of 3600 gives a deadline 3,600,000 ms after this line runs.
        mExpiresAt = System.currentTimeMillis() + (expiresIn * 1000);
    }

    public Long getExpiresIn() {
        return mExpiresIn;
    }

    public Long getExpiresAt() {
        return mExpiresAt;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getUsedToken() {
        return  mUsedToken;
    }

    public void setUsedToken(String usedToken) {
        this.mUsedToken = usedToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= getExpiresAt();
    }

    /**
     * Writes only the four server fields, so a token round-tripped through parseToken gets a new
     * expiry measured from the time of parsing.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", mAccessToken);
            jsonObject.put("token_type", mTokenType);
            jsonObject.put("expires_in", mExpiresIn);
            jsonObject.put("refresh_token", mRefreshToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Returns null when the string is not a valid JSON object; the exception is only printed.
     */
    public static Token parseToken(String json) {
        Token token = null;
        try {
            token = parseToken(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return token;
    }

    /**
     * Missing keys fall back to empty strings and an expires_in of -1. That puts the deadline one
     * second before construction, so isExpired is true at once.
     */
    public static Token parseToken(JSONObject jsonObject) {
        long expiresIn = jsonObject.optLong("expires_in", -1L);
        String tokenType = jsonObject.optString("token_type", "");
        String refreshToken = jsonObject.optString("refresh_token", "");
        String accessToken = jsonObject.optString("access_token", "");

        return new Token(expiresIn, tokenType, refreshToken, accessToken);
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
