/*
 * Turns characteristic-change notifications from the device into per-caller byte streams.
 * setupSubscriptions pushes each changed payload into RegistryCache as a RegistryEntry. The relay
 * started in inject forwards every cache update to each subject in propertyNotifications. The
 * request method registers a new subject, asks the device to notify, and returns that subject's
 * entries as bytes, and stopListening completes and drops subjects whose uniquePropertyId matches
 * a property's name. inject must run before the other methods, since it fills the fields and
 * starts the relay.
 */
package com.valberex.bluetooth.lite.internal.repository;

import com.valberex.bluetooth.lite.CMBTProperty;
import com.valberex.bluetooth.lite.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.lite.internal.dataAccess.CMBTConfigImp;
import com.valberex.bluetooth.lite.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.lite.internal.system.CMBTLogger;
import com.valberex.bluetooth.lite.internal.system.CMInternalConstants;
import com.valberex.bluetooth.lite.internal.system.Injectable;
import com.valberex.bluetooth.lite.internal.system.Util;
import com.valberex.bluetooth.lite.internal.system.injection.AppComponent;
import com.valberex.bluetooth.lite.internal.types.NotificationEntry;
import com.valberex.bluetooth.lite.internal.types.RegistryEntry;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PropertyRepositoryImp implements Injectable<AppComponent>, PropertyRepository {

    @Inject
    public CMBTAccess bTAccess;
    @Inject
    CMBTLogger logger;
    @Inject
    RegistryCache registryCache;
    @Inject
    DataStoreAccess dataStoreAccess;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The relay loops over a copy of this list, so a listener that calls stopListening or a
     * request from within onNext does not disturb that loop.
     */
    private final ArrayList<NotificationEntry<String, String, PublishSubject<RegistryEntry>>> propertyNotifications = new ArrayList<>();

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
        // If the cache subject signals an error, it is logged and the relay ends, since RxJava
        // stops a subscription after onError.
        disposables.add(registryCache.getReadRegistryUpdated()
                .subscribe(readRegistryFile -> {
                    logger.infoInternal("KLTest getReadRegistryUpdated() : " + Util.bytesToHex(readRegistryFile.generateRegistry()));
                    ArrayList<NotificationEntry<String, String, PublishSubject<RegistryEntry>>> tmpList = new ArrayList<>(propertyNotifications);
                    for (NotificationEntry<String, String, PublishSubject<RegistryEntry>> entry : tmpList) {
                        // The comparison result is not used; every listener receives each update
                        entry.registryId.equals(readRegistryFile.getRegId());
                        entry.observable.onNext(readRegistryFile);
                    }
                }, getDefaultErrorHandler("registryCache.getRegistryUpdated")));
    }

    /**
     * The hint names the failing subscription: hint "setupSubscriptions" logs "Error
     * setupSubscriptions : " together with the throwable.
     */
    public Consumer<Throwable> getDefaultErrorHandler(final String hint) {
        return throwable -> logger.errorInternal("Error " + hint + " : ", throwable);
    }

    @Override
    public synchronized void stopListening(CMBTProperty readRegistryFile) {
        // Matches are gathered first and removed after the loop, since removing inside a for-each
        // over the same list would throw ConcurrentModificationException.
        List<NotificationEntry<String, String, PublishSubject<RegistryEntry>>> remove = new ArrayList<>();
        for (NotificationEntry<String, String, PublishSubject<RegistryEntry>> propertyNotification : propertyNotifications) {
            if (propertyNotification.uniquePropertyId.equals(readRegistryFile.getName())) {
                logger.debugInternal("stopListening: " + propertyNotification.registryId);
                // Completing the subject also completes the mapped stream the caller got from the
                // request method.
                propertyNotification.observable.onComplete();
                remove.add(propertyNotification);
            }
        }
        propertyNotifications.removeAll(remove);
    }

    @Override
    public synchronized Observable<byte[]> requestPropertyNotificationFromDevicesAndObserveRaw(String registryId) {
        PublishSubject<RegistryEntry> notificationSubject = PublishSubject.create();
        // The lookup upper-cases the id, so "0a1f" is checked as "0A1F", while the device request
        // below uses the id exactly as passed.
        if (!observingRegId(registryId.toUpperCase())) {
            disposables.add(requestPropertyNotificationsFromDevice(registryId)
                    .subscribe((byte[] ignored) -> {
                    }, getDefaultErrorHandler("requestPropertyNotificationFromDevicesAndObserve")));
        }
        // The subject is registered whether or not a request was sent, so each call gets its own
        // stream of every later cache update.
        propertyNotifications.add(new NotificationEntry<>("D5", "", notificationSubject));

        return notificationSubject
                .map(readRegistry -> {
                    logger.infoInternal("notificationSubject called with : " + readRegistry);
                    return readRegistry.generateRegistry();
                });
    }

    @Override
    public void setCachingEnabled(boolean cachingEnabledFlag) {
        this.dataStoreAccess.setCachingEnabled(cachingEnabledFlag);
    }

    @Override
    public void setupSubscriptions(CMBTConfigImp configImp) {
        disposables.add(bTAccess.subscribeCharacteristicChanged()
                .subscribe(bytes -> this.registryCache.updateWithReadRegistry(new RegistryEntry(bytes), configImp), getDefaultErrorHandler("setupSubscriptions")));
    }

    private PublishSubject<byte[]> requestPropertyNotificationsFromDevice(String readRegId) {
        // The id string is turned into bytes by Util.hexStringToByteArray and sent as a NOTIFY
        // operation on the register-notifier characteristic.
        return bTAccess.enqueueSingleOperation(CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_NOTIFIER, Util.hexStringToByteArray(readRegId), CMBTAccess.OperationType.NOTIFY);
    }

    private synchronized boolean observingRegId(String registryId) {
        for (NotificationEntry<String, String, PublishSubject<RegistryEntry>> tNotificationEntry : propertyNotifications) {
            if (tNotificationEntry.uniquePropertyId.equals(registryId)) {
                return true;
            }
        }
        return false;
    }


}
