/*
 * Stand-in for the app's backend: the Caltavio REST API, its GraphQL endpoint, the web pages the
 * app opens in web views, the web-view shell's session and device endpoints and, on the next port,
 * the Socket.IO service. Listens on 127.0.0.1 only and keeps everything in memory, starting from a
 * JSON data file (stubs/backend/data.json by default).
 *
 * Start: mvn -q -f stubs/backend/pom.xml compile exec:java -Dexec.args="8080"
 */
package org.caltavio.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.caltavio.backend.Store.Chat;
import org.caltavio.backend.Store.Item;
import org.caltavio.backend.Store.User;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import static org.caltavio.backend.Store.obj;
import static org.caltavio.backend.Store.str;

public final class BackendServer {

    private final Store store;
    private final HttpServer http;
    private final Realtime realtime;
    private final int socketPort;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-timer");
        t.setDaemon(true);
        return t;
    });

    private BackendServer(int port, JsonObject data) throws IOException {
        store = Store.load(data);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0)) {
                socketPort = free.getLocalPort();
            }
        } else {
            socketPort = port + 1;
        }
        realtime = new Realtime(store, socketPort, baseUrl(), timer);
    }

    /** Args: port [data-file]. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: BackendServer <port> [data-file]");
            System.exit(2);
        }
        BackendServer server = start(Integer.parseInt(args[0]), args.length > 1 ? Path.of(args[1]) : null);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Caltavio backend stand-in: API " + server.baseUrl() + ", Socket.IO " + server.socketUrl());
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ in-process API for tests

    /** Starts on the port (0: free ports) with the data file, or stubs/backend/data.json (or ./data.json) when null. */
    public static BackendServer start(int port, Path dataFileOrNull) throws IOException {
        Path file = dataFileOrNull;
        for (String candidate : new String[]{"stubs/backend/data.json", "data.json"}) {
            if (file == null && Files.exists(Path.of(candidate))) file = Path.of(candidate);
        }
        if (file == null) throw new FileNotFoundException("no data file given and no stubs/backend/data.json here");
        return new BackendServer(port, JsonParser.parseString(Files.readString(file)).getAsJsonObject());
    }

    public void stop() {
        realtime.stop();
        http.stop(0);
        pool.shutdownNow();
        timer.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return socketPort;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public String socketUrl() {
        return "http://127.0.0.1:" + socketPort;
    }

    /** state off, warning (text: the message) or error (text: the page URL, null for this server's /expired). */
    public void setKillSwitch(String state, String text) {
        synchronized (store) {
            store.setKillSwitch(state, text);
        }
    }

    /** Topic name to target folder id, in order. */
    public void setTopics(Map<String, String> topics) {
        synchronized (store) {
            store.topics.clear();
            store.topics.putAll(topics);
        }
    }

    /** Lifetime of the tokens issued from now on. */
    public void setTokenLifetime(long seconds) {
        synchronized (store) {
            store.tokenLifetime = seconds;
        }
    }

    /** Lets every access token issued so far expire now; refresh tokens stay valid. */
    public void expireTokens() {
        synchronized (store) {
            store.tokens.values().forEach(t -> t.createdAt = Store.now() - t.expiresIn * 1000 - 1);
        }
    }

    /** Device registrations: user_id, token, source (api or web) and, from the shell, device_id and user_agent. */
    public List<Map<String, String>> devices() {
        synchronized (store) {
            return new ArrayList<>(store.devices);
        }
    }

    /** The opens of each file that the user's usage statistics reported, by file id. */
    public Map<String, Integer> fileOpens(int userId) {
        synchronized (store) {
            return new HashMap<>(store.users.get(userId).fileOpens);
        }
    }

    /** Gives the user an avatar (a PNG), served under the avatar_url of the user's profile and contact. */
    public void setAvatar(int userId, byte[] png) {
        synchronized (store) {
            User u = store.users.get(userId);
            u.avatar = png;
            u.avatarType = "image/png";
        }
    }

    /** A message from a chat member, stored and pushed like one sent over the socket; returns its id. */
    public String postMessage(int senderId, String chatId, String content) {
        synchronized (store) {
            Chat c = store.chats.get(chatId);
            if (c == null || !c.participants.contains(senderId)) throw new IllegalArgumentException("not a member of " + chatId);
            return store.post(c, senderId, null, content, null, null, baseUrl()).id;
        }
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange ex) {
        Http r = new Http(ex);
        try {
            try {
                synchronized (store) {
                    route(r);
                }
            } catch (Http.Fail f) {
                if (f.status == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Bearer error=\"invalid_token\"");
                r.json(f.status, f.body);
            } catch (RuntimeException e) { // malformed input such as a number that is none
                e.printStackTrace();
                r.json(400, new Http.Fail(400, "invalid_request", String.valueOf(e.getMessage())).body);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private void route(Http r) throws IOException {
        String first = r.path.isEmpty() ? "" : r.path.get(0);
        switch (first) {
            case "" -> r.html(200, page("Caltavio", "<p><a href=\"/sign_up\">Sign up</a> · <a href=\"/forgot_password\">Forgot password</a></p>"));
            case "oauth" -> oauth(r);
            case "graphql" -> graphql(r);
            case "admin" -> admin(r);
            case "expired" -> r.html(200, page("Update required", "<p>This version of the app is no longer supported. Please install the latest version.</p>"));
            case "sign_up" -> signUp(r);
            case "forgot_password" -> forgotPassword(r);
            case "files", "thumbnails", "avatars" -> media(r, first);
            case "uploads" -> upload(r);
            case "web" -> shell(r);
            default -> {
                User u = authorized(r);
                if (u != null) api(r, u, first, r.base());
            }
        }
    }

    /** The bearer's user; a web view asking for HTML is sent to the app's token commands instead of a 401. */
    private User authorized(Http r) throws IOException {
        try {
            return store.user(r.bearer());
        } catch (Http.Fail f) {
            if (!r.wantsHtml()) throw f;
            r.redirect(f.body.toString().contains("expired") ? "caltavio://access-token-expired"
                    : "caltavio://access-token-invalid?token_used=" + (r.bearer() == null ? "" : r.bearer()));
            return null;
        }
    }

    private static Http.Fail notAllowed() {
        return new Http.Fail(405, "method_not_allowed", null);
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (str(o, k, null) != null) return str(o, k, null);
        }
        return null;
    }

    private static List<Integer> ids(JsonObject o) {
        List<Integer> list = new ArrayList<>();
        Store.array(o, o.has("participant_ids") ? "participant_ids" : "user_ids").forEach(e -> list.add(e.getAsInt()));
        return list;
    }

    private void oauth(Http r) throws IOException {
        String sub = String.join("/", r.path);
        if (sub.equals("oauth/token") && r.method.equals("POST")) {
            JsonObject b = r.json();
            r.query.forEach((k, v) -> { if (!b.has(k)) b.addProperty(k, v); });
            switch (str(b, "grant_type", "")) {
                case "password" -> r.json(200, store.passwordGrant(str(b, "username", null), str(b, "password", null), str(b, "client_id", "")));
                case "refresh_token" -> r.json(200, store.refreshGrant(str(b, "refresh_token", null)));
                default -> throw new Http.Fail(400, "unsupported_grant_type", str(b, "grant_type", ""));
            }
        } else if (sub.equals("oauth/token/info") && r.method.equals("GET")) {
            Store.Token t = store.token(r.bearer());
            r.json(200, obj("resource_owner_id", t.userId, "scope", new JsonArray(), "expires_in", (t.expiresAt() - Store.now()) / 1000,
                    "application", obj("uid", t.clientId), "created_at", t.createdAt));
        } else {
            throw Store.notFound(sub);
        }
    }

    private void api(Http r, User u, String first, String base) throws IOException {
        String m = r.method;
        switch (first) {
            case "profile" -> profile(r, u, base);
            case "tos_acceptances" -> {
                if (!m.equals("POST")) throw notAllowed();
                JsonObject b = r.json();
                String version = first(b.has("tos_acceptance") ? b.getAsJsonObject("tos_acceptance") : b, "version", "name");
                if (version == null) throw new Http.Fail(422, "invalid_request", "version missing");
                u.tos.add(version);
                r.json(201, obj("version", version, "accepted_at", Store.date(Store.now())));
            }
            case "devices" -> {
                String token = first(r.json(), "token", "device_token", "registration_id");
                if (m.equals("POST")) {
                    if (token == null) throw new Http.Fail(422, "invalid_request", "token missing");
                    store.devices.removeIf(d -> token.equals(d.get("token")));
                    store.devices.add(new HashMap<>(Map.of("user_id", String.valueOf(u.id), "token", token, "source", "api")));
                    r.json(201, obj("status", "subscribed", "token", token));
                } else if (m.equals("DELETE")) {
                    int before = store.devices.size();
                    store.devices.removeIf(d -> d.get("user_id").equals(String.valueOf(u.id)) && (token == null || token.equals(d.get("token"))));
                    r.json(200, obj("status", "unsubscribed", "removed", before - store.devices.size()));
                } else {
                    throw notAllowed();
                }
            }
            case "usage_statistics" -> {
                if (!m.equals("POST")) throw notAllowed();
                JsonObject b = r.json(), contents = b.has("contents") ? b.getAsJsonObject("contents") : new JsonObject();
                int counted = 0;
                for (Map.Entry<String, JsonElement> e : contents.entrySet()) {
                    int n = Store.array(e.getValue().getAsJsonObject(), "open_dates").size();
                    u.fileOpens.merge(e.getKey(), n, Integer::sum);
                    counted += n;
                }
                r.json(200, obj("request_id", b.get("request_id"), "status", "ok", "counted", counted));
            }
            case "contacts" -> contacts(r, u, base);
            case "search" -> search(r, u, base);
            case "chats" -> chats(r, u, base);
            case "sync" -> {
                if (!m.equals("POST")) throw notAllowed();
                r.json(200, store.sync(u, r.json(), base));
            }
            case "articles", "documents", "links", "folders" -> element(r, u, first.substring(0, first.length() - 1), base);
            default -> throw Store.notFound(String.join("/", r.path));
        }
    }

    // ------------------------------------------------------------------ profile, contacts, search

    private void profile(Http r, User u, String base) throws IOException {
        String sub = r.path.size() > 1 ? r.path.get(1) : "", type = r.header("Content-Type");
        if (sub.isEmpty() && r.method.equals("GET") && r.wantsHtml()) {
            r.html(200, page("My profile", avatarTag(store.avatarUrl(u, base)) + "<h2>" + esc(u.fullName()) + "</h2><p>"
                    + esc(u.shallow() ? "Guest account" : u.username) + "</p><p><a href=\"caltavio://edit-profile-picture\">Change picture</a></p>"
                    + "<p><a href=\"caltavio://open-notification-settings\">Notification settings</a></p>"));
        } else if (sub.isEmpty() && r.method.equals("GET")) {
            r.json(200, store.profile(u, base));
        } else if (sub.isEmpty() && r.method.equals("DELETE")) {
            store.deleteUser(u);
            r.json(200, obj("status", "deleted"));
        } else if (sub.equals("edit") && !r.method.equals("GET")) { // multipart with the file field user[avatar]
            Http.Part file = r.multipart().stream().filter(p -> p.filename != null && p.data.length > 0).findFirst()
                    .orElseThrow(() -> new Http.Fail(422, "invalid_avatar", "no avatar file"));
            u.avatar = file.data;
            u.avatarType = file.type != null ? file.type : "image/jpeg";
            u.avatarKey = Store.uuid();
            store.profileChanged(u, base);
            r.json(200, store.profile(u, base));
        } else if (sub.equals("merge") && r.method.equals("POST")) { // bearer: the guest; body: the other account's token
            String raw = r.text().trim();
            String token = raw.startsWith("{") || type != null && type.contains("form") ? first(r.json(), "token", "access_token", "user_token") : raw;
            User into;
            try {
                into = store.user(token);
            } catch (Http.Fail f) {
                throw new Http.Fail(422, "invalid_merge_token", "the account to merge into is unknown");
            }
            if (into == u) throw new Http.Fail(422, "invalid_merge_token", "cannot merge an account into itself");
            store.merge(u, into);
            r.json(200, obj("status", "merged", "user_id", into.id));
        } else {
            throw notAllowed();
        }
    }

    private void contacts(Http r, User u, String base) throws IOException {
        if (!r.method.equals("GET")) throw notAllowed();
        if (r.path.size() == 1) {
            JsonArray list = new JsonArray();
            u.contacts.forEach((id, state) -> {
                if (!state.equals("none") && store.users.containsKey(id)) list.add(store.contact(u, store.users.get(id), base));
            });
            r.json(200, list);
            return;
        }
        User c = store.users.get(Integer.parseInt(r.path.get(1)));
        if (c == null) throw Store.notFound("user " + r.path.get(1));
        if (r.path.size() == 3 && r.path.get(2).equals("shared_contents")) {
            JsonArray list = new JsonArray();
            store.items.values().stream().filter(it -> it.owner == c.id && !it.deleted && !it.type.equals("folder_content") && it.shared())
                    .forEach(it -> list.add(store.summary(u, it, base)));
            r.json(200, obj("contents", list));
        } else if (r.wantsHtml()) {
            r.html(200, page(c.fullName(), avatarTag(store.avatarUrl(c, base)) + "<h2>" + esc(c.title + " " + c.fullName()) + "</h2><p>"
                    + esc(c.organizationName) + "</p><p>" + esc(c.desc1) + "</p><p>" + esc(c.desc2) + "</p><p><a href=\"caltavio://users/" + c.id
                    + "/shared_contents\">Shared files</a></p>"));
        } else {
            r.json(200, store.contact(u, c, base));
        }
    }

    /** Result kinds of the app's filter words ("type:<name>" as the first word): user kinds or item type/file type. */
    private static final Map<String, String> FILTERS = Map.of("person", "user", "contacts", "contact", "notes", "article",
            "links", "link", "folders", "folder", "images", "img", "pdfs", "pdf");

    /** Users (except guests) and readable items whose name holds every word, of the filter's kind if any; per_page (or size) and offset. */
    private void search(Http r, User u, String base) throws IOException {
        if (r.path.size() < 2) throw Store.notFound("search term");
        String term = r.path.get(1).toLowerCase().trim(), first = term.split("\\s+")[0];
        String kind = first.startsWith("type:") ? FILTERS.get(first.substring(5)) : null;
        if (kind != null) term = term.substring(first.length()).trim();
        String[] words = term.isEmpty() ? new String[0] : term.split("\\s+");
        int size = Integer.parseInt(r.query.getOrDefault("per_page", r.query.getOrDefault("size", "20")));
        int offset = Integer.parseInt(r.query.getOrDefault("offset", "0"));
        List<JsonObject> hits = new ArrayList<>();
        store.users.values().stream().filter(o -> o.id != u.id && !o.shallow() && (kind == null || kind.equals("user")
                || kind.equals("contact") && !u.contacts.getOrDefault(o.id, "none").equals("none"))
                && matches(words, o.fullName() + " " + o.organizationName)).forEach(o -> {
            JsonObject c = store.contact(u, o, base);
            c.addProperty("type", "user");
            hits.add(c);
        });
        store.items.values().stream().filter(it -> !it.deleted && (it.owner == u.id || it.shared()) && !it.type.equals("folder_content")
                        && (kind == null || kind.equals(it.type) || it.type.equals("document") && kind.equals(Store.fileType(it.name())))
                        && matches(words, it.name()))
                .forEach(it -> hits.add(store.summary(u, it, base)));
        JsonArray results = new JsonArray();
        hits.stream().skip(Math.max(0, offset)).limit(Math.max(0, size)).forEach(results::add);
        r.json(200, obj("results", results, "result_count", hits.size()));
    }

    private static boolean matches(String[] words, String name) {
        String t = name.toLowerCase();
        for (String w : words) {
            if (!t.contains(w)) return false;
        }
        return true;
    }

    // ------------------------------------------------------------------ chats

    private void chats(Http r, User u, String base) throws IOException {
        List<String> p = r.path;
        String m = r.method;
        if (p.size() == 1 && m.equals("GET")) {
            JsonArray list = new JsonArray();
            store.chats.values().stream().filter(c -> c.participants.contains(u.id)).forEach(c -> list.add(store.chatJson(u, c, base)));
            r.json(200, list);
        } else if (p.size() == 1 && m.equals("POST")) {
            r.json(200, store.chatJson(u, store.findOrCreate(u, ids(r.json())), base));
        } else if (p.size() == 3 && p.get(1).equals("user")) {
            r.json(200, store.chatJson(u, store.findOrCreate(u, List.of(Integer.parseInt(p.get(2)))), base));
        } else if (p.size() == 2 && p.get(1).equals("message_status") && m.equals("POST")) {
            List<String> wanted = new ArrayList<>();
            Store.array(r.json(), "message_ids").forEach(e -> wanted.add(e.getAsString()));
            JsonArray list = new JsonArray();
            store.chats.values().stream().filter(c -> c.participants.contains(u.id)).forEach(c -> c.messages.stream()
                    .filter(msg -> wanted.contains(msg.id)).forEach(msg -> list.add(obj("message_id", msg.id, "chat_id", c.id, "status",
                            c.participants.stream().allMatch(x -> x == msg.sender || c.readUntil.getOrDefault(x, 0L) >= msg.date) ? "read" : "delivered"))));
            r.json(200, obj("message_statuses", list));
        } else if (p.size() > 1) {
            chat(r, u, store.chat(u, p.get(1)), m.equals("GET") ? new JsonObject() : r.json(), base);
        } else {
            throw notAllowed();
        }
    }

    private void chat(Http r, User u, Chat c, JsonObject b, String base) throws IOException {
        String sub = r.path.size() > 2 ? r.path.get(2) : "";
        switch (sub) {
            case "" -> {
                if (!r.method.equals("GET")) { // rename
                    String name = first(b.has("chat") ? b.getAsJsonObject("chat") : b, "name");
                    if (name == null) throw new Http.Fail(422, "invalid_request", "name missing");
                    JsonObject action = store.action("name_changed", List.of(), u, base);
                    action.addProperty("old_name", c.name);
                    action.addProperty("new_name", c.name = name);
                    store.post(c, u.id, null, "", action, null, base);
                }
                r.json(200, store.chatJson(u, c, base));
            }
            case "chat_participants" -> participants(r, u, c, b, base);
            case "mark_as_read" -> {
                c.readUntil.put(u.id, Store.now());
                JsonObject state = store.chatJson(u, c, base);
                r.json(200, obj("unread_chat_messages_since", state.get("unread_chat_messages_since"),
                        "unread_chat_message_count", state.get("unread_chat_message_count")));
            }
            case "mute", "unmute" -> { // mute takes seconds, -1 for good
                if (sub.equals("mute")) {
                    String raw = first(b, "seconds", "duration", "time", "value");
                    if (raw == null) raw = r.query.getOrDefault("seconds", r.query.get("duration"));
                    if (raw == null) throw new Http.Fail(422, "invalid_request", "seconds missing");
                    long seconds = (long) Double.parseDouble(raw);
                    c.mutedUntil.put(u.id, seconds < 0 ? -1 : Store.now() + seconds * 1000);
                } else {
                    c.mutedUntil.remove(u.id);
                }
                store.pushChatEvent(u.id, sub.equals("mute") ? "chat:muted" : "chat:unmuted", c);
                JsonObject state = store.chatJson(u, c, base);
                r.json(200, obj("muted", state.get("muted"), "muted_until", state.get("muted_until")));
            }
            case "chat_messages" -> { // earliest_date=, latest_date= (a page before it) or filter=with_attachments&limit=
                Map<String, String> q = r.query;
                long after = q.containsKey("earliest_date") ? Store.parseDate(q.get("earliest_date")) : Long.MIN_VALUE;
                long before = q.containsKey("latest_date") ? Store.parseDate(q.get("latest_date")) : Long.MAX_VALUE;
                boolean files = "with_attachments".equals(q.get("filter"));
                int limit = q.containsKey("earliest_date") ? 0 : files ? Integer.parseInt(q.getOrDefault("limit", "0")) : Store.PAGE;
                r.json(200, obj("chat_messages", store.messagesWhere(u, c, msg -> msg.date > after && msg.date < before
                        && (!files || !msg.attachments.isEmpty()), limit, base)));
            }
            default -> throw Store.notFound(String.join("/", r.path));
        }
    }

    private void participants(Http r, User u, Chat c, JsonObject b, String base) throws IOException {
        if (r.path.size() == 3 && r.method.equals("GET")) {
            JsonArray list = new JsonArray();
            c.participants.stream().filter(x -> x != u.id).forEach(x -> list.add(store.contact(u, store.users.get(x), base)));
            r.json(200, obj("current_participants", list));
            return;
        }
        if (r.path.size() == 3) { // invite
            if (!c.group) throw new Http.Fail(422, "not_a_group", "invite into a group chat; start one with POST /chats");
            List<Integer> added = new ArrayList<>();
            for (int id : ids(b)) {
                if (!store.users.containsKey(id)) throw Store.notFound("user " + id);
                if (!c.participants.contains(id) && !added.contains(id)) added.add(id);
            }
            c.participants.addAll(added);
            added.forEach(id -> store.pushChatEvent(id, "chat:added", c));
            if (!added.isEmpty()) store.post(c, u.id, null, "", store.action("participants_added", added, u, base), null, base);
            r.json(200, store.chatJson(u, c, base));
            return;
        }
        int target = Integer.parseInt(r.path.get(3));
        if (!c.participants.contains(target)) throw Store.notFound("participant " + target);
        boolean admin = c.group && c.admins.contains(u.id);
        if (r.method.equals("DELETE")) { // leave (own id) or kick (admins)
            if (target != u.id && !admin) throw new Http.Fail(403, "forbidden", "only group admins remove others");
            c.participants.remove(Integer.valueOf(target));
            c.admins.remove(target);
            if (c.admins.isEmpty() && c.group && !c.participants.isEmpty()) c.admins.add(c.participants.get(0));
            store.pushChatEvent(target, "chat:left", c);
            store.post(c, u.id, null, "", store.action(target == u.id ? "participant_left" : "participants_removed", List.of(target), u, base), null, base);
            r.json(200, obj("status", target == u.id ? "left" : "removed"));
        } else { // {group_admin: true|false}
            if (!admin) throw new Http.Fail(403, "forbidden", "only group admins change admins");
            JsonElement flag = b.has("group_admin") ? b.get("group_admin") : b.get("admin");
            if (flag == null) throw new Http.Fail(422, "invalid_request", "group_admin missing");
            if (flag.getAsBoolean()) c.admins.add(target);
            else c.admins.remove(target);
            c.participants.forEach(x -> store.pushChatEvent(x, "chat:permissions_changed", c));
            r.json(200, store.chatJson(u, c, base));
        }
    }

    // ------------------------------------------------------------------ content elements and files

    /** /{type}s/{id}, /{type}s/{id}/copy, /{type}s/{id}/share; /folders/{share token} and /folders/shr-{id} show a shared folder. */
    private void element(Http r, User u, String type, String base) throws IOException {
        String id = r.path.size() > 1 ? r.path.get(1) : "", sub = r.path.size() > 2 ? r.path.get(2) : "";
        Item it = store.items.containsKey(id) ? store.items.get(id)
                : store.items.values().stream().filter(x -> id.equals(x.shareToken)).findFirst()
                .orElse(id.startsWith("shr-") ? store.items.get(id.substring(4)) : null);
        if (it == null || !it.type.equals(type) || !store.canRead(u, it)) throw Store.notFound(type + " " + id);
        if (sub.isEmpty() && r.method.equals("GET")) {
            r.json(200, store.element(u, it, base));
        } else if (sub.equals("copy") && r.method.equals("POST")) {
            if (type.equals("folder")) throw new Http.Fail(422, "not_copyable", "folders are not copied");
            r.json(201, store.element(u, store.copy(u, it), base));
        } else if (sub.equals("share") && r.method.equals("POST")) { // {chat_id, content}
            JsonObject b = r.json();
            Chat c = store.chat(u, str(b, "chat_id", null));
            r.json(201, store.messageJson(u, c, store.post(c, u.id, null, str(b, "content", ""), null, it, base), base));
        } else {
            throw notAllowed();
        }
    }

    /** The deferred_upload_url: raw bytes or a multipart file, by PUT or POST. */
    private void upload(Http r) throws IOException {
        if (!r.method.equals("PUT") && !r.method.equals("POST")) throw notAllowed();
        String key = r.path.size() > 1 ? r.path.get(1) : "", type = r.header("Content-Type");
        Item it = store.items.values().stream().filter(x -> x.key.equals(key) && x.type.equals("document") && !x.deleted).findFirst()
                .orElseThrow(() -> Store.notFound("upload"));
        byte[] data = type != null && type.startsWith("multipart/")
                ? r.multipart().stream().filter(p -> p.filename != null).map(p -> p.data).findFirst().orElse(new byte[0]) : r.body();
        if (data.length == 0) throw new Http.Fail(422, "empty_file", "the upload holds no file");
        it.file = data;
        it.thumb = null;
        store.touch(it);
        r.json(200, obj("id", it.id, "file_upload_status", "finished"));
    }

    private void media(Http r, String kind) throws IOException {
        String key = r.path.size() > 1 ? r.path.get(1) : "";
        if (kind.equals("avatars")) {
            User u = store.users.values().stream().filter(x -> x.avatarKey.equals(key) && x.avatar != null).findFirst()
                    .orElseThrow(() -> Store.notFound("avatar"));
            r.send(200, u.avatarType, u.avatar);
            return;
        }
        Item it = store.items.values().stream().filter(x -> x.key.equals(key) && x.file != null && !x.deleted).findFirst()
                .orElseThrow(() -> Store.notFound("file"));
        if (kind.equals("thumbnails")) {
            if (it.thumb == null) it.thumb = thumbnail(it.file, Store.fileType(it.name()));
            r.send(200, "image/png", it.thumb);
            return;
        }
        String n = it.name().toLowerCase();
        r.send(200, n.endsWith(".png") ? "image/png" : n.matches(".*\\.jpe?g$") ? "image/jpeg" : n.endsWith(".gif") ? "image/gif"
                : n.endsWith(".pdf") ? "application/pdf" : n.matches(".*\\.html?$") ? "text/html" : "application/octet-stream", it.file);
    }

    /** A 200px wide PNG: the image scaled down, or a page with grey lines for other documents. */
    static byte[] thumbnail(byte[] file, String fileType) throws IOException {
        BufferedImage src = fileType.equals("img") ? ImageIO.read(new ByteArrayInputStream(file)) : null;
        int w = 200, h = src == null ? 200 : Math.max(1, src.getHeight() * w / Math.max(1, src.getWidth()));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        if (src != null) {
            g.drawImage(src, 0, 0, w, h, null);
        } else {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            g.setColor(Color.LIGHT_GRAY);
            for (int y = 30; y < h - 20; y += 16) g.fillRect(24, y, w - 48, 6);
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "png", bytes);
        return bytes.toByteArray();
    }

    // ------------------------------------------------------------------ GraphQL and admin

    /** Dispatches on operationName: KillSwitch, ContentMeta, CaltavioTopics; every object carries __typename. */
    private void graphql(Http r) throws IOException {
        if (!r.method.equals("POST")) throw notAllowed();
        JsonObject b = r.json(), vars = b.has("variables") && b.get("variables").isJsonObject() ? b.getAsJsonObject("variables") : null;
        // Only operationName, or the X-APOLLO-OPERATION-NAME header, picks the reply; the query
        // text and its field selection are ignored. A GraphQL server, by contrast, executes the
        // query document and returns only the selected fields.
        String op = str(b, "operationName", r.header("X-APOLLO-OPERATION-NAME"));
        JsonObject data = new JsonObject(), reply = new JsonObject();
        switch (op == null ? "" : op) {
            case "KillSwitch" -> {
                String text = store.killText;
                JsonElement exp = switch (store.killState) {
                    case "warning" -> obj("__typename", "ClientExpirationWarning", "message", text != null ? text : "Please update the app.");
                    case "error" -> obj("__typename", "ClientExpirationError", "pageUrl", text != null ? text : r.base() + "/expired");
                    default -> null;
                };
                JsonObject client = obj("__typename", "Client");
                client.add("expiration", exp);
                data.add("client", client);
            }
            case "ContentMeta" -> {
                Item it = store.items.get(str(vars, "id", ""));
                boolean found = it != null && !it.deleted && List.of("article", "link", "document").contains(it.type);
                data.add("content", found ? obj("__typename", it.type.substring(0, 1).toUpperCase() + it.type.substring(1), "id", it.id, "name", it.name()) : null);
            }
            case "CaltavioTopics" -> {
                JsonArray nodes = new JsonArray();
                store.topics.forEach((name, folder) -> nodes.add(obj("__typename", "CaltavioTopic", "name", name, "folder", obj("__typename", "Folder", "id", folder))));
                data.add("caltavioTopics", obj("__typename", "CaltavioTopicConnection", "nodes", nodes));
            }
            default -> {
                JsonArray errors = new JsonArray();
                errors.add(obj("message", "Unknown operation " + op));
                reply.add("errors", errors);
                data = null;
            }
        }
        reply.add("data", data);
        r.send(200, "application/json; charset=utf-8", new GsonBuilder().serializeNulls().create().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** POST /admin/killswitch {state, text} and POST /admin/topics {topics: [{name, folder_id}]}. */
    private void admin(Http r) throws IOException {
        if (!r.method.equals("POST") || r.path.size() != 2) throw notAllowed();
        JsonObject b = r.json();
        switch (r.path.get(1)) {
            case "killswitch" -> store.setKillSwitch(str(b, "state", "off"), first(b, "text", "message", "page_url"));
            case "topics" -> {
                store.topics.clear();
                Store.array(b, "topics").forEach(e -> store.topics.put(str(e.getAsJsonObject(), "name", ""), str(e.getAsJsonObject(), "folder_id", "")));
            }
            default -> throw Store.notFound(r.path.get(1));
        }
        r.json(200, obj("kill_switch", store.killState, "kill_switch_text", store.killText, "topics", Http.GSON.toJsonTree(store.topics)));
    }

    // ------------------------------------------------------------------ web-view shell

    /**
     * GET /web/csrf_token -> {csrf_token} with a session cookie; POST /web/session with a bearer -> {status}, tying
     * the session to the user; POST /web/devices {user_agent, device_id, device_token, authenticity_token = the
     * session's CSRF token} -> {status}.
     */
    private void shell(Http r) throws IOException {
        String sub = String.join("/", r.path.subList(1, r.path.size())), sid = r.cookie("_caltavio_session");
        String[] session = sid == null ? null : store.sessions.get(sid);
        if (session == null && (sub.equals("csrf_token") || sub.equals("session"))) {
            store.sessions.put(sid = Store.secret(), session = new String[]{Store.secret(), ""});
            r.ex.getResponseHeaders().add("Set-Cookie", "_caltavio_session=" + sid + "; Path=/; HttpOnly");
        }
        if (sub.equals("csrf_token") && r.method.equals("GET")) {
            r.json(200, obj("csrf_token", session[0]));
        } else if (sub.equals("session") && r.method.equals("POST")) {
            try {
                session[1] = String.valueOf(store.user(r.bearer()).id);
                r.json(200, obj("status", "ok"));
            } catch (Http.Fail f) {
                r.json(401, obj("status", "unauthorized"));
            }
        } else if (sub.equals("devices") && r.method.equals("POST")) {
            JsonObject b = r.json();
            String token = str(b, "device_token", null);
            if (session == null || !session[0].equals(str(b, "authenticity_token", r.header("X-CSRF-Token")))) {
                r.json(422, obj("status", "invalid_authenticity_token"));
                return;
            }
            if (token == null) throw new Http.Fail(422, "invalid_request", "device_token missing");
            store.devices.removeIf(d -> token.equals(d.get("token")));
            store.devices.add(new HashMap<>(Map.of("user_id", session[1], "token", token, "source", "web",
                    "device_id", str(b, "device_id", ""), "user_agent", str(b, "user_agent", ""))));
            r.json(201, obj("status", "registered"));
        } else {
            throw Store.notFound("web/" + sub);
        }
    }

    // ------------------------------------------------------------------ web pages

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String avatarTag(String url) {
        return url == null ? "" : "<img src=\"" + esc(url) + "\" width=\"96\" height=\"96\">";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    /**
     * GET shows the form; with a guest's bearer the form upgrades that guest account, else it makes a new one.
     * POST checks the fields; an upgraded guest's profile goes to the app's "mb" bridge (profileUpdated, closeRegistrationView).
     */
    private void signUp(Http r) throws IOException {
        if (r.method.equals("GET")) {
            User u = null;
            try {
                u = r.bearer() == null ? null : store.user(r.bearer());
            } catch (Http.Fail ignored) { // an unusable token signs up a new account
            }
            if (u != null && !u.shallow()) {
                r.html(200, page("Signed up", "<p>You are registered.</p><script>window.mb && mb.closeRegistrationView();</script>"));
                return;
            }
            String ticket = Store.secret();
            if (u != null) store.signupTickets.put(ticket, u.id);
            r.html(200, signUpForm(ticket, "", ""));
            return;
        }
        if (!r.method.equals("POST")) throw notAllowed();
        Map<String, String> f = Http.pairs(r.text());
        String email = f.getOrDefault("email", "").trim(), password = f.getOrDefault("password", ""), ticket = f.getOrDefault("ticket", "");
        String problem = !email.matches("[^@\\s]+@[^@\\s]+") ? "Please enter a valid email address."
                : password.length() < 6 ? "The password needs at least 6 characters."
                : store.byUsername(email) != null ? "This email address is already registered." : null;
        if (problem != null) {
            r.html(422, signUpForm(ticket, email, problem));
            return;
        }
        Integer guest = store.signupTickets.remove(ticket);
        User u = guest != null && store.users.containsKey(guest) ? store.users.get(guest) : store.addUser(email, password);
        u.username = email;
        u.password = password;
        u.status = "verified";
        u.firstName = f.getOrDefault("first_name", "");
        u.lastName = f.getOrDefault("last_name", "");
        store.profileChanged(u, r.base());
        String profile = Http.GSON.toJson(Http.GSON.toJson(store.profile(u, r.base()))).replace("</", "<\\/");
        r.html(200, page("Welcome", "<p>Your account " + esc(email) + " is ready.</p><p><a href=\"caltavio://login\">Log in</a></p>"
                + (guest == null ? "" : "<script>if (window.mb) { mb.profileUpdated(" + profile + "); mb.closeRegistrationView(); }</script>")));
    }

    private static String signUpForm(String ticket, String email, String problem) {
        return page("Sign up", (problem.isEmpty() ? "" : "<p class=\"error\">" + esc(problem) + "</p>")
                + "<form method=\"post\" action=\"/sign_up\"><input type=\"hidden\" name=\"ticket\" value=\"" + esc(ticket) + "\">"
                + "<p><input name=\"first_name\" placeholder=\"First name\"> <input name=\"last_name\" placeholder=\"Last name\"></p>"
                + "<p><input name=\"email\" type=\"email\" placeholder=\"Email\" value=\"" + esc(email) + "\"></p>"
                + "<p><input name=\"password\" type=\"password\" placeholder=\"Password\"></p><p><button>Sign up</button></p></form>");
    }

    /** Records a reset request for a known address; the reply does not tell whether the address is known. */
    private void forgotPassword(Http r) throws IOException {
        if (r.method.equals("GET")) {
            r.html(200, page("Forgot password", "<form method=\"post\" action=\"/forgot_password\"><p><input name=\"email\" type=\"email\" "
                    + "placeholder=\"Email\"></p><p><button>Send reset link</button></p></form>"));
            return;
        }
        String email = Http.pairs(r.text()).getOrDefault("email", "").trim();
        if (store.byUsername(email) != null) store.passwordResets.add(email);
        r.html(200, page("Forgot password", "<p>If an account exists for " + esc(email) + ", we have sent instructions to reset the password.</p>"));
    }
}
