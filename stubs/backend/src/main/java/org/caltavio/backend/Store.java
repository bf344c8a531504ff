/*
 * Stand-in for the app's backend (Caltavio API): the in-memory state (users, tokens, library,
 * chats, devices, kill switch, topics) loaded from the JSON data file, and the work on it.
 * Every caller holds the Store's monitor.
 */
package org.caltavio.backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

final class Store {

    /** Delivers one Socket.IO event to every socket of a user. */
    interface Pusher {
        void push(int userId, String event, JsonObject payload);
    }

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withZone(ZoneOffset.UTC);
    static final Set<String> TYPES = Set.of("article", "document", "link", "folder", "folder_content");
    static final int PAGE = 20;
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class User {
        int id;
        String username, password, status = "verified", firstName = "", lastName = "", title = "", desc1 = "", desc2 = "", organizationName = "";
        Map<Integer, String> contacts = new LinkedHashMap<>(); // user id -> contact_state
        final List<String> tos = new ArrayList<>();
        final Map<String, Integer> fileOpens = new HashMap<>();
        String avatarKey = uuid(), avatarType;
        byte[] avatar;

        boolean shallow() {
            return "shallow".equals(status);
        }

        String fullName() {
            return (firstName + " " + lastName).trim();
        }
    }

    static final class Token {
        String access, refresh, clientId;
        int userId;
        long createdAt, expiresIn;
        boolean revoked;

        long expiresAt() {
            return createdAt + expiresIn * 1000;
        }
    }

    static final class Item {
        String id, type, copiedFrom, shareToken, key = uuid(); // key: capability for upload and download URLs
        int owner;
        long version = 1, updatedAt = now();
        boolean deleted;
        JsonObject attributes = new JsonObject();
        byte[] file, thumb;

        String name() {
            return str(attributes, "name", "");
        }

        boolean shared() {
            return attributes.has("shared") && attributes.get("shared").getAsBoolean();
        }
    }

    static final class Message {
        String id, content;
        long date;
        int sender;
        JsonObject action;
        final List<String[]> attachments = new ArrayList<>(); // {attachment id, item id}
    }

    static final class Chat {
        String id = uuid(), name = "";
        boolean group;
        List<Integer> participants = new ArrayList<>();
        Set<Integer> admins = new LinkedHashSet<>();
        List<Message> messages = new ArrayList<>();
        final Map<Integer, Long> mutedUntil = new HashMap<>(), readUntil = new HashMap<>(); // -1: muted for good
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>(), refreshTokens = new HashMap<>();
    final Map<String, Item> items = new LinkedHashMap<>();
    final Map<String, Chat> chats = new LinkedHashMap<>();
    final Map<Integer, Integer> online = new HashMap<>(); // user id -> open sockets
    final List<Map<String, String>> devices = new ArrayList<>();
    final Map<String, String[]> sessions = new HashMap<>(); // web session id -> {csrf token, user id}
    final Map<String, Integer> signupTickets = new HashMap<>();
    final List<String> passwordResets = new ArrayList<>();
    final Map<String, String> topics = new LinkedHashMap<>(); // name -> folder id
    String killState = "off", killText;
    long tokenLifetime = 7200;
    Integer botUserId;
    private int nextUserId = 1;
    Pusher pusher = (user, event, payload) -> { };

    // ------------------------------------------------------------------ helpers

    static long now() {
        return System.currentTimeMillis();
    }

    static String uuid() {
        return UUID.randomUUID().toString();
    }

    static String secret() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String date(long millis) {
        return DATE.format(Instant.ofEpochMilli(millis));
    }

    /** The app's date format, ISO dates or epoch ms; a '+' turned into a space by URL decoding is put back. */
    static long parseDate(String s) {
        s = s.trim().replace(' ', '+');
        if (s.matches("\\d+")) return Long.parseLong(s);
        try {
            return OffsetDateTime.parse(s, s.contains("T") && s.matches(".*[+-]\\d{4}$") ? DATE : DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                    .toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw new Http.Fail(400, "invalid_request", "Bad date: " + s);
        }
    }

    static String str(JsonObject o, String key, String fallback) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement e) o.add(k, e);
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v instanceof Boolean b) o.addProperty(k, b);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static String fileType(String name) {
        String n = name.toLowerCase();
        return n.matches(".*\\.(jpe?g|png|gif)$") ? "img" : n.matches(".*\\.html?$") ? "html" : "pdf";
    }

