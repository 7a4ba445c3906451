/*
 * Gives callers property operations by delegating to the property repository: stopping listening,
 * toggling caching and observing raw notification bytes. Its fields are only set once inject has
 * run, so inject must come first.
 */
package com.valberex.bluetooth.lite.internal.interactor;

import com.valberex.bluetooth.lite.CMBTProperty;
import com.valberex.bluetooth.lite.internal.repository.ConnectRepository;
import com.valberex.bluetooth.lite.internal.repository.PropertyRepository;
import com.valberex.bluetooth.lite.internal.system.CMBTLogger;
import com.valberex.bluetooth.lite.internal.system.Injectable;
import com.valberex.bluetooth.lite.internal.system.injection.AppComponent;
import com.valberex.bluetooth.lite.internal.types.CMBTCharacteristicImp;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PropertyInteractor implements Injectable<AppComponent> {

    @Inject
    PropertyRepository propertyRepository;

    @Inject
    ConnectRepository connectRepository;

    @Inject
    CMBTLogger logger;

    public PropertyInteractor() {
    }

    @Override public void inject(AppComponent component) {
        component.inject(this);
    }

    /**
     * The serial is not read; the result is one emission of a list holding a single
     * default-constructed characteristic.
     */
    public Observable<List<CMBTCharacteristicImp>> getCharacteristicsAvailable(String deviceSerial) {
        List<CMBTCharacteristicImp> characteristicImps = new ArrayList<>();
        characteristicImps.add(new CMBTCharacteristicImp());
        return Observable.just(characteristicImps);
    }

    public void stopListening(CMBTProperty property) {

        propertyRepository.stopListening(property);
    }

    public void setCachingEnabled(boolean enabled) {
        propertyRepository.setCachingEnabled(enabled);
    }

    /**
     * Each emission is a raw byte array for the given registration id, passed through from the
     * repository without change by this method.
     */
    public Observable<byte[]> rawRegisterNotifications(String regId) {
        return propertyRepository.requestPropertyNotificationFromDevicesAndObserveRaw(regId);
    }
}
