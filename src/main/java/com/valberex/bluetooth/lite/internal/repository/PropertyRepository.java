/*
 * Contract for observing device properties as raw bytes: request notifications for a registry id,
 * stop listening for a property, toggle caching, and wire the change subscription from a config.
 */
package com.valberex.bluetooth.lite.internal.repository;

import com.valberex.bluetooth.lite.CMBTProperty;
import com.valberex.bluetooth.lite.internal.dataAccess.CMBTConfigImp;

import io.reactivex.Observable;

public interface PropertyRepository {

    void stopListening(CMBTProperty readRegistryFile);

    Observable<byte[]> requestPropertyNotificationFromDevicesAndObserveRaw(final String readRegId);

    void setCachingEnabled(boolean cachingEnabledFlag);

    void setupSubscriptions(CMBTConfigImp configImp);
}