    static Http.Fail notFound(String what) {
        return new Http.Fail(404, "not_found", what + " not found");
    }

    // ------------------------------------------------------------------ data file

    /** The data file: see stubs/backend/data.json; its keys are the fields below in snake_case. */
    static Store load(JsonObject data) {
        Gson g = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        Store s = new Store();
        if (data.has("token_lifetime_seconds")) s.tokenLifetime = data.get("token_lifetime_seconds").getAsLong();
        if (data.has("bot_user_id")) s.botUserId = data.get("bot_user_id").getAsInt();
        JsonObject kill = data.has("kill_switch") ? data.getAsJsonObject("kill_switch") : null;
        s.setKillSwitch(str(kill, "state", "off"), str(kill, "text", null));
        array(data, "topics").forEach(e -> s.topics.put(str(e.getAsJsonObject(), "name", ""), str(e.getAsJsonObject(), "folder_id", "")));
        for (JsonElement e : array(data, "users")) {
            User u = g.fromJson(e, User.class);
            s.users.put(u.id, u);
            s.nextUserId = Math.max(s.nextUserId, u.id + 1);
        }
        for (JsonElement e : array(data, "library")) {
            Item it = g.fromJson(e, Item.class);
            String file = str(e.getAsJsonObject(), "file_base64", null);
            if (file != null) it.file = Base64.getDecoder().decode(file);
            s.items.put(it.id, it);
        }
        long date = now() - 3_600_000L; // seeded messages: one a minute, starting an hour ago
        for (JsonElement e : array(data, "chats")) {
            Chat c = g.fromJson(e, Chat.class);
            for (Message m : c.messages) {
                m.id = uuid();
                m.date = date += 60_000L;
            }
            s.chats.put(c.id, c);
        }
        return s;
    }

    void setKillSwitch(String state, String text) {
        if (!Set.of("off", "warning", "error").contains(state)) throw new Http.Fail(422, "invalid_state", "state must be off, warning or error");
        killState = state;
        killText = text;
    }

    // ------------------------------------------------------------------ users and tokens

    User addUser(String username, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.username = username;
        u.password = password;
        users.put(u.id, u);
        return u;
    }

    User byUsername(String username) {
        return users.values().stream().filter(u -> u.username != null && u.username.equalsIgnoreCase(username)).findFirst().orElse(null);
    }

    /** grant_type=password; an unknown "generated:<uuid>" name creates a shallow (guest) account. */
    JsonObject passwordGrant(String username, String password, String clientId) {
        if (username == null || password == null) throw new Http.Fail(400, "invalid_request", "username and password required");
        User u = byUsername(username);
        if (u == null && username.startsWith("generated:")) {
            u = addUser(username, password);
            u.status = "shallow";
        }
        if (u == null || !u.password.equals(password)) throw new Http.Fail(401, "invalid_grant", "Wrong username or password");
        return tokenJson(issue(u, clientId));
    }

    /** grant_type=refresh_token: the old token pair is revoked. */
    JsonObject refreshGrant(String refresh) {
        Token old = refresh == null ? null : refreshTokens.remove(refresh);
        if (old == null || old.revoked || !users.containsKey(old.userId)) throw new Http.Fail(400, "invalid_grant", "The refresh token is invalid");
        old.revoked = true;
        return tokenJson(issue(users.get(old.userId), old.clientId));
    }

    Token issue(User u, String clientId) {
        Token t = new Token();
        t.access = secret();
        t.refresh = secret();
        t.userId = u.id;
        t.clientId = clientId;
        t.createdAt = now();
        t.expiresIn = tokenLifetime;
        tokens.put(t.access, t);
        refreshTokens.put(t.refresh, t);
        return t;
    }

    /** Doorkeeper's token reply; expires_in in seconds, created_at and expires_at in epoch ms. */
    static JsonObject tokenJson(Token t) {
        return obj("access_token", t.access, "token_type", "Bearer", "expires_in", t.expiresIn, "refresh_token", t.refresh,
                "scope", "", "created_at", t.createdAt, "expires_at", t.expiresAt());
    }

    /** The live token of an access token; 401 when it is unknown, revoked or expired. */
    Token token(String access) {
        Token t = access == null ? null : tokens.get(access);
        if (t == null || t.revoked || !users.containsKey(t.userId)) throw new Http.Fail(401, "invalid_token", "The access token is invalid");
        if (now() > t.expiresAt()) throw new Http.Fail(401, "invalid_token", "The access token expired");
        return t;
    }

