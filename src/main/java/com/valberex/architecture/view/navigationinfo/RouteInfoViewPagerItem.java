/*
 * Shows one route's summary: setData writes the ascent, distance and descent strings of a
 * RouteDetails into three text views and passes its points, highest and lowest elevation and
 * distance in meters to the graph view. It keeps the RouteDetails so getRouteDetails can return it
 * later.
 */
package com.valberex.architecture.view.navigationinfo;

import android.content.Context;
import android.widget.TextView;

import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;
import com.valberex.architecture.view.BaseView;

public class RouteInfoViewPagerItem extends BaseView {

    /**
     * Package-private so a subclass in this package can assign them from the layout; setData
     * dereferences all four, so it must run only after they are set.
     */
    TextView tvAscent;
    TextView tvDescent;
    TextView tvDistance;
    RouteGraphView routeGraphView;
    private RouteDetails routeDetails;

    public RouteInfoViewPagerItem(Context context) {
        super(context);
    }

    public void setData(RouteDetails routeDetails) {
        this.routeDetails = routeDetails;

        tvAscent.setText(routeDetails.getTotalAscentString());
        tvDistance.setText(routeDetails.getDistanceString());
        tvDescent.setText(routeDetails.getTotalDescentString());

        routeGraphView.setTrackInfo(
                routeDetails.getPoints(),
                routeDetails.getHighestPointInMeters(),
                routeDetails.getLowestPointInMeters(),
                routeDetails.getDistanceInMeters());
    }

    public RouteDetails getRouteDetails() {
        return routeDetails;
    }
}
