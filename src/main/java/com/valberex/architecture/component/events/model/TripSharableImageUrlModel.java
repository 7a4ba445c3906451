/*
 * Holds the trip's shareable-image URL, starting empty; clone returns the same string because Java
 * strings are immutable.
 */
package com.valberex.architecture.component.events.model;

import com.valberex.architecture.component.shared.model.Model;

public class TripSharableImageUrlModel extends Model<String> {

    @Override
    protected String getInitialData() {
        return null;
    }

    @Override
    protected String clone(String data) {
        return data;
    }
}