    User user(String access) {
        return users.get(token(access).userId);
    }

    String avatarUrl(User u, String base) {
        return u.avatar == null ? null : base + "/avatars/" + u.avatarKey;
    }

    JsonObject profile(User u, String base) {
        return obj("user_id", u.id, "status", u.status, "priv", obj("login", true, "chat", !u.shallow(), "sync", !u.shallow()),
                "require_signup", u.shallow(), "avatar_url", avatarUrl(u, base), "bot_user_id", botUserId == null ? null : botUserId.toString(),
                "email", u.shallow() ? "" : u.username, "first_name", u.firstName, "last_name", u.lastName);
    }

    void profileChanged(User u, String base) {
        JsonObject p = profile(u, base);
        p.addProperty("type", "profile:changed");
        pusher.push(u.id, "profile:changed", p);
    }

    JsonObject contact(User viewer, User u, String base) {
        return obj("id", u.id, "first_name", u.firstName, "last_name", u.lastName, "title", u.title, "desc1", u.desc1, "desc2", u.desc2,
                "organization_name", u.organizationName, "online_status", online.getOrDefault(u.id, 0) > 0 ? "online" : "offline",
                "group_chat_invitable", true, "single_chat_replyable", true, "avatar_url", avatarUrl(u, base),
                "contact_state", viewer.contacts.getOrDefault(u.id, "none"));
    }

    /** Counts a user's open sockets and tells the users who list them as a contact when they come or go. */
    void setOnline(int userId, boolean up) {
        int before = online.getOrDefault(userId, 0), after = Math.max(0, before + (up ? 1 : -1));
        online.put(userId, after);
        if ((before == 0) == (after == 0)) return;
        JsonObject o = obj("type", "user-online-status", "remote_user_id", userId, "status", after > 0 ? "online" : "offline");
        users.values().stream().filter(v -> v.contacts.containsKey(userId)).forEach(v -> pusher.push(v.id, "user-online-status", o));
    }

    /** Profile merge: the guest's library and chats move to the other account, then the guest is removed. */
    void merge(User from, User into) {
        items.values().stream().filter(i -> i.owner == from.id).forEach(i -> i.owner = into.id);
        for (Chat c : chats.values()) {
            c.participants.replaceAll(p -> p == from.id ? into.id : p);
            if (c.admins.remove(from.id)) c.admins.add(into.id);
            c.messages.stream().filter(m -> m.sender == from.id).forEach(m -> m.sender = into.id);
        }
        from.contacts.forEach(into.contacts::putIfAbsent);
        deleteUser(from);
    }

    void deleteUser(User u) {
        tokens.values().forEach(t -> t.revoked |= t.userId == u.id);
        refreshTokens.values().removeIf(t -> t.userId == u.id);
        users.remove(u.id);
        items.values().removeIf(i -> i.owner == u.id);
        users.values().forEach(v -> v.contacts.remove(u.id));
        chats.values().forEach(c -> {
            c.participants.remove(Integer.valueOf(u.id));
            c.admins.remove(u.id);
        });
        chats.values().removeIf(c -> c.participants.isEmpty());
    }

    // ------------------------------------------------------------------ library

    /** An item's stored attributes plus, for documents, the server's file fields. */
    JsonObject shownAttributes(Item it, String base) {
        JsonObject a = it.attributes.deepCopy();
        if (!it.type.equals("document")) return a;
        String url = base + (it.file == null ? "/uploads/" : "/files/") + it.key;
        a.addProperty("file_type", fileType(it.name()));
        a.addProperty("file_upload_status", it.file == null ? "deferred_upload" : "finished");
        a.addProperty(it.file == null ? "deferred_upload_url" : "file_url",
                it.file == null ? url : url + "/" + URLEncoder.encode(it.name(), StandardCharsets.UTF_8).replace("+", "%20"));
        if (it.file != null) a.addProperty("thumbnail_url", base + "/thumbnails/" + it.key);
        a.addProperty("shareable_externally", true);
        return a;
    }

    /** Own items, shared ones, items in a shared folder (at any depth) and items attached in the user's chats. */
    boolean canRead(User u, Item it) {
        if (it.deleted) return false;
        if (it.owner == u.id || sharedTree(it, new HashSet<>())) return true;
        return chats.values().stream().anyMatch(c -> c.participants.contains(u.id)
                && c.messages.stream().anyMatch(m -> m.attachments.stream().anyMatch(a -> a[1].equals(it.id))));
    }

