/*
 * Wraps a single socket.io client. subscribe and emit build the client on demand without
 * connecting it. connect attaches the base listeners and opens the connection, and disconnect
 * detaches them and closes it. The base listeners put the app's auth headers on each transport
 * request and handle connection errors. An expired token is refreshed and the socket reconnected,
 * and a failed authentication forces a logout. mContext, mAPP and mAPI must be set before init and
 * before any call that uses them.
 */
package org.caltavio.android.components.socket;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.caltavio.android.components.http.DefaultTokenStateListener;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.models.Token;

/**
 * Holds one lazily created socket.io client. Its URL comes from shared preferences, with
 * CALTAVIO_SOCKET_URL as the fallback.
 */
public class SocketAPI {
    private static final String TAG = SocketAPI.class.getSimpleName();
    public static final String CALTAVIO_SOCKET_URL = "https://rt.caltavio.org";

    private Socket mSocket;

    /**
     * This field, mAPI and mContext are filled in by SocketAPI_.init_ before init runs.
     */
    Caltavio mAPP;

    ICaltavioAPI mAPI;

    Context mContext;

    /**
     * Set by init and by setSocketUrl. createSocket builds the client from this value.
     */
    private String mSocketURL;

    void init() {
        mSocketURL = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("caltavio.preference.api.socket_url", CALTAVIO_SOCKET_URL);
    }

    /**
     * An empty event or a null listener is ignored. The listener is attached to the current client
     * even if it is not connected yet. If setSocketUrl later drops that client, the listener goes
     * with it and must be subscribed again.
     */
    public void subscribe(String event, Emitter.Listener listener) {
        if (TextUtils.isEmpty(event) || listener == null) {
            return;
        }
        if (mSocket == null) {
            createSocket();
        }
        // createSocket leaves mSocket null when the URL cannot be parsed, so the check is repeated
        // here.
        if (mSocket != null) {
            mSocket.on(event, listener);
        }
    }


    public void unsubscribe(String event, Emitter.Listener listener) {
        if (mSocket != null && listener != null && !TextUtils.isEmpty(event)) {
            mSocket.off(event, listener);
        }
    }

    /**
     * Removes every listener for the event, including a base listener if the name is "connect",
     * "error", "connect_error" or "connect_timeout".
     */
    public void unsubscribe(String event) {
        if (TextUtils.isEmpty(event) || mSocket == null) {
            return;
        }
        mSocket.off(event);
    }

    /**
     * Like subscribe, this builds the client if needed but does not connect it.
     */
    public void emit(String event, JSONObject object) {
        if (mSocket == null) {
            createSocket();
        }
        if (mSocket != null) {
            mSocket.emit(event, object);
        }
    }

