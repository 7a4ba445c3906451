/*
 * Stand-in backend server (test scope, not part of the app). The app's real servers can't be had
 * here, so this one small HTTP server (JDK com.sun.net.httpserver + Gson) answers every call the
 * app makes, from state it keeps in memory and the data files in stubs/server/data. It checks
 * what it is sent (API key, session, body fields) and answers from its state; nothing is canned.
 * (Front.java listens on the port and relays to the HttpServer, escaping raw URL characters.)
 *
 * Start:  java -cp <test class path> com.valberex.stubs.server.StandInServer [port]   (default 8089)
 *         mvn -B -o -q test-compile exec:java@standin-server [-Dstandin.port=8089]
 * Tests:  StandInServer.start(8089) ... StandInServer.stop()   (in-process)
 *         postMessage (the maker messages an account), addTrip (a trip uploaded from elsewhere),
 *         tripsOf, messageRead, sentMails, notificationKeyOf, expireSessions read or change the state
 * The app reaches it through src/main/res/values/settings.xml (base_url and the other *_url
 * strings, API keys), which the manifest meta-data refer to, R.string.mapbox_access_token, and
 * com.valberex.ApiClient's base path (system property valberex.api.basePath, default this
 * server's root on port 8089).
 *
 * Addresses (port P, default 8089; all on 127.0.0.1):
 *   http://127.0.0.1:P/api          Retrofit base (R.string.base_url) and, at GET /api, the
 *                                   bootstrap document (meta-data com.valberex.baseurl) with
 *                                   links login, vehicleconfig
 *   http://127.0.0.1:P/             swagger DefaultApi base path (Bluetooth SDK): /module/{id}/...
 *   http://127.0.0.1:P/userapi/v1   insurance, terms and conditions, heights
 *   http://127.0.0.1:P              Mapbox geocoding and directions (mapbox-sdk-services baseUrl)
 *   http://127.0.0.1:P/files/...    pictures, firmware zips, policy PDFs, terms pages
 *
 * Known data (stubs/server/data/server-data.json):
 *   API keys (X-CM-Api-Key, apiKey=, referral keys): "blix-app-key" (namespace blix, the app's
 *     com.valberex.apikey), "standin-module-api-key" (blix, the Bluetooth SDK's valberex_api_key),
 *     "blix-referral-key" (blix), "other-brand-key" (namespace other: blix modules answer
 *     matchingNamespace=false with it).
 *   Mapbox access token: "pk.standin".
 *   Demo account: demo@example.com / demo1234 (paired with module c0ffee000001).
 *   Facebook: a token "fbtoken-<id>" stands for Facebook test user <id>: 1001 (no account yet),
 *     1002 (account friend@example.com / friend1234, module c0ffee000003). Users who linked
 *     Facebook are each other's friends.
 *   Strava: a code "stravacode-<id>" stands for athlete <id>: 2001 (no account yet).
 *   Modules (lower-case hex serials, the Bluetooth advertising payload): c0ffee000001 (type 3,
 *     demo account, location module), c0ffee000002 (type 3, free), c0ffee000003 (type 3, friend),
 *     c0ffee000004 (type 3.1, free, no location module), a0a0a0000001 (namespace other, free).
 *   Bluetooth config per type (data/bluetooth-config.json; 3.1 adds to 3's settings a radio
 *     group and a group the app has no title for) and latest firmware per type
 *     (server-data.json "firmware"); firmware checksum = CRC32 of the served zip, 8 hex digits.
 *
 * Hypermedia JSON: objects carry "id" and "links": [{"rel", "href", "methods": [..]}];
 * collections are {"data": [..], "links": [{"rel": "next", ..}]}. Errors are RequestError
 * {statusCode, message, errorCode} with Content-Type application/json. Unknown API key: 403;
 * missing, unknown or expired session: 401 (the app then logs in again and replays the request).
 * The trip upload is POST of the user's "trips" link with the RecordedTrip JSON.
 * Password recovery PINs are "mailed" by writing them to the log (and sentMails()).
 */