    /** Shared itself, or in a folder that is; seen guards against folder cycles. */
    private boolean sharedTree(Item it, Set<String> seen) {
        if (it.shareToken != null || it.shared()) return true;
        if (!seen.add(it.id)) return false;
        return items.values().stream().anyMatch(fc -> !fc.deleted && fc.type.equals("folder_content")
                && it.id.equals(str(fc.attributes, it.type.equals("folder") ? "child_folder_id" : "child_content_id", null))
                && items.containsKey(str(fc.attributes, "parent_folder_id", ""))
                && !items.get(str(fc.attributes, "parent_folder_id", "")).deleted && sharedTree(items.get(str(fc.attributes, "parent_folder_id", "")), seen));
    }

    /** A content element as one user sees it (the app's AttachmentAttributes); folders list their contents. */
    JsonObject element(User viewer, Item it, String base) {
        JsonObject e = shownAttributes(it, base);
        String copy = items.values().stream().filter(c -> c.owner == viewer.id && !c.deleted && it.id.equals(c.copiedFrom))
                .map(c -> c.id).findFirst().orElse(null);
        obj("id", it.id, "type", it.type, "user_id", it.owner, "shared_by_user_id", it.owner != viewer.id ? it.owner : null,
                "lock_version", it.version, "priv_write", it.owner == viewer.id, "shareable_externally", true,
                "saved_from_chat_share_copy_id", copy).entrySet().forEach(x -> e.add(x.getKey(), x.getValue()));
        if (!it.type.equals("folder")) return e;
        JsonArray list = new JsonArray();
        items.values().stream().filter(fc -> !fc.deleted && fc.type.equals("folder_content") && it.id.equals(str(fc.attributes, "parent_folder_id", null)))
                .sorted((a, b) -> Integer.compare(a.attributes.has("ordinal") ? a.attributes.get("ordinal").getAsInt() : 0, b.attributes.has("ordinal") ? b.attributes.get("ordinal").getAsInt() : 0))
                .map(fc -> items.get(str(fc.attributes, "child_folder_id", str(fc.attributes, "child_content_id", ""))))
                .filter(child -> child != null && !child.deleted).forEach(child -> list.add(summary(viewer, child, base)));
        e.add("contents", list);
        return e;
    }

    /** A short item entry as search, shared contents and shared folders list it. */
    JsonObject summary(User viewer, Item it, String base) {
        return obj("type", it.type, "id", it.id, "name", it.name(), "title", it.name(),
                "shared_by_user_id", it.owner != viewer.id ? String.valueOf(it.owner) : null, "thumbnail_url", shownAttributes(it, base).get("thumbnail_url"));
    }

    Item copy(User u, Item src) {
        Item it = new Item();
        it.id = uuid();
        it.type = src.type;
        it.owner = u.id;
        it.attributes = src.attributes.deepCopy();
        it.attributes.addProperty("shared", false);
        it.file = src.file;
        it.copiedFrom = src.id;
        items.put(it.id, it);
        return it;
    }

    /** POST /sync: one result per action, then every live item of the user that the client did not list. */
    JsonObject sync(User u, JsonObject body, String base) {
        if (!body.has("actions") || !body.get("actions").isJsonArray()) throw new Http.Fail(422, "invalid_request", "actions missing");
        JsonArray results = new JsonArray();
        Set<String> listed = new HashSet<>();
        for (JsonElement e : body.getAsJsonArray("actions")) {
            JsonObject a = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String id = str(a, "id", null);
            if (id != null) listed.add(id);
            results.add(syncOne(u, id, str(a, "type", null), str(a, "action", ""), a, base));
        }
        items.values().stream().filter(it -> it.owner == u.id && !it.deleted && !listed.contains(it.id))
                .forEach(it -> results.add(result(it, it.id, it.type, "ok", null, base)));
        return obj("sync_id", uuid(), "results", results);
    }

