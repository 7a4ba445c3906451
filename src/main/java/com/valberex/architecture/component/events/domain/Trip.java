/*
 * Event subtype holding one trip's summary statistics and per-sample series. Most values are boxed
 * and read through getters that return them unchanged. Only duration and distance have setters
 * here. A second group of accessors returns primitives, and the keyed data map is handed out
 * directly.
 */
package com.valberex.architecture.component.events.domain;

import java.util.HashMap;

public class Trip
    extends Event
 {
	private String polyline;
	private Integer duration;
	private Integer distance;

	private Double avgSpeed;
	private Double maxSpeed;



	private Integer totalAscent;
	private Integer totalDescent;
	private Integer maxAltitude;
	private Integer minAltitude;

  /**
   * The series arrays start empty, not null, so callers can iterate them even when nothing fills
   * them.
   */
  public double[] heights = new double[0];
	public Double[] speeds = new Double[0];
  public Integer[] socs = new Integer[0];
  private int[] times = new int[0];
  private Double[] torques = new Double[0];
  private Double[] cadences = new Double[0];
  /**
   * consumption is a primitive, so batConsumption returns 0.0 when it was never set, unlike the
   * boxed getters, which return null.
   */
  private double consumption;
  private Double calories;
  private Double economy;
  private Double avgTorque;
  private Double co2Saved;
  private Double avgCadence;
  private final HashMap<String, Double[]> data = new HashMap<>();

  public String getPolyline() {
    return polyline;
  }

  public Integer getDurationInMillis() {
    return duration;
  }

  public Integer getDistanceInMeters() {
    return distance;
  }

  public Double getAvgSpeed() {
    return avgSpeed;
  }

  public Double getMaxSpeed() {
    return maxSpeed;
  }

  public Integer getTotalAscent() {
    return totalAscent;
  }

  public Integer getTotalDescent() {
    return totalDescent;
  }

  public Integer getMaxAltitude() {
    return maxAltitude;
  }

  public Integer getMinAltitude() {
    return minAltitude;
  }

  /**
   * Autoboxes the int, so getDurationInMillis cannot return null after this call.
   */
  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setDistance(int distance) {
    this.distance = distance;
  }

  /**
   * Unboxing a null avgTorque throws NullPointerException; co2Saved, avgCadence, calBurned and
   * tripEconomy below unbox the same way.
   */
  public double avgTorque() {
    return avgTorque;
  }

  public double co2Saved() {
    return co2Saved;
  }

  public double avgCadence() {
    return avgCadence;
  }

  public double batConsumption() {
    return consumption;
  }

  public double calBurned() {
    return calories;
  }

  public double tripEconomy() {
    return economy;
  }

  /**
   * Returns the map held by this Trip rather than a copy, so a caller's changes are visible here.
   */
  public HashMap<String, Double[]> getData() {
    return data;
  }
}
