/*
 * Relays each RegistryEntry passed to updateWithReadRegistry to every current subscriber; as a
 * PublishSubject it does not replay entries pushed before someone subscribes.
 */
package com.valberex.bluetooth.lite.internal.repository;

import com.valberex.bluetooth.lite.internal.dataAccess.CMBTConfigImp;
import com.valberex.bluetooth.lite.internal.types.RegistryEntry;

import io.reactivex.subjects.PublishSubject;

public class RegistryCache {
    private final PublishSubject<RegistryEntry> registryUpdated = PublishSubject.create();

    void updateWithReadRegistry(RegistryEntry registry, CMBTConfigImp configImp) {
        this.registryUpdated.onNext(registry);
    }

    PublishSubject<RegistryEntry> getReadRegistryUpdated() {
        return this.registryUpdated;
    }
}