    private JsonObject syncOne(User u, String id, String type, String action, JsonObject a, String base) {
        if (id == null || !TYPES.contains(type)) return result(null, id, type, "invalid", "unknown type or missing id", base);
        Item it = items.get(id);
        if (it != null && (it.owner != u.id || !it.type.equals(type))) return result(null, id, type, "error", "id belongs to another item", base);
        Long version = a.has("version") ? a.get("version").getAsLong() : null;
        JsonObject sent = a.has("attributes") && a.get("attributes").isJsonObject() ? a.getAsJsonObject("attributes") : null;
        boolean stale = it != null && (it.deleted || version != null && version != it.version);
        switch (action) {
            case "create" -> {
                if (sent == null) return result(null, id, type, "invalid", "attributes missing", base);
                if (it != null) { // a repeated create (lost reply) is fine, other content is a conflict
                    boolean same = !it.deleted && sent.entrySet().stream().allMatch(x -> x.getValue().equals(it.attributes.get(x.getKey())));
                    return result(it, id, type, same ? "ok" : "conflict", same ? null : "item exists with other content", base);
                }
                String bad = checkRefs(u, type, sent);
                if (bad != null) return result(null, id, type, "invalid", bad, base);
                Item created = new Item();
                created.id = id;
                created.type = type;
                created.owner = u.id;
                created.attributes = sent.deepCopy();
                items.put(id, created);
                return result(created, id, type, "ok", null, base);
            }
            case "update" -> {
                if (it == null) return result(null, id, type, "error", "unknown item", base);
                if (stale) return result(it, id, type, "conflict", "server has version " + it.version, base);
                if (sent == null) return result(null, id, type, "invalid", "attributes missing", base);
                JsonObject merged = it.attributes.deepCopy();
                sent.entrySet().forEach(x -> merged.add(x.getKey(), x.getValue()));
                String bad = checkRefs(u, type, merged);
                if (bad != null) return result(null, id, type, "invalid", bad, base);
                it.attributes = merged;
                touch(it);
                return result(it, id, type, "ok", null, base);
            }
            case "delete" -> {
                if (it == null || it.deleted) {
                    JsonObject gone = result(it, id, type, "ok", null, base);
                    gone.addProperty("deleted", true);
                    return gone;
                }
                if (stale) return result(it, id, type, "conflict", "server has version " + it.version, base);
                delete(it);
                return result(it, id, type, "ok", null, base);
            }
            case "unchanged" -> {
                return it == null ? result(null, id, type, "error", "unknown item", base) : result(it, id, type, "ok", null, base);
            }
            default -> {
                return result(null, id, type, "invalid", "unknown action " + action, base);
            }
        }
    }

    /** A folder content must name its parent folder, and every id in it must be a live item of the user. */
    private String checkRefs(User u, String type, JsonObject attrs) {
        if (!type.equals("folder_content")) return null;
        for (String key : new String[]{"parent_folder_id", "child_folder_id", "child_content_id"}) {
            String ref = str(attrs, key, null);
            Item target = ref == null ? null : items.get(ref);
            if (ref != null && (target == null || target.deleted || target.owner != u.id)) return key + " " + ref + " unknown";
        }
        return attrs.has("parent_folder_id") ? null : "parent_folder_id missing";
    }

    void touch(Item it) {
        it.version++;
        it.updatedAt = now();
    }

    /** Marks an item deleted, and with it the folder contents that point at it. */
    void delete(Item it) {
        it.deleted = true;
        touch(it);
        items.values().stream().filter(fc -> !fc.deleted && fc.type.equals("folder_content") && fc.attributes.entrySet().stream()
                        .anyMatch(x -> x.getKey().endsWith("_id") && x.getValue().isJsonPrimitive() && it.id.equals(x.getValue().getAsString())))
                .toList().forEach(this::delete);
    }

    /** One sync result as the Synchronizer reads it (updated_at in seconds). */
    private JsonObject result(Item it, String id, String type, String status, String message, String base) {
        return obj("id", id, "type", type, "status", status, "message", message, "version", it == null ? 0 : it.version,
                "updated_at", (it == null ? now() : it.updatedAt) / 1000, "deleted", it != null && it.deleted,
                "attributes", it == null ? null : shownAttributes(it, base));
    }

    // ------------------------------------------------------------------ chats

    Chat chat(User u, String id) {
        Chat c = id == null ? null : chats.get(id);
        if (c == null || !c.participants.contains(u.id)) throw notFound("chat " + id);
        return c;
    }

