/*
 * Models the user's profile as returned in JSON: a numeric id, the account status, a free-form
 * privileges map, a sign-up flag, an avatar URL and a bot user id. fromJSON builds it through Gson
 * with a custom deserializer registered for the Map type. The query methods derive login
 * permission and status checks from the parsed fields. The avatar and bot-id getters store a fixed
 * fallback the first time they find their field empty.
 */
package org.caltavio.android.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class UserProfile {

    @SerializedName("user_id")
    public int userId;

    @SerializedName("status")
    public Status status;

    /**
     * Values are whatever the JSON holds, so they must be type-checked before use, as canLogin
     * does.
     */
    @SerializedName("priv")
    public Map<String, Object> privileges;

    /**
     * Starts as true, so a response without require_signup still reports that sign-up is required.
     */
    @SerializedName("require_signup")
    private Boolean requireSignUp = true;

    @SerializedName("avatar_url")
    public String avatarUrl;

    @SerializedName("bot_user_id")
    public String botUserId;

    /**
     * Lists the status name and each privilege as "key: value", one per line; a null status or a
     * null map is left out.
     */
    @Override
    public String toString() {
        StringBuilder res = new StringBuilder();
        res.append("User Profile:\n");

        if (status != null) {
            res.append(status.name()).append("\n");
        }

        if (privileges != null) {
            for (String key : privileges.keySet()) {
                res.append(key).append(": ").append(privileges.get(key)).append("\n");
            }
        }

        return res.toString();
    }

    public boolean isShallow() {
        return status != null && status == Status.SHALLOW;
    }

    public boolean isEmailVerificationPending() {
        return status != null && status == Status.EMAIL_PENDING;
    }

    /**
     * With no privileges map, login is allowed. With a map, only a Boolean true under "login"
     * allows it, so a missing key, the string "true" or any other type denies it.
     */
    public boolean canLogin() {
        Object loginPrivilege;
        return privileges != null
                ? Boolean.class.isInstance(loginPrivilege = privileges.get("login")) && (Boolean) loginPrivilege
                : true;
    }

    public boolean requiresSignUp() {
        return requireSignUp;
    }

    /**
     * A null or empty URL is replaced with a fixed default and stored back in the field, so later
     * calls return it directly.
     */
    public String getAvatarUrl() {
        if (TextUtils.isEmpty(avatarUrl))
            avatarUrl = "https://app.example/assets/avatar_default_male-2424dbd00a6aa0c5345af2ddda889405.png";

        return avatarUrl;
    }

    /**
     * Same fallback pattern as getAvatarUrl, using a fixed id.
     */
    public String getBotUserId() {
        if (TextUtils.isEmpty(botUserId))
            botUserId = "219";

        return botUserId;
    }

    public static UserProfile fromJSON(String json) {

        // The deserializer is registered for the raw Map type taken from this TypeToken.
        final Type type = new TypeToken<Map>() {}.getType();

        final GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(type, new MyPrivilegesConverter());

        return builder.create().fromJson(json, UserProfile.class);
    }

    /**
     * Parses the privileges object as a string-keyed map using a fresh Gson instance, which gives
     * numbers as Double, nested objects as maps and arrays as lists.
     */
    private static class MyPrivilegesConverter implements JsonDeserializer<Map<String, Object>> {
        @Override
        public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {

            return new Gson().fromJson(json, new TypeToken<Map<String, Object>>(){}.getType());
        }
    }

    /**
     * Account states as sent in the status field. Gson turns a value not listed here into null,
     * and the status checks treat null as false.
     */
    public enum Status {
        @SerializedName("shallow")
        SHALLOW,

        @SerializedName("email_pending")
        EMAIL_PENDING,

        @SerializedName("verification_pending")
        VERIFICATION_PENDING,

        @SerializedName("verified")
        VERIFIED,
    }
}
