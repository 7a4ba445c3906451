/*
 * Stand-in backend server (test scope, not part of the app): accounts and what hangs off them.
 * Retrofit ValberexService calls (base R.string.base_url + "/"): POST session, GET
 * v1/apikey/{key}, POST v1/emailvalidation, POST v1/registration, POST v1/passwordrecovery
 * (+ /{id}/pin, /{id}/password). Hypermedia (Volley) links of the user: self GET/PUT/DELETE,
 * update-image, events (paged with next), friends, connect_strava / unlink_strava, trips (the
 * trip upload), session self DELETE, trip self GET/DELETE and shareable_image, message details
 * and read.
 */
package com.valberex.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class AccountApi {
    static final int EVENTS_PAGE_SIZE = 10;

    private final Store s;
    private final Auth auth;
    private final Views v;

    AccountApi(Store s, Auth auth, Views v) {
        this.s = s;
        this.auth = auth;
        this.v = v;
    }

    /** /api/session and /api/v1/{apikey,emailvalidation,registration,passwordrecovery,users,sessions,trips,messages}. */
    boolean handle(Http h) throws IOException {
        if (h.path.equals("/api/session")) {
            expect(h, "POST");
            login(h);
            return true;
        }
        if (!h.path.startsWith("/api/v1/")) return false;
        List<String> p = h.segments("/api/v1");
        switch (p.get(0)) {
            case "apikey":
                // the referral key lookup is how an app without an API key gets one: no key needed
                expect(h, "GET", p, 2);
                if (!s.apiKeyNamespaces.containsKey(p.get(1))) throw new Http.Fail(404, "Unknown referral key");
                JsonObject k = new JsonObject();
                k.addProperty("key", p.get(1));
                k.addProperty("namespace", s.apiKeyNamespaces.get(p.get(1)));
                h.json(200, k);
                return true;
            case "emailvalidation":
                expect(h, "POST", p, 1);
                auth.apiKey(h);
                String email = email(h.json());
                JsonObject r = new JsonObject();
                r.addProperty("available", s.accountByEmail(email) == null);
                h.json(200, r);
                return true;
            case "registration":
                expect(h, "POST", p, 1);
                register(h);
                return true;
            case "passwordrecovery":
                recovery(h, p);
                return true;
            case "users":
                users(h, p);
                return true;
            case "sessions":
                sessions(h, p);
                return true;
            case "trips":
                trips(h, p);
                return true;
            case "messages":
                messages(h, p);
                return true;
            default:
                return false;
        }
    }

    static void expect(Http h, String method) {
        if (!h.method.equals(method)) throw new Http.Fail(405, "Method " + h.method + " not allowed");
    }

    static void expect(Http h, String method, List<String> p, int size) {
        if (p.size() != size) throw new Http.Fail(404, "Not found");
        expect(h, method);
    }

    private static String email(JsonObject body) {
        String email = Http.str(body, "email");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Http.Fail(400, "Invalid e-mail address");
        }
        return email.trim();
    }

    // ---- sessions -----------------------------------------------------------------------

    /**
     * Log in by e-mail + password ("username", "password"), by a Facebook token ("facebookToken")
     * or by a Strava code ("stravaCode"), each with a "notificationKey". Unknown account: 404;
     * wrong password or a token of no known Facebook/Strava user: 400 (the app treats 400/404 as
     * a failed re-login, never 401, which would loop its re-login interceptor).
     */
    private void login(Http h) throws IOException {
        auth.apiKey(h);
        JsonObject b = h.json();
        String notificationKey = Http.str(b, "notificationKey");
        if (notificationKey == null) throw new Http.Fail(400, "notificationKey missing");
        Store.Account a;
        String username = Http.str(b, "username");
        String facebookToken = Http.str(b, "facebookToken");
        String stravaCode = Http.str(b, "stravaCode");
        if (username != null) {
            String password = Http.str(b, "password");
            if (password == null) throw new Http.Fail(400, "password missing");
            a = s.accountByEmail(username);
            if (a == null) throw new Http.Fail(404, "No account for " + username);
            if (a.password == null || !a.password.equals(password)) throw new Http.Fail(400, "Wrong e-mail or password");
        } else if (facebookToken != null) {
            String fb = s.facebookIdOf(facebookToken);
            if (fb == null) throw new Http.Fail(400, "Invalid Facebook token");
            a = s.accountByFacebook(fb);
            if (a == null) throw new Http.Fail(404, "No account linked to this Facebook user");
        } else if (stravaCode != null) {
            String athlete = s.stravaIdOf(stravaCode);
            if (athlete == null) throw new Http.Fail(400, "Invalid Strava code");
            a = s.accountByStrava(athlete);
            if (a == null) throw new Http.Fail(404, "No account linked to this Strava athlete");
        } else {
            throw new Http.Fail(400, "No credentials");
        }
        Store.Session se = s.newSession(a, notificationKey);
        StandInServer.log("session " + se.id + " for account " + a.id);
        h.json(200, v.session(se));
    }

    private void sessions(Http h, List<String> p) throws IOException {
        if (p.size() != 2) throw new Http.Fail(404, "Not found");
        Store.Session current = auth.session(h);
        Store.Session se = s.sessions.get(p.get(1));
        if (se == null || se.account != current.account) throw new Http.Fail(404, "No such session");
        if (h.method.equals("DELETE")) {
            s.sessions.remove(se.id);
            h.noContent();
        } else {
            expect(h, "GET");
            h.json(200, v.session(se));
        }
    }

    // ---- registration -------------------------------------------------------------------

    /**
     * {vehicle: {chipId|serialNumber}, email+password | facebookToken | stravaCode, name?, gender?,
     * birthday?}: 201 with the new account paired to the module; 409 when the e-mail, Facebook
     * user or Strava athlete already has an account or the module is already paired; 404 for an
     * unknown module; 400 for a module of another namespace than the API key.
     */
    private void register(Http h) throws IOException {
        String ns = auth.apiKey(h);
        JsonObject b = h.json();
        JsonObject vehicle = Http.obj(b, "vehicle", "user");
        String serial = Http.str(vehicle, "chipId", "serialNumber");
        if (serial == null) throw new Http.Fail(400, "vehicle serial number missing");
        Store.Module m = s.module(serial);
        if (m == null) throw new Http.Fail(404, "Unknown module " + serial);
        if (!m.namespace.equals(ns)) throw new Http.Fail(400, "Module belongs to another namespace");

        String email = Http.str(b, "email");
        String fbToken = Http.str(b, "facebookToken");
        String stravaCode = Http.str(b, "stravaCode");
        String fb = null;
        String athlete = null;
        String name = Http.str(b, "name");
        if (email != null) {
            email = email(b);
            String password = Http.str(b, "password");
            if (password == null || password.isEmpty()) throw new Http.Fail(400, "password missing");
            if (s.accountByEmail(email) != null) throw new Http.Fail(409, "E-mail already registered");
        } else if (fbToken != null) {
            fb = s.facebookIdOf(fbToken);
            if (fb == null) throw new Http.Fail(400, "Invalid Facebook token");
            if (s.accountByFacebook(fb) != null) throw new Http.Fail(409, "Facebook user already registered");
            if (name == null) name = Http.str(s.facebookUsers.get(fb), "name");
        } else if (stravaCode != null) {
            athlete = s.stravaIdOf(stravaCode);
            if (athlete == null) throw new Http.Fail(400, "Invalid Strava code");
            if (s.accountByStrava(athlete) != null) throw new Http.Fail(409, "Strava athlete already registered");
            if (name == null) name = Http.str(s.stravaAthletes.get(athlete), "name");
        } else {
            throw new Http.Fail(400, "No credentials");
        }
        if (m.vehicle != null) throw new Http.Fail(409, "Module already paired");

        Store.Account a = s.newAccount();
        a.email = email;
        a.password = Http.str(b, "password");
        a.facebookId = fb;
        a.stravaAthleteId = athlete;
        a.name = name;
        a.gender = gender(Http.str(b, "gender"));
        Double birthday = Http.num(b, "birthday");
        a.birthday = birthday == null ? 0 : birthday.longValue();
        s.pair(a, m);
        s.welcome(a);
        StandInServer.log("registered account " + a.id + " with module " + m.serial);
        JsonObject r = new JsonObject();
        r.addProperty("id", a.id);
        h.json(201, r);
    }

    private static String gender(String g) {
        if (g == null) return null;
        String l = g.toLowerCase(Locale.ROOT);
        if (!l.equals("male") && !l.equals("female")) throw new Http.Fail(400, "gender must be male or female");
        return l;
    }

    // ---- password recovery ----------------------------------------------------------------

    private void recovery(Http h, List<String> p) throws IOException {
        auth.apiKey(h);
        expect(h, "POST");
        if (p.size() == 1) {
            String email = email(h.json());
            Store.Account a = s.accountByEmail(email);
            if (a == null || a.password == null) throw new Http.Fail(404, "No account with this e-mail");
            Store.Recovery r = new Store.Recovery();
            r.id = s.token();
            r.account = a;
            r.pin = s.sixDigitPin();
            s.recoveries.put(r.id, r);
            s.mail(a.email, "Password recovery", "Your PIN is " + r.pin + " (request " + r.id + ")");
            h.json(200, recoveryView(r));
            return;
        }
        Store.Recovery r = s.recoveries.get(p.get(1));
        if (p.size() != 3 || r == null) throw new Http.Fail(404, "No such password recovery");
        JsonObject b = h.json();
        if (p.get(2).equals("pin")) {
            String pin = Http.str(b, "pin");
            if (pin == null) throw new Http.Fail(400, "pin missing");
            if (pin.trim().equals(r.pin)) r.pinVerified = true;
            h.json(200, recoveryView(r));
        } else if (p.get(2).equals("password")) {
            if (!r.pinVerified) throw new Http.Fail(403, "PIN not verified");
            String password = Http.str(b, "password");
            if (password == null || password.isEmpty()) throw new Http.Fail(400, "password missing");
            r.account.password = password;
            s.recoveries.remove(r.id);
            StandInServer.log("new password for account " + r.account.id);
            h.noContent();
        } else {
            throw new Http.Fail(404, "Not found");
        }
    }

    private static JsonObject recoveryView(Store.Recovery r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("email", r.account.email);
        o.addProperty("pinVerified", r.pinVerified);
        return o;
    }

    // ---- users ----------------------------------------------------------------------------

    private void users(Http h, List<String> p) throws IOException {
        if (p.size() < 2) throw new Http.Fail(404, "Not found");
        Store.Account a = auth.owner(h, p.get(1));
        String sub = p.size() > 2 ? p.get(2) : "";
        if (p.size() > 3) throw new Http.Fail(404, "Not found");
        switch (sub) {
            case "":
                if (h.method.equals("GET")) {
                    h.json(200, v.user(a));
                } else if (h.method.equals("PUT")) {
                    updateUser(a, h.json());
                    h.json(200, v.user(a));
                } else {
                    expect(h, "DELETE");
                    s.deleteAccount(a);
                    StandInServer.log("deleted account " + a.id);
                    h.noContent();
                }
                return;
            case "image":
                if (h.method.equals("DELETE")) {
                    a.image = null;
                    a.imageVersion++;
                    h.json(200, v.user(a));
                    return;
                }
                expect(h, "POST");
                a.image = image(h);
                a.imageVersion++;
                h.json(200, v.user(a));
                return;
            case "events":
                expect(h, "GET");
                events(h, a);
                return;
            case "friends":
                expect(h, "GET");
                if (a.facebookId == null) throw new Http.Fail(404, "Friends need a linked Facebook account");
                List<JsonObject> friends = new ArrayList<>();
                for (Store.Account o : s.accounts.values()) {
                    if (o != a && o.facebookId != null) friends.add(v.friend(o));
                }
                h.json(200, v.collection(friends, null));
                return;
            case "strava":
                strava(h, a);
                return;
            case "trips":
                expect(h, "POST");
                h.json(201, v.tripEvent(uploadTrip(a, h.json()), true));
                return;
            default:
                throw new Http.Fail(404, "Not found");
        }
    }

    /**
     * PUT of the user (whole User or a partial object): name, gender, birthday and e-mail change
     * when present; "vehicle" pairs the module it names (409 "Pairing failed, module is already
     * in use" when another account has it, 404 when unknown) and its absence unpairs; a
     * "facebookToken" links that Facebook user (409 when another account has it).
     */
    private void updateUser(Store.Account a, JsonObject b) {
        Store.Module pairWith = null;
        JsonObject vehicle = Http.obj(b, "vehicle");
        if (vehicle != null) {
            String serial = Http.str(vehicle, "chipId", "serialNumber");
            if (serial == null) throw new Http.Fail(400, "vehicle chipId missing");
            pairWith = s.module(serial);
            if (pairWith == null) throw new Http.Fail(404, "Unknown module " + serial);
            if (pairWith.vehicle != null && pairWith.vehicle.owner != a) {
                throw new Http.Fail(409, "Pairing failed, module is already in use");
            }
        }
        String fbToken = Http.str(b, "facebookToken");
        String fb = null;
        if (fbToken != null) {
            fb = s.facebookIdOf(fbToken);
            if (fb == null) throw new Http.Fail(400, "Invalid Facebook token");
            Store.Account other = s.accountByFacebook(fb);
            if (other != null && other != a) throw new Http.Fail(409, "Facebook user already linked to another account");
        }
        String gender = gender(Http.str(b, "gender"));
        String email = Http.has(b, "email") ? email(b) : null;
        if (email != null) {
            Store.Account other = s.accountByEmail(email);
            if (other != null && other != a) throw new Http.Fail(409, "E-mail already registered");
        }
        String name = Http.str(b, "name");
        if (name != null) {
            if (name.trim().isEmpty()) throw new Http.Fail(400, "name empty");
            a.name = name.trim();
        }
        if (gender != null) a.gender = gender;
        Double birthday = Http.num(b, "birthday");
        if (birthday != null) a.birthday = birthday.longValue();
        if (email != null) a.email = email;
        if (fb != null) a.facebookId = fb;
        if (pairWith != null) s.pair(a, pairWith);
        else s.unpair(a);
    }

    /** POST {userId, stravaCode} links the athlete (409 when another account has it); DELETE unlinks. */
    private void strava(Http h, Store.Account a) throws IOException {
        if (h.method.equals("DELETE")) {
            if (a.stravaAthleteId == null) throw new Http.Fail(404, "No Strava account linked");
            if (a.email == null && a.facebookId == null) throw new Http.Fail(403, "Strava is this account's only sign-in");
            a.stravaAthleteId = null;
            h.noContent();
            return;
        }
        expect(h, "POST");
        JsonObject b = h.json();
        String userId = Http.str(b, "userId");
        if (userId != null && !userId.replaceAll("\\.0$", "").equals(String.valueOf(a.id))) {
            throw new Http.Fail(403, "userId is not the session's user");
        }
        String athlete = s.stravaIdOf(Http.str(b, "stravaCode"));
        if (athlete == null) throw new Http.Fail(400, "Invalid Strava code");
        Store.Account other = s.accountByStrava(athlete);
        if (other != null && other != a) throw new Http.Fail(409, "Strava athlete already linked to another account");
        a.stravaAthleteId = athlete;
        h.json(200, v.user(a));
    }

    static byte[] image(Http h) throws IOException {
        byte[] b = h.body();
        boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
        if (!png && !jpeg) throw new Http.Fail(400, "Body is not a PNG or JPEG image");
        return b;
    }

    // ---- events, trips, messages --------------------------------------------------------

    private void events(Http h, Store.Account a) throws IOException {
        int page = 1;
        if (h.param("page") != null) {
            try {
                page = Integer.parseInt(h.param("page"));
            } catch (NumberFormatException e) {
                throw new Http.Fail(400, "page must be a number");
            }
            if (page < 1) throw new Http.Fail(400, "page must be 1 or more");
        }
        List<Object[]> all = new ArrayList<>();
        for (Store.Trip t : s.trips.values()) {
            if (t.account == a) all.add(new Object[]{t.timestamp, v.tripEvent(t, false)});
        }
        for (Store.Message m : s.messages.values()) {
            if (m.account == a) all.add(new Object[]{m.timestamp, v.messageEvent(m, false)});
        }
        all.sort(Comparator.comparingLong((Object[] x) -> (Long) x[0]).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (Object[] x : all) items.add((JsonObject) x[1]);
        List<JsonObject> pageItems = Views.page(items, page, EVENTS_PAGE_SIZE);
        String next = page * EVENTS_PAGE_SIZE < items.size()
                ? v.api("/users/" + a.id + "/events?page=" + (page + 1)) : null;
        h.json(200, v.collection(pageItems, next));
    }

    /**
     * The trip upload (POST of the user's "trips" link, made by TripSavingHelper): the app's
     * RecordedTrip as JSON (polyline, duration ms, distance m, speeds, socs, times, ...). Heights
     * come from the elevation grid along the polyline; the vehicle's location and state of charge
     * follow the trip's last point and last soc.
     */
    Store.Trip uploadTrip(Store.Account a, JsonObject r) {
        String polyline = Http.str(r, "polyline");
        if (polyline == null || polyline.isEmpty()) throw new Http.Fail(400, "polyline missing");
        Double start = Http.num(r, "startTime");
        Double duration = Http.num(r, "duration");
        Double distance = Http.num(r, "distance");
        if (start == null || start <= 0) throw new Http.Fail(400, "startTime missing");
        if (duration == null || duration < 0 || distance == null || distance < 0) {
            throw new Http.Fail(400, "duration and distance must be 0 or more");
        }
        for (Store.Trip t : s.trips.values()) {
            if (t.account == a && t.timestamp == start.longValue()) throw new Http.Fail(409, "Trip already uploaded");
        }
        List<double[]> points = Geo.decode(polyline, 5);
        if (points.isEmpty()) throw new Http.Fail(400, "polyline has no points");
        Store.Trip t = new Store.Trip();
        t.id = s.id();
        t.account = a;
        t.vehicle = a.vehicle;
        t.timestamp = start.longValue();
        t.recorded = r;
        List<double[]> samples = GeoApi.sample(points, 100);
        t.heights = new double[samples.size()];
        for (int i = 0; i < samples.size(); i++) {
            t.heights[i] = Math.round(Geo.height(s.elevation, samples.get(i)[0], samples.get(i)[1]) * 10) / 10.0;
            if (i == 0) {
                t.minAltitude = t.heights[0];
                t.maxAltitude = t.heights[0];
            } else {
                double d = t.heights[i] - t.heights[i - 1];
                if (d > 0) t.totalAscent += d;
                else t.totalDescent -= d;
                t.minAltitude = Math.min(t.minAltitude, t.heights[i]);
                t.maxAltitude = Math.max(t.maxAltitude, t.heights[i]);
            }
        }
        s.trips.put(t.id, t);
        if (a.vehicle != null) {
            Store.Module m = a.vehicle.module;
            double[] last = points.get(points.size() - 1);
            m.lat = last[0];
            m.lng = last[1];
            if (points.size() > 1) m.heading = String.valueOf(Math.round(Geo.bearing(points.get(points.size() - 2), last)));
            m.locationTime = t.timestamp + duration.longValue();
            JsonElement socs = r.get("socs");
            if (socs != null && socs.isJsonArray() && socs.getAsJsonArray().size() > 0) {
                JsonArray arr = socs.getAsJsonArray();
                m.stateOfCharge = arr.get(arr.size() - 1).getAsDouble();
            }
        }
        StandInServer.log("trip " + t.id + " uploaded for account " + a.id);
        return t;
    }

    private void trips(Http h, List<String> p) throws IOException {
        if (p.size() < 2 || p.size() > 3) throw new Http.Fail(404, "Not found");
        Store.Account a = auth.account(h);
        Store.Trip t;
        try {
            t = s.trips.get(Long.parseLong(p.get(1)));
        } catch (NumberFormatException e) {
            t = null;
        }
        if (t == null || t.account != a) throw new Http.Fail(404, "No such trip");
        if (p.size() == 3) {
            if (!p.get(2).equals("shareable_image")) throw new Http.Fail(404, "Not found");
            expect(h, "GET");
            h.json(200, shareable(h, t));
            return;
        }
        if (h.method.equals("DELETE")) {
            s.trips.remove(t.id);
            h.noContent();
        } else {
            expect(h, "GET");
            h.json(200, v.tripEvent(t, true));
        }
    }

    /** {value: URL of an image of the asked keys}; keys must be trip fields, units metric or imperial, X-Timezone-Offset like +0200. */
    private JsonObject shareable(Http h, Store.Trip t) {
        List<String> keys = h.params("key");
        if (keys.isEmpty()) throw new Http.Fail(400, "key missing");
        for (String k : keys) {
            if (!k.equals("avgSpeed") && !k.equals("distance") && !k.equals("duration") && !k.equals("maxSpeed")) {
                throw new Http.Fail(400, "Unknown key " + k);
            }
        }
        String units = h.param("dataUnitSystem");
        if (!"metric".equals(units) && !"imperial".equals(units)) throw new Http.Fail(400, "dataUnitSystem must be metric or imperial");
        String tz = h.header("X-Timezone-Offset");
        if (tz == null || !tz.matches("[+-]\\d{4}")) throw new Http.Fail(400, "X-Timezone-Offset missing or malformed");
        StringBuilder q = new StringBuilder("?units=" + units + "&tz=" + tz.replace("+", "%2B"));
        for (String k : keys) q.append("&key=").append(k);
        JsonObject o = new JsonObject();
        o.addProperty("value", v.file("/trips/" + t.id + "/share.svg" + q));
        return o;
    }

    private void messages(Http h, List<String> p) throws IOException {
        if (p.size() < 2 || p.size() > 3) throw new Http.Fail(404, "Not found");
        Store.Account a = auth.account(h);
        Store.Message m;
        try {
            m = s.messages.get(Long.parseLong(p.get(1)));
        } catch (NumberFormatException e) {
            m = null;
        }
        if (m == null || m.account != a) throw new Http.Fail(404, "No such message");
        if (p.size() == 3) {
            if (!p.get(2).equals("read")) throw new Http.Fail(404, "Not found");
            expect(h, "POST");
            m.read = true;
            h.json(200, v.messageEvent(m, true));
            return;
        }
        expect(h, "GET");
        h.json(200, v.messageEvent(m, true));
    }
}
