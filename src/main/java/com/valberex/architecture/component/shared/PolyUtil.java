/*
 * Converts LatLng lists to and from encoded polyline text, and tests whether a point lies in a
 * polygon. Encoding scales degrees by 1e5, stores each point as its difference from the previous
 * one, and writes each number as 5-bit groups offset by 63. containsLocation casts a ray south
 * from the point and counts how many polygon edges it crosses.
 */
package com.valberex.architecture.component.shared;

import java.util.ArrayList;
import java.util.List;

import static java.lang.Math.PI;
import static java.lang.Math.log;
import static java.lang.Math.sin;
import static java.lang.Math.tan;
import static java.lang.Math.toRadians;

/**
 * Encoded polylines (precision 5) and the point-in-polygon test on the sphere.
 */
public class PolyUtil {

    private PolyUtil() {
    }

    /**
     * Latitude and longitude deltas alternate in the string; a string cut off inside a number
     * makes charAt throw.
     */
    public static List<LatLng> decode(String encodedPath) {
        int len = encodedPath.length();
        List<LatLng> path = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;

        while (index < len) {
            // Starting at 1 and subtracting 64 per character cancels the 0x20 flag of every
            // non-final group. For example, characters 95 and 64 give 1+31+0 = 32, and the loop
            // stops at b = 0.
            int result = 1;
            int shift = 0;
            int b;
            do {
                b = encodedPath.charAt(index++) - 63 - 1;
                result += b << shift;
                shift += 5;
            } while (b >= 0x1f);
            // The low bit marks a negative value: 32 gives 16, and 1 gives ~0 = -1.
            lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            result = 1;
            shift = 0;
            do {
                b = encodedPath.charAt(index++) - 63 - 1;
                result += b << shift;
                shift += 5;
            } while (b >= 0x1f);
            lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            // The sums are in units of 1e-5 degrees, so 150000 becomes 1.5.
            path.add(new LatLng(lat * 1e-5, lng * 1e-5));
        }
        return path;
    }

    public static String encode(List<LatLng> path) {
        long lastLat = 0;
        long lastLng = 0;
        StringBuilder result = new StringBuilder();

        for (LatLng point : path) {
            // Rounding to 1e-5 degrees drops finer detail, so decode(encode(p)) can differ
            // slightly from p.
            long lat = Math.round(point.latitude * 1e5);
            long lng = Math.round(point.longitude * 1e5);
            // The first point is stored relative to (0, 0).
            encode(lat - lastLat, result);
            encode(lng - lastLng, result);
            lastLat = lat;
            lastLng = lng;
        }
        return result.toString();
    }

    private static void encode(long v, StringBuilder result) {
        // Moves the sign into the low bit: -1 becomes 1, and 16 becomes 32.
        v = v < 0 ? ~(v << 1) : v << 1;
        // Groups are written low bits first, and every group but the last has 0x20 set: 32 writes
        // 95 and then 64.
        while (v >= 0x20) {
            result.append(Character.toChars((int) ((0x20 | (v & 0x1f)) + 63)));
            v >>= 5;
        }
        result.append(Character.toChars((int) (v + 63)));
    }

    /**
     * True if the point lies inside the closed polygon. Edges are great-circle segments when
     * geodesic is true, rhumb lines otherwise. A point on a vertex counts as inside.
     */
    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        int size = polygon.size();
        if (size == 0) {
            return false;
        }
        double lat3 = toRadians(point.latitude);
        double lng3 = toRadians(point.longitude);
        // Starting from the last vertex makes the first edge close the polygon.
        LatLng prev = polygon.get(size - 1);
        double lat1 = toRadians(prev.latitude);
        double lng1 = toRadians(prev.longitude);
        int nIntersect = 0;
        for (LatLng point2 : polygon) {
            // Longitudes are taken relative to each edge's start and wrapped into [-π, π).
            double dLng3 = wrap(lng3 - lng1, -PI, PI);
            if (lat3 == lat1 && dLng3 == 0) {
                return true;
            }
            double lat2 = toRadians(point2.latitude);
            double lng2 = toRadians(point2.longitude);
            if (intersects(lat1, lat2, wrap(lng2 - lng1, -PI, PI), lat3, dLng3, geodesic)) {
                ++nIntersect;
            }
            lat1 = lat2;
            lng1 = lng2;
        }
        // An odd number of crossings means the point is inside.
        return (nIntersect & 1) != 0;
    }

    /**
     * Whether the segment (lat1, 0)-(lat2, lng2) crosses the ray going south from (lat3, lng3),
     * longitudes taken relative to the segment start.
     */
    private static boolean intersects(double lat1, double lat2, double lng2, double lat3, double lng3, boolean geodesic) {
        // The point's longitude must lie in the half-open span the edge covers, so a ray passing
        // through a shared vertex is counted only once.
        if ((lng3 >= 0 && lng3 >= lng2) || (lng3 < 0 && lng3 < lng2)) {
            return false;
        }
        // A point at the south pole, or an edge touching either pole, never counts as a crossing.
        if (lat3 <= -PI / 2) {
            return false;
        }
        if (lat1 <= -PI / 2 || lat2 <= -PI / 2 || lat1 >= PI / 2 || lat2 >= PI / 2) {
            return false;
        }
        // lng2 equal to -π means the edge ends exactly opposite in longitude; such edges are
        // skipped.
        if (lng2 <= -PI) {
            return false;
        }
        // This is the chord's latitude at the point's longitude. Both kinds of edge bulge poleward
        // of the chord, so when both ends lie in one hemisphere the chord alone can decide the
        // case.
        double linearLat = (lat1 * (lng2 - lng3) + lat2 * lng3) / lng2;
        if (lat1 >= 0 && lat2 >= 0 && lat3 < linearLat) {
            return false;
        }
        if (lat1 <= 0 && lat2 <= 0 && lat3 >= linearLat) {
            return true;
        }
        if (lat3 >= PI / 2) {
            return true;
        }
        // Otherwise the test is exact: a great circle interpolates tan(lat) with sines of
        // longitude, and a rhumb line is straight in Mercator y.
        return geodesic
                ? tan(lat3) >= (tan(lat1) * sin(lng2 - lng3) + tan(lat2) * sin(lng3)) / sin(lng2)
                : mercator(lat3) >= (mercator(lat1) * (lng2 - lng3) + mercator(lat2) * lng3) / lng2;
    }

    private static double mercator(double lat) {
        return log(tan(lat * 0.5 + PI / 4));
    }

    /**
     * Maps n into [min, max): with [-π, π), 4 becomes 4 - 2π ≈ -2.28.
     */
    private static double wrap(double n, double min, double max) {
        return (n >= min && n < max) ? n : (mod(n - min, max - min) + min);
    }

    /**
     * The result lies in [0, m) for positive m, even for negative x: mod(-1, 5) = 4.
     */
    private static double mod(double x, double m) {
        return ((x % m) + m) % m;
    }
}
