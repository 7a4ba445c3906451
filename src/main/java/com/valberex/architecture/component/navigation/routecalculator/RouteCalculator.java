/*
 * Base for route calculators: a subclass calls startRouteCalculation to reset the result list,
 * passes each route it finds to addRoute or addRoutes, and then reports through
 * notifyCalculationComplete or notifyCalculationFailed to the listener given to setListener.
 * Before a route is stored, the inner populater walks its points once to fill in distance, total
 * ascent and descent, and highest and lowest elevation. The route list is shared by all of these
 * calls, so startRouteCalculation must run before any add or id lookup.
 */
package com.valberex.architecture.component.navigation.routecalculator;

import android.content.Context;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.LatLng;

import java.util.ArrayList;

public abstract class RouteCalculator {
    /**
     * Not null-checked, so setListener must be called before either notify method runs.
     */
    private RouteCalculatorListener listener;
    private ArrayList<RouteDetails> routeDetails;

    RouteCalculator() {
    }

    public void setListener(RouteCalculatorListener listener) {
        this.listener = listener;
    }

    void startRouteCalculation(Context context, LatLng start, LatLng finish, String language) {
        // Replaces the list instead of clearing it, so a list already handed to the listener keeps
        // its contents.
        routeDetails = new ArrayList<>();
    }

    void addRoutes(Iterable<RouteDetails> routes) {
        for (RouteDetails route : routes) {
            addRoute(route);
        }
    }

    void addRoute(RouteDetails routeDetailToAdd) {
        // Statistics are filled in before the route is stored, so the listener only receives
        // routes with their derived values set.
        new routeDataPopulater(routeDetailToAdd).invoke();
        routeDetails.add(routeDetailToAdd);
    }

    int distToSpeed(Double d) {
        int speed = 6;

        // Example: d = 0.5 gives 0.5 * 6 * 3600 = 10800; the cast to int truncates toward zero.
        return (int) (d * speed * 60 * 60);
    }

    /**
     * Linear scan by id; returns false when no routes have been added yet.
     */
    boolean isRouteWithIdAdded(int surfaceId) {
        for (RouteDetails routeDetail : routeDetails) {
            if (routeDetail.getId() == surfaceId) {
                return true;
            }
        }

        return false;
    }

    void notifyCalculationComplete() {
        listener.onRouteCalculationComplete(routeDetails);
    }

    void notifyCalculationFailed() {
        listener.onRouteCalculationFailed();
    }

    private class routeDataPopulater {
        double distance = 0;
        int totalAscent = 0;
        int totalDescent = 0;
        /**
         * Both extremes start at the opposite limit so that the first point sets them; a route
         * with no points keeps MIN_VALUE and MAX_VALUE, and those values are written to it.
         */
        int highestPoint = Integer.MIN_VALUE;
        int lowestPoint = Integer.MAX_VALUE;
        private final RouteDetails routeDetails;

        routeDataPopulater(RouteDetails routeDetails) {
            this.routeDetails = routeDetails;
        }

        void invoke() {
            for (RouteDetails.RouteDetailPoint detailPoint : routeDetails.getPoints()) {
                setHighestAndLowesPoint(detailPoint);

                // The last point has no successor, so it only counts toward the highest and lowest
                // elevation.
                if (isNotLastPoint(detailPoint)) {
                    incrementAscentDescentDistance(detailPoint);
                }
            }

            // Distance is summed as a double and rounded once at the end, e.g. 120.4 + 80.3 =
            // 200.7 becomes 201.
            routeDetails.setDistanceInMeters((int) Math.round(distance));
            routeDetails.setTotalAscentInMeters(totalAscent);
            routeDetails.setTotalDescentInMeters(totalDescent);
            routeDetails.setHighestPointInMeters(highestPoint);
            routeDetails.setLowestPointInMeters(lowestPoint);
        }

        private void incrementAscentDescentDistance(RouteDetails.RouteDetailPoint detailPoint) {
            distance += Utils.calculateDistance(detailPoint.getLatLng().latitude, detailPoint.getLatLng().longitude, getNextPoint(detailPoint).getLatLng().latitude, getNextPoint(detailPoint).getLatLng().longitude);

            // Equal elevations add to neither total; e.g. 100 to 130 adds 30 to ascent, and 130 to
            // 110 adds 20 to descent.
            if (firstPointLowerThanSecond(detailPoint, getNextPoint(detailPoint))) {
                totalAscent += getNextPoint(detailPoint).getElevationInMeters() - detailPoint.getElevationInMeters();
            }

            if (firstPointHigherThanSecond(detailPoint, getNextPoint(detailPoint))) {
                totalDescent += detailPoint.getElevationInMeters() - getNextPoint(detailPoint).getElevationInMeters();
            }
        }

        private void setHighestAndLowesPoint(RouteDetails.RouteDetailPoint detailPoint) {
            if (detailPoint.getElevationInMeters() > highestPoint) {
                highestPoint = detailPoint.getElevationInMeters();
            }

            if (detailPoint.getElevationInMeters() < lowestPoint) {
                lowestPoint = detailPoint.getElevationInMeters();
            }
        }

        private boolean firstPointHigherThanSecond(RouteDetails.RouteDetailPoint detailPoint, RouteDetails.RouteDetailPoint detailPoint1) {
            return detailPoint.getElevationInMeters() > detailPoint1.getElevationInMeters();
        }

        private boolean firstPointLowerThanSecond(RouteDetails.RouteDetailPoint detailPoint, RouteDetails.RouteDetailPoint detailPoint1) {
            return detailPoint.getElevationInMeters() < detailPoint1.getElevationInMeters();
        }

        private RouteDetails.RouteDetailPoint getNextPoint(RouteDetails.RouteDetailPoint detailPoint) {
            // Finds this point's position with indexOf and takes the entry after it, so each call
            // scans the list from the start.
            return routeDetails.getPoints().get(routeDetails.getPoints().indexOf(detailPoint) + 1);
        }

        private boolean isNotLastPoint(RouteDetails.RouteDetailPoint detailPoint) {
            return routeDetails.getPoints().indexOf(detailPoint) != routeDetails.getPoints().size() - 1;
        }
    }
}
