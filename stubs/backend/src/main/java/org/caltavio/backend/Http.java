/*
 * Stand-in for the app's backend (Caltavio API): one HTTP exchange with the parsing and reply
 * helpers the routes use (JSON, form and multipart bodies, cookies, the server's own base URL).
 */
package org.caltavio.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {

    /** Leaves out null members, so optional keys are absent rather than JSON null. */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Ends a request with a status and a JSON error body. */
    static final class Fail extends RuntimeException {
        final int status;
        final JsonObject body = new JsonObject();

        Fail(int status, String error, String description) {
            super(error);
            this.status = status;
            body.addProperty("error", error);
            if (description != null) body.addProperty("error_description", description);
        }
    }

    static final class Part {
        String name, filename, type;
        byte[] data;
    }

    final HttpExchange ex;
    final String method;
    final List<String> path = new ArrayList<>();
    final Map<String, String> query;
    private byte[] body;

    Http(HttpExchange ex) {
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        for (String s : ex.getRequestURI().getRawPath().split("/")) {
            if (!s.isEmpty()) path.add(decode(s));
        }
        this.query = pairs(ex.getRequestURI().getRawQuery());
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Map<String, String> pairs(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) map.put(decode(pair), "");
            else map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return map;
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** This server as the client addressed it, e.g. http://127.0.0.1:8080. */
    String base() {
        String host = header("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }

    /** A web view or browser; the JDK's HttpURLConnection also sends text/html by default, but never xhtml. */
    boolean wantsHtml() {
        String accept = header("Accept");
        return accept != null && accept.contains("application/xhtml+xml");
    }

    String bearer() {
        String auth = header("Authorization");
        return auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
    }

    String cookie(String name) {
        String all = header("Cookie");
        if (all == null) return null;
        for (String c : all.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    byte[] body() throws IOException {
        if (body == null) body = ex.getRequestBody().readAllBytes();
        return body;
    }

    String text() throws IOException {
        return new String(body(), StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; a form body becomes an object of strings, an empty one {}. */
    JsonObject json() throws IOException {
        String type = header("Content-Type");
        String text = text().trim();
        if (type != null && type.startsWith("application/x-www-form-urlencoded") && !text.startsWith("{")) {
            JsonObject o = new JsonObject();
            pairs(text).forEach(o::addProperty);
            return o;
        }
        if (text.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
            JsonObject wrapped = new JsonObject();
            wrapped.add("value", e);
            return wrapped;
        } catch (RuntimeException e) {
            throw new Fail(400, "invalid_request", "Body is not JSON");
        }
    }

    List<Part> multipart() throws IOException {
        List<Part> parts = new ArrayList<>();
        String type = header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return parts;
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] b = body();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int next = indexOf(b, delim, start);
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            Part part = new Part();
            for (String line : new String(b, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-type:")) part.type = line.substring(13).trim();
                if (lower.startsWith("content-disposition:")) {
                    part.name = param(line, "name");
                    part.filename = param(line, "filename");
                }
            }
            part.data = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String param(String line, String key) {
        int at = line.indexOf(" " + key + "=\"");
        if (at < 0) at = line.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int start = at + key.length() + 3;
        return line.substring(start, line.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    void send(int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    void json(int status, JsonElement e) throws IOException {
        send(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    void html(int status, String html) throws IOException {
        send(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    void redirect(String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        html(302, "<a href=\"" + location + "\">continue</a>");
    }
}
