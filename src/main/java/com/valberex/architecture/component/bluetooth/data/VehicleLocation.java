package com.valberex.architecture.component.bluetooth.data;

/**
 * The vehicle's last reported position, as the server returns it from the vehicle's "location"
 * link: {"lat": 48.1, "lng": 11.5, "timestamp": 1700000000000} (timestamp in milliseconds).
 */
public class VehicleLocation {

    private double lat;

    private double lng;

    private long timestamp;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
