/*
 * Contract between the map screen's logic and the view that draws it: it covers the destination
 * pin, the vehicle and user markers, route highlighting, the range area, 2D/3D and day/night
 * styles, camera zoom and follow modes, locating progress, and reporting failures. Callers depend
 * only on these calls, so any implementing map view can be swapped in.
 */
package com.valberex.architecture.component.map.fragment;

import android.location.Location;

import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.shared.LatLng;

import java.util.List;

public interface MapViewPresenter {

  void showDestinationPin(LatLng destinationLatLng);

  void hideDestinationPin();

  void showVehicleLocation(LatLng vehicleLatLng, String vehicleHeading, long vehicleUpdatedTimeStamp);

  void showUsersLocation(Location location);

  void hideVehicleLocation();

  void setFollowLocation();

  void setDontFollowLocation();

  /**
   * routeIndexSelected is passed alongside the whole list, so it is read as an index into
   * routeDetailsList.
   */
  void highlightRoute(int routeIndexSelected, List<RouteDetails> routeDetailsList);

  void hideRangeBlob();

  void showRangeBlob(Location averageLocation, int remainingKms);

  void setMapStyle2D();

  void setMapStyle3D();

  void setMapNightStyle();

  void setMapDefaultStyle();

  void zoomToRealReach();

  void notifyLocationModuleNotInstalled();

  void showLocatingProgress();

  void hideLocatingProgress();

  void zoomToTwoPoint(LatLng first, LatLng second);

  void zoomToRoute();

  void zoomToStreetLevel();

  void notifyRequestFailed(RequestError requestError, String requestId);

  void followHeading();

  void dontFollowHeading();
}
