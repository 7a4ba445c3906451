/*
 * Contract for turning search text near a location into an Observable list of matching addresses.
 */
package com.valberex.architecture.component.navigation.geocoder;

import com.valberex.architecture.component.navigation.domain.MyAddress;
import com.valberex.architecture.component.shared.LatLng;

import io.reactivex.Observable;

import java.util.List;

public interface GeoCoder {
    Observable<List<MyAddress>> geocode(CharSequence constraint, LatLng latLng);
}
