/*
 * Holds the trip being shown and exposes its per-sample series for the trip graph; a clone is a
 * deep copy made through a GSON JSON round trip. Torque and cadence live in the trip's generic
 * data map under keys taken from string resources, which is why those two accessors need a
 * Context.
 */
package com.valberex.architecture.component.events.model;

import android.content.Context;

import com.valberex.architecture.R;
import com.valberex.architecture.component.events.domain.Trip;
import com.valberex.architecture.component.shared.model.Model;

public class TripDetailModel extends Model<Trip> {

    @Override
    protected Trip getInitialData() {
        return null;
    }

    @Override
    protected Trip clone(Trip data) {
        return GSON.fromJson(GSON.toJson(data), Trip.class);
    }

    /**
     * Every accessor dereferences getData() directly, so call them only while data is available.
     */
    public Integer[] getSocs() {
        return getData().socs;
    }

    public Double[] getSpeeds() {
        return getData().speeds;
    }

    public double[] getHeights() {
        return getData().heights;
    }

    public Double[] getTorques(Context context) {
        return (Double[]) getData().getData().get(context.getString(R.string.torque_key));
    }

    public Double[] getCadences(Context context) {
        return (Double[]) getData().getData().get(context.getString(R.string.cadence_key));
    }
}
