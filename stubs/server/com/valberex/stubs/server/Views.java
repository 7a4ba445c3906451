/*
 * Stand-in backend server (test scope, not part of the app): the JSON the server answers with,
 * built from its state. Every hypermedia object carries "id" and "links": [{"rel", "href",
 * "methods"}] (the layout the app's BaseDomain reads with getLink(rel), hasLink(rel) and
 * linkHasMethod(rel, method)); collections are {"data": [...], "links": [next]}.
 */
package com.valberex.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Views {
    private final Store s;

    Views(Store s) {
        this.s = s;
    }

    static JsonObject link(String rel, String href, String... methods) {
        JsonObject l = new JsonObject();
        l.addProperty("rel", rel);
        l.addProperty("href", href);
        JsonArray m = new JsonArray();
        for (String x : methods) m.add(x);
        l.add("methods", m);
        return l;
    }

    static JsonObject withLinks(JsonObject o, JsonObject... links) {
        JsonArray a = new JsonArray();
        for (JsonObject l : links) {
            if (l != null) a.add(l);
        }
        o.add("links", a);
        return o;
    }

    String api(String path) {
        return s.base + "/api/v1" + path;
    }

    String file(String path) {
        return s.base + "/files" + path;
    }

    JsonObject apiContext() {
        return withLinks(new JsonObject(),
                link("login", s.base + "/api/session", "POST"),
                link("vehicleconfig", api("/vehicleconfig"), "GET"));
    }

    JsonObject vehicleConfig(Store.Module m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Math.abs((long) m.serial.hashCode()));
        o.addProperty("model", m.model);
        o.addProperty("name", m.name);
        return withLinks(o, link("image", file("/models/" + m.model + ".png"), "GET"));
    }

    JsonObject user(Store.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("email", a.email);
        if (a.gender != null) o.addProperty("gender", a.gender);
        o.addProperty("birthday", a.birthday);
        if (a.vehicle != null) o.add("vehicle", vehicle(a.vehicle));
        String u = "/users/" + a.id;
        return withLinks(o,
                link("self", api(u), "GET", "PUT", "DELETE"),
                link("image", a.image == null ? file("/avatar.png") : file(u + "/image.png?v=" + a.imageVersion), "GET"),
                link("update-image", api(u + "/image"), "POST"),
                link("events", api(u + "/events"), "GET"),
                a.facebookId != null ? link("friends", api(u + "/friends"), "GET") : null,
                a.stravaAthleteId == null ? link("connect_strava", api(u + "/strava"), "POST") : null,
                a.stravaAthleteId != null && (a.email != null || a.facebookId != null)
                        ? link("unlink_strava", api(u + "/strava"), "DELETE") : null,
                link("trips", api(u + "/trips"), "POST"));
    }

    JsonObject vehicle(Store.Vehicle v) {
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.addProperty("chipId", v.module.serial);
        o.addProperty("serialNumber", v.module.serial);
        o.addProperty("name", v.name);
        o.add("data", cloudData(v.module));
        String u = "/vehicles/" + v.id;
        return withLinks(o,
                link("self", api(u), "GET", "PUT"),
                link("image", v.image == null ? file("/models/" + v.module.model + ".png")
                        : file(u + "/image.png?v=" + v.imageVersion), "GET"),
                link("update-image", api(u + "/image"), "POST", "DELETE"),
                link("faq", api(u + "/faq"), "GET"),
                link("data", api(u + "/data"), "GET"),
                v.module.hasLocation ? link("location", api(u + "/location"), "GET") : null);
    }

    JsonObject cloudData(Store.Module m) {
        JsonObject soc = new JsonObject();
        soc.addProperty("value", m.stateOfCharge);
        JsonObject o = new JsonObject();
        o.add("stateOfCharge", soc);
        return o;
    }

    JsonObject location(Store.Module m) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", m.lat);
        o.addProperty("lng", m.lng);
        o.addProperty("timestamp", m.locationTime);
        o.addProperty("heading", m.heading);
        return o;
    }

    JsonObject session(Store.Session se) {
        JsonObject o = new JsonObject();
        o.addProperty("sessionId", se.id);
        if (se.account.email != null) o.addProperty("username", se.account.email);
        o.add("user", user(se.account));
        return withLinks(o, link("self", api("/sessions/" + se.id), "GET", "DELETE"));
    }

    JsonObject collection(List<JsonObject> items, String next) {
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        o.add("data", a);
        return withLinks(o, next == null ? null : link("next", next, "GET"));
    }

    JsonObject tripEvent(Store.Trip t, boolean details) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("kind", "trip");
        o.addProperty("timestamp", t.timestamp);
        o.addProperty("titleResId", "text_you_tracked_trip");
        JsonArray args = new JsonArray();
        args.add((String) null);
        o.add("titleArgs", args);
        String u = "/trips/" + t.id;
        if (!details) {
            return withLinks(o,
                    link("details", api(u), "GET"),
                    t.account.image == null ? null : link("avatar", file("/users/" + t.account.id + "/image.png?v=" + t.account.imageVersion), "GET"));
        }
        JsonObject r = t.recorded;
        o.addProperty("polyline", Http.str(r, "polyline"));
        // The app's Trip holds duration (ms), distance (m), ascent, descent and altitudes (m) as integers.
        o.addProperty("duration", Math.round(number(r, "duration")));
        o.addProperty("distance", Math.round(number(r, "distance")));
        o.addProperty("avgSpeed", number(r, "avgSpeed"));
        o.addProperty("maxSpeed", number(r, "maxSpeed"));
        o.addProperty("totalAscent", Math.round(t.totalAscent));
        o.addProperty("totalDescent", Math.round(t.totalDescent));
        o.addProperty("maxAltitude", Math.round(t.maxAltitude));
        o.addProperty("minAltitude", Math.round(t.minAltitude));
        JsonArray heights = new JsonArray();
        for (double h : t.heights) heights.add(h);
        o.add("heights", heights);
        o.add("speeds", array(r, "speeds"));
        o.add("socs", array(r, "socs"));
        o.add("times", array(r, "times"));
        o.add("torques", new JsonArray());
        o.add("cadences", new JsonArray());
        for (String k : new String[]{"consumption", "calories", "economy", "avgTorque", "co2Saved", "avgCadence"}) {
            o.addProperty(k, number(r, k));
        }
        JsonObject data = Http.obj(r, "data");
        o.add("data", data == null ? new JsonObject() : data);
        return withLinks(o,
                link("self", api(u), "GET", "DELETE"),
                link("shareable_image", api(u + "/shareable_image"), "GET"));
    }

    private static double number(JsonObject o, String name) {
        Double d = Http.num(o, name);
        return d == null ? 0 : d;
    }

    private static JsonElement array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() ? e : new JsonArray();
    }

    JsonObject messageEvent(Store.Message m, boolean details) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("kind", "oem_message");
        o.addProperty("timestamp", m.timestamp);
        o.addProperty("titleResId", "text_new_message");
        String u = "/messages/" + m.id;
        if (!details) {
            return withLinks(o,
                    link("details", api(u), "GET"),
                    m.image == null ? null : link("image", file("/messages/" + m.image), "GET"));
        }
        o.addProperty("title", m.title);
        o.addProperty("message", m.message);
        o.addProperty("read", m.read);
        if (m.hyperlinkUrl != null) {
            JsonObject hl = new JsonObject();
            hl.addProperty("url", m.hyperlinkUrl);
            hl.addProperty("label", m.hyperlinkLabel);
            o.add("hyperlink", hl);
        }
        return withLinks(o,
                link("self", api(u), "GET"),
                m.image == null ? null : link("image", file("/messages/" + m.image), "GET"),
                m.read ? null : link("read", api(u + "/read"), "POST"));
    }

    JsonObject friend(Store.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        return withLinks(o, link("image", a.image == null ? file("/avatar.png")
                : file("/users/" + a.id + "/image.png?v=" + a.imageVersion), "GET"));
    }

    static List<JsonObject> page(List<JsonObject> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        return new ArrayList<>(all.subList(from, to));
    }
}