    JsonObject chatJson(User viewer, Chat c, String base) {
        long read = c.readUntil.getOrDefault(viewer.id, 0L), muted = c.mutedUntil.getOrDefault(viewer.id, 0L);
        List<Message> unread = c.messages.stream().filter(m -> m.date > read && m.sender != viewer.id).toList();
        return obj("id", c.id, "name", c.name, "participant_ids", Http.GSON.toJsonTree(c.participants),
                "group_admin_participant_ids", Http.GSON.toJsonTree(c.admins),
                "messages", messagesWhere(viewer, c, m -> true, PAGE, base),
                "unread_chat_messages_since", unread.isEmpty() ? "" : date(unread.get(0).date), "unread_chat_message_count", unread.size(),
                "older_messages_available", c.messages.size() > PAGE, "group", c.group,
                "can_send", c.group || c.participants.size() > 1, "muted", muted == -1 || muted > now(), "muted_until", muted > now() ? date(muted) : "");
    }

    JsonObject messageJson(User viewer, Chat c, Message m, String base) {
        JsonArray atts = new JsonArray();
        m.attachments.stream().filter(a -> items.containsKey(a[1])).forEach(a -> atts.add(obj("attachment_id", a[0],
                "attachment_type", items.get(a[1]).type, "attachment_attributes", element(viewer, items.get(a[1]), base))));
        return obj("message_id", m.id, "chat_id", c.id, "content", m.content, "date", date(m.date), "sender_user_id", m.sender,
                "attachments", atts, "action", m.action);
    }

    JsonArray messagesWhere(User viewer, Chat c, Predicate<Message> keep, int limit, String base) {
        List<Message> hits = c.messages.stream().filter(keep).toList();
        JsonArray list = new JsonArray();
        hits.subList(limit > 0 ? Math.max(0, hits.size() - limit) : 0, hits.size()).forEach(m -> list.add(messageJson(viewer, c, m, base)));
        return list;
    }

    /** Stores a message and pushes chat_message:new to every participant, the sender included. */
    Message post(Chat c, int sender, String id, String content, JsonObject action, Item attachment, String base) {
        Message m = new Message();
        m.id = id != null ? id : uuid();
        m.sender = sender;
        m.content = content == null ? "" : content;
        m.date = Math.max(now(), c.messages.isEmpty() ? 0 : c.messages.get(c.messages.size() - 1).date + 1);
        m.action = action;
        if (attachment != null) m.attachments.add(new String[]{uuid(), attachment.id});
        c.messages.add(m);
        c.readUntil.put(sender, m.date);
        c.participants.forEach(p -> pushMessage(p, c, m, base));
        return m;
    }

    void pushMessage(int userId, Chat c, Message m, String base) {
        if (!users.containsKey(userId)) return;
        JsonObject payload = messageJson(users.get(userId), c, m, base);
        payload.addProperty("type", "chat_message:new");
        pusher.push(userId, "chat_message:new", payload);
    }

    /** A message action (participants_added, participants_removed, participant_left, name_changed). */
    JsonObject action(String kind, List<Integer> who, User viewer, String base) {
        JsonArray list = new JsonArray();
        who.stream().filter(users::containsKey).forEach(x -> list.add(contact(viewer, users.get(x), base)));
        return obj("kind", kind, "participants", list);
    }

    /** chat:added, chat:left, chat:permissions_changed, chat:muted and chat:unmuted. */
    void pushChatEvent(int userId, String event, Chat c) {
        long muted = c.mutedUntil.getOrDefault(userId, 0L);
        pusher.push(userId, event, obj("type", event, "chat_id", c.id, "group_admin_participant_ids", Http.GSON.toJsonTree(c.admins),
                "muted_until", muted > now() ? date(muted) : ""));
    }

    /** The 1:1 chat of two users, or a new group of all given users. */
    Chat findOrCreate(User u, List<Integer> others) {
        Set<Integer> all = new LinkedHashSet<>(List.of(u.id));
        for (int id : others) {
            if (!users.containsKey(id)) throw notFound("user " + id);
            all.add(id);
        }
        if (all.size() < 2) throw new Http.Fail(422, "invalid_participants", "a chat needs another participant");
        if (all.size() == 2) {
            for (Chat c : chats.values()) {
                if (!c.group && new HashSet<>(c.participants).equals(all)) return c;
            }
        }
        Chat c = new Chat();
        c.group = all.size() > 2;
        c.participants.addAll(all);
        if (c.group) c.admins.add(u.id);
        chats.put(c.id, c);
        all.stream().filter(p -> p != u.id).forEach(p -> pushChatEvent(p, "chat:added", c));
        return c;
    }
}
