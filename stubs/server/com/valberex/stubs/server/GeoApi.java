/*
 * Stand-in backend server (test scope, not part of the app): map services. GET
 * /userapi/v1/heights?polyline=&apiKey= (one height per point, from data/elevation.json);
 * Mapbox geocoding as mapbox-sdk-services 5.8.0 calls it (GET /geocoding/v5/mapbox.places/
 * {query}.json?access_token&proximity&bbox&limit&autocomplete, searching data/addresses.json)
 * and Mapbox directions (GET /directions/v5/{user}/{profile}/{lng,lat;...} or the form POST
 * /directions/v5/{user}/{profile}): straight-line legs between the given points.
 */
package com.valberex.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GeoApi {
    /** Metres per second for each profile. */
    private static final Map<String, Double> SPEEDS = Map.of("cycling", 4.5, "walking", 1.4,
            "driving", 13.9, "driving-traffic", 11.1);

    private final Store s;
    private final Auth auth;

    GeoApi(Store s, Auth auth) {
        this.s = s;
        this.auth = auth;
    }

    boolean handle(Http h) throws IOException {
        if (h.path.equals("/userapi/v1/heights")) {
            AccountApi.expect(h, "GET");
            auth.queryApiKey(h);
            heights(h);
            return true;
        }
        if (h.path.startsWith("/geocoding/v5/")) {
            AccountApi.expect(h, "GET");
            token(h.param("access_token"));
            geocode(h, h.segments("/geocoding/v5"));
            return true;
        }
        if (h.path.startsWith("/directions/v5/")) {
            directions(h, h.segments("/directions/v5"));
            return true;
        }
        return false;
    }

    private void token(String t) {
        if (t == null || !s.mapboxTokens.contains(t)) throw new Http.Fail(401, "Not Authorized - Invalid Token");
    }

    /** Up to n points spread evenly over the list, first and last included. */
    static List<double[]> sample(List<double[]> points, int n) {
        if (points.size() <= n) return points;
        List<double[]> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add(points.get((int) Math.round((double) i * (points.size() - 1) / (n - 1))));
        return out;
    }

    private void heights(Http h) throws IOException {
        String polyline = h.param("polyline");
        if (polyline == null || polyline.isEmpty()) throw new Http.Fail(400, "polyline missing");
        List<double[]> points = Geo.decode(polyline, 5);
        if (points.isEmpty() || points.size() > 512) throw new Http.Fail(400, "polyline must have 1 to 512 points");
        JsonArray out = new JsonArray();
        for (double[] p : points) out.add(Math.round(Geo.height(s.elevation, p[0], p[1]) * 10) / 10.0);
        h.json(200, out);
    }

    private static double[] lngLat(String text, String what) {
        String[] parts = text.split(",");
        try {
            if (parts.length != 2) throw new NumberFormatException();
            double lng = Double.parseDouble(parts[0].trim());
            double lat = Double.parseDouble(parts[1].trim());
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new NumberFormatException();
            return new double[]{lat, lng};
        } catch (NumberFormatException e) {
            throw new Http.Fail(422, what + " must be longitude,latitude");
        }
    }

    // ---- geocoding ----------------------------------------------------------------------

    private void geocode(Http h, List<String> p) throws IOException {
        if (p.size() != 2 || !p.get(1).endsWith(".json")) throw new Http.Fail(404, "Not Found");
        if (!p.get(0).equals("mapbox.places") && !p.get(0).equals("mapbox.places-permanent")) throw new Http.Fail(404, "Not Found");
        String query = p.get(1).substring(0, p.get(1).length() - ".json".length()).toLowerCase(Locale.ROOT).trim();
        List<String> tokens = new ArrayList<>(Arrays.asList(query.split("[\\s,]+")));
        tokens.removeIf(String::isEmpty);
        if (tokens.isEmpty()) throw new Http.Fail(422, "Query too short");
        boolean autocomplete = !"false".equals(h.param("autocomplete"));
        int limit = 5;
        if (h.param("limit") != null) {
            try {
                limit = Integer.parseInt(h.param("limit"));
            } catch (NumberFormatException e) {
                limit = -1;
            }
            if (limit < 1 || limit > 10) throw new Http.Fail(422, "limit must be 1 to 10");
        }
        double[] bbox = null;
        if (h.param("bbox") != null) {
            String[] b = h.param("bbox").split(",");
            if (b.length != 4) throw new Http.Fail(422, "bbox must be minLon,minLat,maxLon,maxLat");
            bbox = new double[4];
            for (int i = 0; i < 4; i++) {
                try {
                    bbox[i] = Double.parseDouble(b[i].trim());
                } catch (NumberFormatException e) {
                    throw new Http.Fail(422, "bbox must be minLon,minLat,maxLon,maxLat");
                }
            }
        }
        double[] near = h.param("proximity") == null ? null : lngLat(h.param("proximity"), "proximity");

        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.addresses) {
            JsonObject a = e.getAsJsonObject();
            double lat = a.get("lat").getAsDouble();
            double lng = a.get("lng").getAsDouble();
            if (bbox != null && (lng < bbox[0] || lat < bbox[1] || lng > bbox[2] || lat > bbox[3])) continue;
            List<String> words = Arrays.asList(a.get("place_name").getAsString().toLowerCase(Locale.ROOT).split("[\\s,]+"));
            boolean all = true;
            for (int i = 0; i < tokens.size() && all; i++) {
                String t = tokens.get(i);
                boolean last = i == tokens.size() - 1;
                all = words.stream().anyMatch(w -> w.equals(t) || (autocomplete && last && w.startsWith(t)));
            }
            if (all) found.add(a);
        }
        if (near != null) {
            found.sort(Comparator.comparingDouble(a -> Geo.distance(near,
                    new double[]{a.get("lat").getAsDouble(), a.get("lng").getAsDouble()})));
        }
        JsonArray features = new JsonArray();
        for (JsonObject a : found.subList(0, Math.min(limit, found.size()))) {
            JsonArray center = new JsonArray();
            center.add(a.get("lng").getAsDouble());
            center.add(a.get("lat").getAsDouble());
            JsonObject geometry = new JsonObject();
            geometry.addProperty("type", "Point");
            geometry.add("coordinates", center.deepCopy());
            JsonObject f = new JsonObject();
            f.addProperty("id", "address." + a.get("id").getAsString());
            f.addProperty("type", "Feature");
            JsonArray placeType = new JsonArray();
            placeType.add("address");
            f.add("place_type", placeType);
            f.addProperty("relevance", 1.0);
            f.add("properties", new JsonObject());
            f.addProperty("text", a.get("text").getAsString());
            f.addProperty("place_name", a.get("place_name").getAsString());
            f.add("center", center);
            f.add("geometry", geometry);
            features.add(f);
        }
        JsonObject out = new JsonObject();
        out.addProperty("type", "FeatureCollection");
        JsonArray q = new JsonArray();
        tokens.forEach(q::add);
        out.add("query", q);
        out.add("features", features);
        out.addProperty("attribution", "stand-in address list");
        h.json(200, out);
    }

    // ---- directions ---------------------------------------------------------------------

    private void directions(Http h, List<String> p) throws IOException {
        Map<String, List<String>> params = h.query;
        String coordinates;
        if (h.method.equals("POST")) {
            if (p.size() != 2) throw new Http.Fail(404, "Not Found");
            for (String pair : h.bodyText().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.computeIfAbsent(Http.decode(pair.substring(0, eq)), k -> new ArrayList<>())
                        .add(Http.decode(pair.substring(eq + 1)));
            }
            coordinates = h.param("coordinates");
            if (coordinates == null) throw new Http.Fail(422, "coordinates missing");
        } else {
            AccountApi.expect(h, "GET");
            if (p.size() != 3) throw new Http.Fail(404, "Not Found");
            coordinates = p.get(2);
            if (coordinates.endsWith(".json")) coordinates = coordinates.substring(0, coordinates.length() - 5);
        }
        token(h.param("access_token"));
        String profile = p.get(1);
        Double speed = SPEEDS.get(profile);
        if (speed == null || !p.get(0).equals("mapbox")) throw new Http.Fail(404, "Profile not found");
        List<double[]> waypoints = new ArrayList<>();
        for (String c : coordinates.split(";")) waypoints.add(lngLat(c, "coordinates"));
        if (waypoints.size() < 2 || waypoints.size() > 25) throw new Http.Fail(422, "2 to 25 coordinates are needed");
        String geometries = h.param("geometries") == null ? "polyline" : h.param("geometries");
        int precision;
        if (geometries.equals("polyline")) precision = 5;
        else if (geometries.equals("polyline6")) precision = 6;
        else throw new Http.Fail(422, "geometries must be polyline or polyline6");
        boolean steps = "true".equals(h.param("steps"));
        List<String> annotations = h.param("annotations") == null ? List.of() : Arrays.asList(h.param("annotations").split(","));

        JsonArray legs = new JsonArray();
        List<double[]> all = new ArrayList<>();
        double total = 0;
        for (int i = 0; i + 1 < waypoints.size(); i++) {
            List<double[]> line = Geo.straight(waypoints.get(i), waypoints.get(i + 1), 50);
            double dist = Geo.distance(waypoints.get(i), waypoints.get(i + 1));
            total += dist;
            if (!all.isEmpty()) all.remove(all.size() - 1);
            all.addAll(line);
            legs.add(leg(line, dist, speed, profile, precision, steps, annotations, i == waypoints.size() - 2));
        }
        JsonObject route = new JsonObject();
        route.addProperty("distance", total);
        route.addProperty("duration", total / speed);
        route.addProperty("weight", total / speed);
        route.addProperty("weight_name", "routability");
        route.addProperty("geometry", Geo.encode(all, precision));
        route.add("legs", legs);
        route.addProperty("voiceLocale", "en");
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonArray wps = new JsonArray();
        for (double[] w : waypoints) {
            JsonObject o = new JsonObject();
            o.addProperty("name", "");
            o.add("location", lngLatArray(w));
            wps.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", "Ok");
        out.addProperty("uuid", s.token());
        out.add("waypoints", wps);
        out.add("routes", routes);
        h.json(200, out);
    }

    private static JsonArray lngLatArray(double[] p) {
        JsonArray a = new JsonArray();
        a.add(p[1]);
        a.add(p[0]);
        return a;
    }

    private static JsonObject leg(List<double[]> line, double dist, double speed, String profile, int precision,
                                  boolean steps, List<String> annotations, boolean lastLeg) {
        JsonObject leg = new JsonObject();
        leg.addProperty("distance", dist);
        leg.addProperty("duration", dist / speed);
        leg.addProperty("weight", dist / speed);
        leg.addProperty("summary", "");
        JsonArray stepList = new JsonArray();
        if (steps) {
            double[] a = line.get(0);
            double[] b = line.get(line.size() - 1);
            double bearing = Math.round(Geo.bearing(a, b));
            stepList.add(step(line, dist, speed, profile, precision, "depart", 0, bearing,
                    "Head " + compass(bearing)));
            stepList.add(step(List.of(b, b), 0, speed, profile, precision, "arrive", bearing, 0,
                    lastLeg ? "You have arrived at your destination" : "You have arrived at your waypoint"));
        }
        leg.add("steps", stepList);
        if (!annotations.isEmpty()) {
            JsonObject ann = new JsonObject();
            JsonArray d = new JsonArray();
            JsonArray t = new JsonArray();
            JsonArray sp = new JsonArray();
            for (int i = 0; i + 1 < line.size(); i++) {
                double seg = Geo.distance(line.get(i), line.get(i + 1));
                d.add(seg);
                t.add(seg / speed);
                sp.add(speed);
            }
            if (annotations.contains("distance")) ann.add("distance", d);
            if (annotations.contains("duration")) ann.add("duration", t);
            if (annotations.contains("speed")) ann.add("speed", sp);
            leg.add("annotation", ann);
        }
        return leg;
    }

    private static JsonObject step(List<double[]> line, double dist, double speed, String profile, int precision,
                                   String type, double before, double after, String instruction) {
        double[] at = line.get(0);
        JsonObject maneuver = new JsonObject();
        maneuver.add("location", lngLatArray(at));
        maneuver.addProperty("bearing_before", before);
        maneuver.addProperty("bearing_after", after);
        maneuver.addProperty("type", type);
        maneuver.addProperty("instruction", instruction);
        JsonObject intersection = new JsonObject();
        intersection.add("location", lngLatArray(at));
        JsonArray bearings = new JsonArray();
        bearings.add(type.equals("arrive") ? before : after);
        intersection.add("bearings", bearings);
        JsonArray entry = new JsonArray();
        entry.add(true);
        intersection.add("entry", entry);
        if (type.equals("arrive")) intersection.addProperty("in", 0);
        else intersection.addProperty("out", 0);
        JsonArray intersections = new JsonArray();
        intersections.add(intersection);
        JsonObject step = new JsonObject();
        step.addProperty("distance", dist);
        step.addProperty("duration", dist / speed);
        step.addProperty("weight", dist / speed);
        step.addProperty("name", "");
        step.addProperty("mode", profile.startsWith("driving") ? "driving" : profile);
        step.addProperty("driving_side", "right");
        step.addProperty("geometry", Geo.encode(line, precision));
        step.add("maneuver", maneuver);
        step.add("intersections", intersections);
        JsonObject primary = new JsonObject();
        primary.addProperty("text", instruction);
        primary.addProperty("type", type);
        JsonArray components = new JsonArray();
        JsonObject component = new JsonObject();
        component.addProperty("text", instruction);
        component.addProperty("type", "text");
        components.add(component);
        primary.add("components", components);
        JsonObject banner = new JsonObject();
        banner.addProperty("distanceAlongGeometry", dist);
        banner.add("primary", primary);
        JsonArray banners = new JsonArray();
        banners.add(banner);
        step.add("bannerInstructions", banners);
        JsonObject voice = new JsonObject();
        voice.addProperty("distanceAlongGeometry", dist);
        voice.addProperty("announcement", instruction);
        voice.addProperty("ssmlAnnouncement", "<speak>" + instruction + "</speak>");
        JsonArray voices = new JsonArray();
        voices.add(voice);
        step.add("voiceInstructions", voices);
        return step;
    }

    private static String compass(double bearing) {
        String[] names = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
        return names[(int) Math.round(bearing / 45) % 8];
    }
}
