// Stand-in for the Mapbox Maps SDK's resource class com.mapbox.maps.R (the SDK is not served).
// The SDK's ids are merged into the app's resources, so the map's id is the app's R.id.mapView.
package com.mapbox.maps;

public final class R {

  public static final class id {
    public static final int mapView = com.valberex.blix.R.id.mapView;
  }
}
