/*
 * Holds one calculated route: its start, id, travel time, Mapbox directions route and
 * elevation-tagged points, all set in the constructor, plus metre statistics and display strings
 * filled in later. The metre setters are package-private, so only code in this package, such as
 * RouteCalculator's populater, writes the numeric statistics. The string setters are public, so
 * any caller can set the display text. Until their setters run, the numeric statistics read as 0
 * and the strings as null.
 */
package com.valberex.architecture.component.navigation.routecalculator;

import com.valberex.architecture.component.shared.LatLng;
import com.mapbox.api.directions.v5.models.DirectionsRoute;

import java.util.List;

public class RouteDetails {
    public final LatLng start;
    private final int timeInSeconds;
    private final int id;
    /**
     * The list is kept and returned as given; the populater treats each pair of neighbouring
     * entries as one leg of the route.
     */
    private List<RouteDetailPoint> points;
    private int distanceInMeters;
    private int totalAscentInMeters;
    private int totalDescentInMeters;
    private int highestPointInMeters;
    private int lowestPointInMeters;
    /**
     * The display strings are set separately from the metre values, and nothing here keeps the two
     * in step.
     */
    private String distanceString;
    private String totalAscentString;
    private String totalDescentString;
    private String highestPointString;
    private String lowestPointString;
    private DirectionsRoute geometry;

    public RouteDetails(LatLng start, int id, DirectionsRoute geometry, List<RouteDetailPoint> points, int timeInSeconds) {
        this.start = start;
        this.id = id;
        this.geometry = geometry;
        this.points = points;
        this.timeInSeconds = timeInSeconds;
    }

    public String getDistanceString() {
        return distanceString;
    }

    public void setDistanceString(String string) {
        distanceString = string;
    }

    public String getTotalAscentString() {
        return totalAscentString;
    }

    public void setTotalAscentString(String string) {
        totalAscentString = string;
    }

    public String getTotalDescentString() {
        return totalDescentString;
    }

    public void setTotalDescentString(String string) {
        totalDescentString = string;
    }

    public String getHighestPointString() {
        return highestPointString;
    }

    public void setHighestPointString(String string) {
        highestPointString = string;
    }

    public String getLowestPointString() {
        return lowestPointString;
    }

    public void setLowestPointString(String string) {
        lowestPointString = string;
    }

    void setDistanceInMeters(int distanceInMeters) {
        this.distanceInMeters = distanceInMeters;
    }

    void setTotalAscentInMeters(int totalAscentInMeters) {
        this.totalAscentInMeters = totalAscentInMeters;
    }

    void setTotalDescentInMeters(int totalDescentInMeters) {
        this.totalDescentInMeters = totalDescentInMeters;
    }

    void setHighestPointInMeters(int highestPointInMeters) {
        this.highestPointInMeters = highestPointInMeters;
    }

    void setLowestPointInMeters(int lowestPointInMeters) {
        this.lowestPointInMeters = lowestPointInMeters;
    }

    public int getId() {
        return id;
    }

    public List<RouteDetailPoint> getPoints() {
        return points;
    }

    public int getTimeInSeconds() {
        return timeInSeconds;
    }

    public int getDistanceInMeters() {
        return distanceInMeters;
    }

    public int getTotalAscentInMeters() {
        return totalAscentInMeters;
    }

    public int getTotalDescentInMeters() {
        return totalDescentInMeters;
    }

    public int getHighestPointInMeters() {
        return highestPointInMeters;
    }

    public int getLowestPointInMeters() {
        return lowestPointInMeters;
    }

    /**
     * getGeometry and getDirectionsRoute return the same object.
     */
    public DirectionsRoute getGeometry() {
        return geometry;
    }

    public DirectionsRoute getDirectionsRoute() {
        return geometry;
    }

    /**
     * Pairs a position with an elevation in whole metres; both are final, and the package-private
     * constructor means points are created only within this package.
     */
    public static class RouteDetailPoint {
        private final int elevationInMeters;
        private final LatLng latLng;

        RouteDetailPoint(LatLng latLng, int elevationInMeters) {
            this.elevationInMeters = elevationInMeters;
            this.latLng = latLng;

        }

        public LatLng getLatLng() {
            return latLng;
        }

        public int getElevationInMeters() {
            return elevationInMeters;
        }
    }
}
