/*
 * Stand-in backend server (test scope, not part of the app): one HTTP exchange as the handlers
 * see it. Reads method, path, query, headers and body; answers JSON (Content-Type exactly
 * "application/json", which the app's BaseRequest needs to parse an error body), bytes, or a
 * RequestError-shaped error {statusCode, message, errorCode}.
 */
package com.valberex.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final HttpExchange exchange;
    final String method;
    final String path;
    final Map<String, List<String>> query = new LinkedHashMap<>();
    private byte[] body;

    Http(HttpExchange exchange) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = exchange.getRequestURI().getRawPath();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Path segments after the given prefix, URL-decoded ("/a/b" with prefix "/a" gives ["b"]). */
    List<String> segments(String prefix) {
        String rest = path.substring(prefix.length());
        List<String> out = new ArrayList<>();
        for (String s : rest.split("/")) {
            // a "+" in a path is itself, not a space
            if (!s.isEmpty()) out.add(decode(s.replace("+", "%2B")));
        }
        return out;
    }

    String param(String name) {
        List<String> v = query.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    List<String> params(String name) {
        List<String> v = query.get(name);
        return v == null ? new ArrayList<>() : v;
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    String contentType() {
        String ct = header("Content-Type");
        return ct == null ? "" : ct.toLowerCase();
    }

    byte[] body() throws IOException {
        if (body == null) {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
        }
        return body;
    }

    String bodyText() throws IOException {
        return new String(body(), StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; a missing, malformed or non-object body is a 400. */
    JsonObject json() throws IOException {
        JsonElement e = jsonElement();
        if (e == null || !e.isJsonObject()) throw new Fail(400, "Request body must be a JSON object");
        return e.getAsJsonObject();
    }

    JsonElement jsonElement() throws IOException {
        String text = bodyText().trim();
        if (text.isEmpty()) return null;
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new Fail(400, "Malformed JSON body");
        }
    }

    void send(int status, String contentType, byte[] bytes) throws IOException {
        if (contentType != null) exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean empty = bytes == null || bytes.length == 0 || status == 204 || "HEAD".equals(method);
        exchange.sendResponseHeaders(status, empty ? -1 : bytes.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    void json(int status, Object value) throws IOException {
        JsonElement tree = value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
        send(status, "application/json", GSON.toJson(tree).getBytes(StandardCharsets.UTF_8));
    }

    void noContent() throws IOException {
        send(204, null, null);
    }

    void error(int status, String message, Integer errorCode) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", status);
        o.addProperty("message", message);
        if (errorCode != null) o.addProperty("errorCode", errorCode);
        json(status, o);
    }

    // ---- small JSON reading helpers -------------------------------------------------------

    /** The first of the given member names that holds a non-null value, as a string. */
    static String str(JsonObject o, String... names) {
        if (o == null) return null;
        for (String n : names) {
            JsonElement e = o.get(n);
            if (e != null && !(e instanceof JsonNull)) {
                if (e.isJsonPrimitive()) return e.getAsString();
                return e.toString();
            }
        }
        return null;
    }

    static Double num(JsonObject o, String... names) {
        if (o == null) return null;
        for (String n : names) {
            JsonElement e = o.get(n);
            if (e instanceof JsonPrimitive) {
                JsonPrimitive p = (JsonPrimitive) e;
                if (p.isNumber()) return p.getAsDouble();
                if (p.isString()) {
                    try {
                        return Double.parseDouble(p.getAsString().trim());
                    } catch (NumberFormatException ignored) {
                        throw new Fail(400, "Field " + n + " must be a number");
                    }
                }
            }
        }
        return null;
    }

    static JsonObject obj(JsonObject o, String... names) {
        if (o == null) return null;
        for (String n : names) {
            JsonElement e = o.get(n);
            if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean has(JsonObject o, String name) {
        return o != null && o.has(name) && !(o.get(name) instanceof JsonNull);
    }

    /** A failed check: the handler's answer becomes this status with a RequestError body. */
    static final class Fail extends RuntimeException {
        final int status;
        final Integer errorCode;

        Fail(int status, String message) {
            this(status, message, null);
        }

        Fail(int status, String message, Integer errorCode) {
            super(message);
            this.status = status;
            this.errorCode = errorCode;
        }
    }
}
