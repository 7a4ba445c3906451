package com.valberex.architecture.component.events.trip;

import com.valberex.architecture.component.shared.LatLng;

/**
 * A recorded trip point as drawn in the height graph: x and y are its pixel position there.
 */
public class RouteGraphPoint {

    private final LatLng latLng;
    private final int height;
    private final int x;
    private final int y;
    private final Double speed;
    private final Integer soc;
    private final Double torque;
    private final Double cadence;

    public RouteGraphPoint(LatLng latLng, int height, int x, int y, Double speed, Integer soc, Double torque, Double cadence) {
        this.latLng = latLng;
        this.height = height;
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.soc = soc;
        this.torque = torque;
        this.cadence = cadence;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
