/*
 * Stand-in for the app's backend real-time service: a Socket.IO 2 server (Engine.IO v3, the
 * protocol of io.socket:socket.io-client 1.0.2) on 127.0.0.1. A socket authenticates with the
 * same bearer header as the API; a bad or expiring token gets an "error" event
 * {status: auth_failed | token_expired, token_used} and is disconnected.
 */
package org.caltavio.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;

import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class Realtime implements Store.Pusher {

    /** Turns JSON into plain maps with whole numbers kept as Long, for the socket's encoder. */
    private static final Gson PLAIN = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final SocketIOServer io;
    private final Store store;
    private final ScheduledExecutorService timer;
    private final String base;

    Realtime(Store store, int port, String base, ScheduledExecutorService timer) {
        this.store = store;
        this.base = base;
        this.timer = timer;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(config);
        io.addConnectListener(this::connected);
        io.addDisconnectListener(this::disconnected);
        io.addEventListener("chat_message:submit", Map.class, (client, data, ack) -> submit(client, json(data)));
        io.addEventListener("chat_message:read", Map.class, (client, data, ack) -> read(client, json(data)));
        io.start();
        store.pusher = this;
    }

    void stop() {
        io.stop();
    }

    @Override
    public void push(int userId, String event, JsonObject payload) {
        io.getRoomOperations("user:" + userId).sendEvent(event, PLAIN.fromJson(payload, Map.class));
    }

    private static JsonObject json(Object data) {
        return Http.GSON.toJsonTree(data).getAsJsonObject();
    }

    private void connected(SocketIOClient client) {
        String auth = client.getHandshakeData().getHttpHeaders().get("Authorization");
        String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)
                ? auth.substring(7).trim() : client.getHandshakeData().getSingleUrlParam("access_token");
        synchronized (store) {
            Store.Token t;
            try {
                t = store.token(token);
            } catch (Http.Fail f) {
                refuse(client, f.body.toString().contains("expired") ? "token_expired" : "auth_failed", token);
                return;
            }
            client.set("user", t.userId);
            client.joinRoom("user:" + t.userId);
            store.setOnline(t.userId, true);
            ScheduledFuture<?> expiry = timer.schedule(() -> refuse(client, "token_expired", token),
                    Math.max(0, t.expiresAt() - Store.now()), TimeUnit.MILLISECONDS);
            client.set("expiry", expiry);
        }
    }

    private void refuse(SocketIOClient client, String status, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("token_used", token);
        // An event sent while the connect is handled gets lost, and the disconnect must not
        // overtake the error packet: both go out a little later.
        timer.schedule(() -> {
            client.sendEvent("error", PLAIN.fromJson(o, Map.class));
            timer.schedule(client::disconnect, 200, TimeUnit.MILLISECONDS);
        }, 100, TimeUnit.MILLISECONDS);
    }

    private void disconnected(SocketIOClient client) {
        Integer userId = client.get("user");
        ScheduledFuture<?> expiry = client.get("expiry");
        if (expiry != null) expiry.cancel(false);
        if (userId == null) return;
        synchronized (store) {
            store.setOnline(userId, false);
        }
    }

    /** chat_message:submit {chat_id, content, message_id}: stored and pushed to all participants. */
    private void submit(SocketIOClient client, JsonObject data) {
        Integer userId = client.get("user");
        if (userId == null) return;
        synchronized (store) {
            Store.Chat c = store.chats.get(Store.str(data, "chat_id", ""));
            if (c == null || !c.participants.contains(userId)) return;
            String id = Store.str(data, "message_id", null);
            Store.Message known = c.messages.stream().filter(m -> m.id.equals(id)).findFirst().orElse(null);
            if (known != null) {
                store.pushMessage(userId, c, known, base);
            } else {
                store.post(c, userId, id, Store.str(data, "content", ""), null, null, base);
            }
        }
    }

    /** chat_message:read {chat_id, until_date}: moves the user's read marker forward. */
    private void read(SocketIOClient client, JsonObject data) {
        Integer userId = client.get("user");
        if (userId == null) return;
        synchronized (store) {
            Store.Chat c = store.chats.get(Store.str(data, "chat_id", ""));
            String until = Store.str(data, "until_date", null);
            if (c != null && c.participants.contains(userId) && until != null) {
                c.readUntil.merge(userId, Store.parseDate(until), Math::max);
            }
        }
    }
}