    /**
     * The preference is written asynchronously with apply. The old client is disconnected and
     * discarded, so its subscriptions and connection are lost. The caller has to subscribe and
     * connect again on the new URL.
     */
    public void setSocketUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString("caltavio.preference.api.socket_url", url).apply();
        mSocketURL = url;
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket = null;
        }
    }

    /**
     * IO.socket parses the URL. On a URISyntaxException the error is logged and mSocket stays
     * null.
     */
    private void createSocket() {
        if (mSocket == null) {
            try {
                mSocket = IO.socket(mSocketURL);
            } catch (URISyntaxException e) {
                Log.e(TAG, "Cannot connect to socket:" + e.getMessage());
            }
        }
    }

    private Emitter.Listener onConnect = new DefaultEmitterListener();

    /**
     * Shared by the error, connect_error and connect_timeout events. A payload that is not a
     * single JSON value is only logged by the parent classes.
     */
    private Emitter.Listener onConnectError = new DefaultJSONEmitterListener() {
        @Override
        public void onJSON(JSONObject data) {
            super.onJSON(data);
            String err = data.optString("status", "");
            // After a successful refresh, disconnect followed by connect reattaches the base
            // listeners and reopens the socket. If the token turns out expired or invalid, the
            // socket is only disconnected.
            if (err.equals("token_expired")) {
                mAPI.refreshSessionToken(new DefaultTokenStateListener() {
                    @Override
                    public void onTokenRefreshed(Token token) {
                        super.onTokenRefreshed(token);
                        disconnect();
                        connect();
                    }

                    @Override
                    public void onTokenExpired(Token token) {
                        super.onTokenExpired(token);
                        disconnect();
                    }

                    @Override
                    public void onTokenInvalid(Token token) {
                        super.onTokenInvalid(token);
                        disconnect();
                    }
                });
            } else if (err.equals("auth_failed")) {
                // token_used is null when the payload lacks it. It is recorded on a token parsed
                // from the stored credentials, which is then passed to forceLogoutUser.
                String usedTokenRaw = data.optString("token_used", null);
                Token usedToken = Token.parseToken(mAPP.getUserCredentials());
                usedToken.setUsedToken(usedTokenRaw);
                mAPP.forceLogoutUser(usedToken, "[INVALID TOKEN SOCKET]");
            }
        }
    };

    // Adds the app auth headers to every transport request
    private Emitter.Listener onIOTransport = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The first argument is the transport being opened. Its requestHeaders event hands
            // over the mutable header map for each request.
            Transport transport = (Transport) args[0];
            transport.on("requestHeaders", args2 -> {
                Map<String, List<String>> heads = (Map<String, List<String>>) args2[0];
                Map<String, String> authHeaders = mAPI.getAppAuthHeaders();
                // Each auth header replaces any existing value under the same key with a
                // single-entry list.
                for (String key : authHeaders.keySet()) {
                    heads.put(key, Collections.singletonList(authHeaders.get(key)));
                }
            });
        }
    };

    /**
     * On an already connected client, this only refreshes the base listeners. Otherwise it
     * attaches them before connecting, so the transport listener is in place for the first
     * request.
     */
    public void connect() {
        if (mSocket != null && mSocket.connected()) {
            addBaseListeners();
            return;
        }
        if (mSocket == null) {
            createSocket();
        }
        addBaseListeners();
        if (mSocket != null) {
            mSocket.connect();
        }
    }

    /**
     * The client object is kept, so listeners added through subscribe stay attached and fire again
     * after the next connect.
     */
    public void disconnect() {
        if (mSocket != null) {
            removeBaseListeners();
            mSocket.disconnect();
        }
    }

    public boolean isConnected() {
        return mSocket != null && mSocket.connected();
    }

    private void removeBaseListeners() {
        if (mSocket != null) {
            // Only the base listeners go; any added through subscribe under the same names stay.
            mSocket
                    .off("connect", onConnect)
                    .off("error", onConnectError)
                    .off("connect_error", onConnectError)
                    .off("connect_timeout", onConnectError);

            mSocket.io().off("transport", onIOTransport);
        }
    }

    /**
     * Removing first means repeated calls never register the same base listener twice. The
     * transport listener goes on the manager returned by io(), not on the socket.
     */
    private void addBaseListeners() {
        if (mSocket != null) {
            removeBaseListeners();
            mSocket.io().on("transport", onIOTransport);

            mSocket
                    .on("connect", onConnect)
                    .on("error", onConnectError)
                    .on("connect_error", onConnectError)
                    .on("connect_timeout", onConnectError);
        }
    }

    /**
     * Socket event names. Here only EVENT_USER_STATUS is used, compared against a payload's "type"
     * field.
     */
    public interface CaltavioSocketEvents {
        String EVENT_CHAT_ADDED = "chat:added";
        String EVENT_CHAT_LEFT = "chat:left";
        String EVENT_CHAT_PERMISSIONS_CHANGED = "chat:permissions_changed";

        String EVENT_CHAT_MUTED = "chat:muted";
        String EVENT_CHAT_UNMUTED = "chat:unmuted";

        String EVENT_MESSAGE_SEND = "chat_message:submit";
        String EVENT_MESSAGE_NEW = "chat_message:new";
        String EVENT_MESSAGE_READ = "chat_message:read";

        String EVENT_CONTACT_REQUEST = "contact:requested";
        String EVENT_CONTACT_ACCEPT = "contact:accepted";
        String EVENT_CONTACT_REJECT = "contact:rejected";
        String EVENT_CONTACT_REVOKE = "contact:revoked";

        String EVENT_PROFILE_CHANGED = "profile:changed";
        String EVENT_USER_STATUS = "user-online-status";

    }
}