package com.valberex.stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int DEFAULT_PORT = 8089;

    private static StandInServer running;

    private final HttpServer http;
    private final Front front;
    private final ExecutorService executor;
    private final Store store;
    private final Auth auth;
    private final Views views;
    private final AccountApi accounts;
    private final ModuleApi modules;
    private final InsuranceApi insurance;
    private final GeoApi geo;
    private final FilesApi files;

    private StandInServer(int port) throws IOException {
        InetAddress host = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(host, 0), 0);
        try {
            front = new Front(host, port, http.getAddress().getPort());
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        try {
            store = new Store("http://127.0.0.1:" + front.port(), Store.findDataDir());
        } catch (IOException | RuntimeException e) {
            front.close();
            http.stop(0);
            throw e;
        }
        auth = new Auth(store);
        views = new Views(store);
        accounts = new AccountApi(store, auth, views);
        modules = new ModuleApi(store, auth, views);
        insurance = new InsuranceApi(store, auth, views);
        geo = new GeoApi(store, auth);
        files = new FilesApi(store, modules);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", exchange -> {
            Http h = new Http(exchange);
            try {
                synchronized (store) {
                    if (!route(h)) throw new Http.Fail(404, "Not found: " + h.method + " " + h.path);
                }
                log(h.method + " " + exchange.getRequestURI() + " -> " + exchange.getResponseCode());
            } catch (Http.Fail f) {
                log(h.method + " " + exchange.getRequestURI() + " -> " + f.status + " " + f.getMessage());
                h.error(f.status, f.getMessage(), f.errorCode);
            } catch (Exception e) {
                log(h.method + " " + exchange.getRequestURI() + " -> 500 " + e);
                h.error(500, "Server error: " + e, null);
            }
        });
        http.start();
    }

    private boolean route(Http h) throws IOException {
        if (h.path.equals("/api") || h.path.equals("/api/")) {
            AccountApi.expect(h, "GET");
            auth.apiKey(h);
            h.json(200, views.apiContext());
            return true;
        }
        return accounts.handle(h) || modules.handle(h) || insurance.handle(h) || geo.handle(h) || files.handle(h);
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port); a server already running in this JVM is stopped first. */
    public static synchronized void start(int port) throws IOException {
        stop();
        running = new StandInServer(port);
        log("listening on " + running.store.base);
    }

    public static synchronized void stop() {
        if (running != null) {
            running.front.close();
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** The base address, e.g. http://127.0.0.1:8089, of the running server. */
    public static synchronized String baseUrl() {
        return running().store.base;
    }

    /** Ends every session as if it had expired: the next call with it gets 401. */
    public static void expireSessions() {
        StandInServer r = running();
        synchronized (r.store) {
            r.store.sessions.values().forEach(s -> s.expiresAt = 0);
        }
    }

    /** The vehicle side: the module with this serial gets (true) or loses (false) its location module. */
    public static void setLocationModule(String serial, boolean present) {
        StandInServer r = running();
        synchronized (r.store) {
            r.store.modules.get(serial).hasLocation = present;
        }
    }

    /** The insurer ends every policy (as a cancellation does): the policies answer active=false. */
    public static void cancelPolicies() {
        StandInServer r = running();
        synchronized (r.store) {
            r.store.policies.values().forEach(p -> p.fields.addProperty("active", false));
        }
    }

    /** The ids of the documents (photos) attached to the policies of the account with this e-mail. */
    public static List<Long> policyDocumentsOf(String email) {
        StandInServer r = running();
        synchronized (r.store) {
            Store.Account a = r.store.accountByEmail(email);
            List<Long> out = new ArrayList<>();
            r.store.policies.values().forEach(p -> {
                if (a != null && p.userId == a.id) out.addAll(p.documentIds);
            });
            return out;
        }
    }

    /** The mails the server has sent, oldest first, as "to <address>: <subject> - <text>". */
    public static List<String> sentMails() {
        StandInServer r = running();
        synchronized (r.store) {
            List<String> out = new ArrayList<>();
            r.store.mails.forEach(m -> out.add(m.toString()));
            return out;
        }
    }

    /** The push token ("notificationKey") sent with the last log in of the account with this e-mail, or null. */
    public static String notificationKeyOf(String email) {
        StandInServer r = running();
        synchronized (r.store) {
            Store.Account a = r.store.accountByEmail(email);
            return a == null ? null : a.notificationKey;
        }
    }

    /** The maker sends the account with this e-mail a message; returns its "details" link. */
    public static String postMessage(String email, String title, String message) {
        StandInServer r = running();
        synchronized (r.store) {
            Store.Message m = new Store.Message();
            m.id = r.store.id();
            m.account = r.store.accountByEmail(email);
            m.timestamp = System.currentTimeMillis();
            m.title = title;
            m.message = message;
            r.store.messages.put(m.id, m);
            return r.views.api("/messages/" + m.id);
        }
    }

    /** The uploaded trips of the account with this e-mail, oldest first, as the app sent them (JSON). */
    public static List<String> tripsOf(String email) {
        StandInServer r = running();
        synchronized (r.store) {
            List<String> out = new ArrayList<>();
            r.store.trips.values().forEach(t -> {
                if (t.account == r.store.accountByEmail(email)) out.add(t.recorded.toString());
            });
            return out;
        }
    }

    /** A trip the account with this e-mail uploaded (from another phone): the app's RecordedTrip JSON. */
    public static void addTrip(String email, String recordedTrip) {
        StandInServer r = running();
        synchronized (r.store) {
            r.accounts.uploadTrip(r.store.accountByEmail(email), com.google.gson.JsonParser.parseString(recordedTrip).getAsJsonObject());
        }
    }

    /** Whether the message with this "details" link has been marked read. */
    public static boolean messageRead(String detailsUrl) {
        StandInServer r = running();
        synchronized (r.store) {
            return r.store.messages.get(Long.parseLong(detailsUrl.substring(detailsUrl.lastIndexOf('/') + 1))).read;
        }
    }

    private static StandInServer running() {
        if (running == null) throw new IllegalStateException("stand-in server not started");
        return running;
    }

    static void log(String line) {
        System.out.println("[stand-in server " + LocalTime.now().withNano(0) + "] " + line);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", DEFAULT_PORT);
        start(port);
        log("press Ctrl+C to stop");
        Thread.currentThread().join();
    }
}
