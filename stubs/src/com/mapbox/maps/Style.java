// Stand-in for the Mapbox Maps SDK's com.mapbox.maps.Style: the style a MapView has loaded
// (its URI) and, as state, the layers added to it at run time in their drawing order, each
// with the GeoJSON it shows. Nothing is drawn from it.
package com.mapbox.maps;

import com.mapbox.geojson.FeatureCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Style {
    /** Told when a style has loaded. */
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    private final String styleURI;
    private final List<String> layerIds = new ArrayList<>();
    private final Map<String, FeatureCollection> layerData = new LinkedHashMap<>();

    Style(String styleURI) {
        this.styleURI = styleURI;
    }

    public String getStyleURI() {
        return styleURI;
    }

    public boolean isStyleLoaded() {
        return true;
    }

    /**
     * Adds the layer below the layer belowLayerId (on top when that layer does not exist) or, if
     * it exists already, gives it new data in place.
     */
    public void setStyleLayer(String layerId, String belowLayerId, FeatureCollection data) {
        if (!layerIds.contains(layerId)) {
            int below = belowLayerId == null ? -1 : layerIds.indexOf(belowLayerId);
            if (below >= 0) layerIds.add(below, layerId);
            else layerIds.add(layerId);
        }
        layerData.put(layerId, data);
    }

    public void removeStyleLayer(String layerId) {
        layerIds.remove(layerId);
        layerData.remove(layerId);
    }

    public boolean styleLayerExists(String layerId) {
        return layerIds.contains(layerId);
    }

    /** The layer ids, bottom first. */
    public List<String> getStyleLayerIds() {
        return Collections.unmodifiableList(new ArrayList<>(layerIds));
    }

    public FeatureCollection getStyleLayerData(String layerId) {
        return layerData.get(layerId);
    }

    @Override
    public String toString() {
        return "Style[" + styleURI + ", layers: " + layerIds + "]";
    }
}
