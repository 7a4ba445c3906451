/*
 * Keeps the single trip in progress: a RecordedTrip plus side buffers of torque, cadence, power,
 * rider-power and economy power samples and the visited coordinates. Recording code appends to
 * these buffers. prepareData then folds them into the trip, computing duration, average speed,
 * economy, calories, averages, consumption and the encoded route, and stores the result with
 * setData. clear resets both the trip and every buffer.
 */
package com.valberex.architecture.component.triprecording.model;

import android.content.Context;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.PolyUtil;
import com.valberex.architecture.component.shared.model.Model;
import com.valberex.architecture.component.triprecording.domain.RecordedTrip;

import org.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.List;

@EBean(scope = EBean.Scope.Singleton)
public class TripRecordingModel extends Model<RecordedTrip> {

    public final ArrayList<Double> powerInstancesForEccCalc = new ArrayList<>();
    private final ArrayList<Double> tempTorque = new ArrayList<>();
    private final ArrayList<Double> tempCadence = new ArrayList<>();
    private final ArrayList<Double> tempPower = new ArrayList<>();
    private final ArrayList<Double> tempRiderPower = new ArrayList<>();
    private final List<LatLng> latLngs = new ArrayList<>();

    @Override
    protected synchronized RecordedTrip clone(RecordedTrip data) {
        // Serializing to JSON and back yields a deep copy that shares no lists or map with the
        // original.
        return Model.GSON.fromJson(GSON.toJson(data), RecordedTrip.class);
    }

    @Override
    protected RecordedTrip getInitialData() {
        return new RecordedTrip();
    }

    public void setMaxSpeed(Double maxSpeed){
        RecordedTrip data = getData();
        data.setMaxSpeed(maxSpeed);
        setData(data);
    }

    public List<Double> getTorque(){
        return tempTorque;
    }

    public List<Double> getCadence(){
        return tempCadence;
    }

    public List<Double> getPower(){
        return tempPower;
    }

    public List<Double> getRiderPower(){
        return tempRiderPower;
    }

    public void addTorque(Double newVal){
        tempTorque.add(newVal);
    }

    public void addCadence(Double newVal){
        tempCadence.add(newVal);
    }

    public void addPower(Double newVal){
        tempPower.add(newVal);
    }

    public void addRiderPower(Double newVal){
        tempRiderPower.add(newVal);
    }

    @Override
    public void clear() {
        super.clear();
        powerInstancesForEccCalc.clear();
        tempTorque.clear();
        tempCadence.clear();
        tempPower.clear();
        tempRiderPower.clear();
        latLngs.clear();
    }

    public synchronized void prepareData(Context context) {
        RecordedTrip data = getData();
        data.getData().put(context.getString(R.string.torque_key), tempTorque);
        data.getData().put(context.getString(R.string.cadence_key), tempCadence);
        data.getData().put(context.getString(R.string.power_key), tempPower);
        data.getData().put(context.getString(R.string.rider_power_key), tempRiderPower);

        // Recomputed on every call, so it runs to the call's moment; the int cast wraps once the
        // elapsed time exceeds Integer.MAX_VALUE ms, about 24.8 days.
        data.setDuration((int)(System.currentTimeMillis()-data.getStartTime()));
        data.setAvgSpeed(calculateAverageSpeed(data.getDistanceInMeters(), data.getDurationInMillis()));

        data.setEconomy(toEconomy(powerInstancesForEccCalc, data.getDistanceInMeters() / 1000d));
        data.setCalories(toKCals(data.getTimes(), getRiderPower()));
        data.setAvgTorque(average(getTorque()));
        data.setAvgCadence(average(getCadence()));
        data.setConsumption((double) toConsumption(data.getSocs()));
        // A route needs at least two points; with fewer, any earlier polyline is left as it was.
        // Encoding works on a copy of the point list.
        if(latLngs.size() >= 2){
            List<LatLng> pts1 = new ArrayList<>(latLngs);
            data.setPolyline(PolyUtil.encode(pts1));
        }
        setData(data);
    }

    public void latLngsAdd(LatLng newLatLng){
        latLngs.add(newLatLng);
    }

    public int latLngsSize(){
        return latLngs.size();
    }

    public LatLng latLngsGet(int id){
        return latLngs.get(id);
    }

    /**
     * Drop from the first to the last reading, e.g. [80, 72, 65] gives 15; fewer than two readings
     * give 0.
     */
    private int toConsumption(List<Integer> socs){
        if(socs==null || socs.size()<2)
            return 0;
        int cons = socs.get(0);
        cons -= socs.get(socs.size()-1);
        return cons;
    }

    //works for null safe
    private double average(List<Double> vals){
        // Returns 0 for a null or empty list; e.g. [10, 20, 30] gives 20.
        double avg = 0;
        if(vals == null || vals.isEmpty())
            return avg;
        for(Double d: vals)
            avg+=d;
        avg /= vals.size();
        return avg;
    }

    // Sums rider power over the intervals between consecutive recorded times and converts the result to kcal
    private double toKCals(List<Integer> times, List<Double> riderPowers){
        double totalCals = 0;
        if(riderPowers == null || riderPowers.isEmpty() || times == null || times.size()<2)
            return totalCals;
        // Pairs rider power i with the gap from times[i] to times[i+1], stopping at the shorter
        // list. E.g. power 100 over a gap of 1000 adds 100000 / 4.18 = 23923.4, and after dividing
        // by 0.24 and 1000 the result is about 99.68. An element that fails is logged and skipped.
        for(int i = 0; i< Math.min(times.size()-1, riderPowers.size()); i++){
            try {
                double power = riderPowers.get(i);
                int time = times.get(i+1)-times.get(i);
                double d = (power * time) / 4.18d;
                totalCals += d;
            }catch(Exception ex) {
                Utils.loge("toKCals: value missing ");
            }
        }
        totalCals = (totalCals / 0.24d) / 1000d;
        return totalCals;
    }

    private static double toEconomy(List<Double> powers, double distKm){
        Utils.logd("KLTest eco powers "+powers.size()+" distKm "+distKm);
        double eco = 0;
        // An empty list or zero distance yields 0, and null entries are skipped; e.g. powers [360,
        // 720] over 2 km give (0.1 + 0.2) / 2 = 0.15.
        if(powers == null || powers.isEmpty() || distKm == 0)
            return eco;
        for(int i = 0; i < powers.size(); i++){
            if(powers.get(i) != null)
                eco += powers.get(i) / 3600d;
        }

        eco /= distKm;
        return eco;
    }

    private double calculateAverageSpeed(int distance, int duration){
        // Kilometers over hours, then truncated to two decimals: 5000 m in 1800000 ms is 5 / 0.5 =
        // 10.0, and 12.3456 becomes 12.34.
        double avgSpeed = (distance/1000f)/(duration/1000f/60/60);
        avgSpeed = ((int)(100*avgSpeed))/100d;
        return avgSpeed;
    }


}
