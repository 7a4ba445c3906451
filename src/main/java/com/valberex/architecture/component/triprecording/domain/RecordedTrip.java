/*
 * Holds one recorded trip as a mutable object: scalar totals, per-sample lists for speed, state of
 * charge and time, and a map of named numeric series. Every field is public and most also have
 * accessors. TripRecordingModel fills it, derives the computed totals in prepareData and copies it
 * through a Gson round trip, so only field types Gson can serialize belong here.
 */
package com.valberex.architecture.component.triprecording.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordedTrip {
    /**
     * Elapsed milliseconds; prepareData sets it from the current time minus startTime.
     */
    public int duration;
    /**
     * Read as meters; TripRecordingModel divides it by 1000 to get kilometers for the economy and
     * speed figures.
     */
    public int distance;
    public double maxSpeed;
    public double avgSpeed;
    public long vehicleId;
    public long startTime;
    public String polyline;
    /**
     * The list getters return these live lists, so a caller adding to them changes this trip.
     */
    public List<Double> speeds = new ArrayList<>();
    public List<Integer> socs = new ArrayList<>();
    public List<Integer> times = new ArrayList<>();
    public double economy;
    public double calories;
    public double avgTorque;
    public double avgCadence;
    public double co2Saved;
    public double consumption;

    /**
     * Series keyed by string resource values; prepareData stores the model's torque, cadence,
     * power and rider-power lists here.
     */
    public HashMap<String, ArrayList<Double>> data = new HashMap<>();

    public List<Integer> getSocs(){
        return socs;
    }

    public void setSocs(List<Integer> socs){
        this.socs = socs;
    }

    public List<Double> getSpeeds(){
        return speeds;
    }

    public void setSpeeds(List<Double> speeds){
        this.speeds = speeds;
    }

    public String getPolyline(){
        return polyline;
    }

    public int getDurationInMillis(){
        return duration;
    }

    public int getDistanceInMeters(){
        return distance;
    }

    public double getAvgSpeedInKmH(){
        return avgSpeed;
    }

    public double getMaxSpeedInKmH(){
        return maxSpeed;
    }

    public long getVehicleId(){
        return vehicleId;
    }

    public void setAvgSpeed(double avgSpeed){
        this.avgSpeed = avgSpeed;
    }

    public List<Integer> getTimes(){
        return times;
    }

    public void setTimes(List<Integer> times){
        this.times = times;
    }

    public void setMaxSpeed(double maxSpeed){
        this.maxSpeed = maxSpeed;
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    public void setDistance(int distance){
        this.distance = distance;
    }

    public void setPolyline(String poly){
        this.polyline = poly;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException; setConsumption behaves
     * the same way.
     */
    public void setVehicleId(Long vehicleId){
        this.vehicleId = vehicleId;
    }

    public long getStartTime(){
        return startTime;
    }

    public void setStartTime(long startTime){
        this.startTime = startTime;
    }

    public void setEconomy(double economy){
        this.economy = economy;
    }

    public void setConsumption(Double consumption){
        this.consumption = consumption;
    }

    public void setCalories(double calories){
        this.calories = calories;
    }

    public void setAvgTorque(double torque){
        this.avgTorque = torque;
    }

    public void setAvgCadence(double cadence){
        this.avgCadence = cadence;
    }

    @Override
    public String toString() {
        return getClass().getName()
                + "\n  cals: " + calories
                + "\n  eco: " + economy
                + "\n  : avgCad:" + avgCadence
                + "\n  : avgTorque:" + avgTorque
                + "\n  : co2:" + co2Saved
                + "\n  : consumption:" + consumption;
    }

    public HashMap<String, ArrayList<Double>> getData() {
        return data;
    }
}
