/*
 * Stand-in backend server (test scope, not part of the app): the checks every call goes through:
 * a known X-CM-Api-Key (else 403), a live session from X-CM-Session-Id / X-Session-Id (else 401,
 * which sends the app down its re-login path), and the session's user owning what it asks for
 * (else 403).
 */
package com.valberex.stubs.server;

final class Auth {
    private final Store s;

    Auth(Store s) {
        this.s = s;
    }

    /** The namespace of the request's API key (header X-CM-Api-Key). */
    String apiKey(Http h) {
        return namespaceOf(h.header("X-CM-Api-Key"));
    }

    /** The namespace of a key given as the apiKey query parameter, which must also be known. */
    String queryApiKey(Http h) {
        apiKey(h);
        return namespaceOf(h.param("apiKey"));
    }

    private String namespaceOf(String key) {
        if (key == null || key.isEmpty()) throw new Http.Fail(403, "API key missing");
        String ns = s.apiKeyNamespaces.get(key);
        if (ns == null) throw new Http.Fail(403, "Unknown API key");
        return ns;
    }

    Store.Session session(Http h) {
        apiKey(h);
        String id = h.header("X-CM-Session-Id");
        if (id == null || id.isEmpty()) id = h.header("X-Session-Id");
        if (id == null || id.isEmpty()) throw new Http.Fail(401, "No session");
        Store.Session se = s.sessions.get(id);
        if (se == null) throw new Http.Fail(401, "Unknown session");
        if (System.currentTimeMillis() >= se.expiresAt) {
            s.sessions.remove(id);
            throw new Http.Fail(401, "Session expired");
        }
        return se;
    }

    Store.Account account(Http h) {
        return session(h).account;
    }

    /** The session's account, which must be the one with this id. */
    Store.Account owner(Http h, String userId) {
        Store.Account a = account(h);
        if (!String.valueOf(a.id).equals(userId)) throw new Http.Fail(403, "Not your account");
        return a;
    }
}
