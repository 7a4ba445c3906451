/*
 * Caches four lists read from the Bluetooth service, each in a BehaviorSubject that starts empty.
 * Every getter builds a stream from CMBTAccess.getService: the cached list first, then a fetch for
 * each service emission, with each item written back to its cache. disconnected empties all four
 * caches. The fetch observables never complete, so these streams end only on a fetch error or when
 * disposed.
 */
package com.valberex.architecture.cmbtWrapper;

import com.valberex.architecture.Utils;
import com.valberex.bluetooth.library.CMBTCharacteristic;
import com.valberex.bluetooth.library.CMBTDiagnostic;
import com.valberex.bluetooth.library.CMBTMetadata;
import com.valberex.bluetooth.library.CMBTSetting;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@EBean(scope = EBean.Scope.Singleton)
public class CMBTRepository {

    @Bean
    CMBTAccess cmbtAccess;

    BehaviorSubject<List<CMBTCharacteristic>> characteristics =
            BehaviorSubject.createDefault(new ArrayList<>());

    BehaviorSubject<List<CMBTSetting>> settings =
            BehaviorSubject.createDefault(new ArrayList<>());

    BehaviorSubject<List<CMBTMetadata>> metaData =
            BehaviorSubject.createDefault(new ArrayList<>());
    BehaviorSubject<List<CMBTDiagnostic>> diagnostics =
            BehaviorSubject.createDefault(new ArrayList<>());

    /**
     * The startWith value is read when this method runs, not at subscription, so a stream built
     * before disconnected still starts with the old list.
     */
    public Observable<List<CMBTCharacteristic>> getCharacteristics() {
        Utils.logd("Getting Chars from Server");
            // The cached list comes first, then a fresh list each time getService emits a service.
            // Every item, the cached one too, is written back to the cache. Empty lists are then
            // dropped, and distinctUntilChanged drops a list equal to the one sent just before. A
            // fetch error ends the stream.
            return cmbtAccess
                    .getService()
                    .flatMap(cmbtService ->
                            WrappedCallUtility.callAndWrapListenerWithError(cmbtService::getCharacteristics))
                    .startWith(Objects.requireNonNull(characteristics.getValue()))
                    .doOnNext(freshChars -> characteristics.onNext(freshChars))
                    .filter(tempChars -> !tempChars.isEmpty())
                    .distinctUntilChanged()
                    ;
    }

    /**
     * Example: the cache is empty, the service emits once and the fetch returns [s1, s2]; [] is
     * cached and dropped, then [s1, s2] is cached and passed on. If the service emits again and
     * the fetch returns an equal list, distinctUntilChanged drops it.
     */
    public Observable<List<CMBTSetting>> getSettings() {
        Utils.logd("Getting Settings from Server");
        return cmbtAccess
                .getService()
                .flatMap(cmbtService ->
                        WrappedCallUtility.callAndWrapListenerWithError(cmbtService::getSettings))
                .startWith(Objects.requireNonNull(settings.getValue()))
                .doOnNext(freshSettings -> settings.onNext(freshSettings))
                .filter(tempSettings -> !tempSettings.isEmpty())
                .distinctUntilChanged()
                ;
    }

    public Observable<List<CMBTMetadata>> getMetaData() {
        Utils.logd("Getting MetaData from Server");
        return cmbtAccess
                .getService()
                .flatMap(cmbtService ->
                        WrappedCallUtility.callAndWrapListenerWithError(cmbtService::getMetaData))
                .startWith(Objects.requireNonNull(metaData.getValue()))
                .doOnNext(freshMetaData -> metaData.onNext(freshMetaData))
                .filter(tempMetaData -> !tempMetaData.isEmpty())
                .distinctUntilChanged();
    }

    public Observable<List<CMBTDiagnostic>> getDiagnostics() {
        // Logs the cached list as it stands when the stream is built.
        Utils.logd("Getting Diagnostics from Server " + diagnostics.getValue());
        return cmbtAccess
                .getService()
                .flatMap(cmbtService ->
                        WrappedCallUtility.callAndWrapListenerWithError(cmbtService::getDiagnostics))
                .startWith(Objects.requireNonNull(diagnostics.getValue()))
                .doOnNext(freshDiagnostics -> diagnostics.onNext(freshDiagnostics))
                .filter(tempDiagnostics -> !tempDiagnostics.isEmpty())
                .distinctUntilChanged()
                ;
    }

    /**
     * Only the caches change. Streams already built keep running, and getters called afterwards
     * start from an empty list, which their filter drops.
     */
    public void disconnected() {
        characteristics.onNext(new ArrayList<>());
        settings.onNext(new ArrayList<>());
        metaData.onNext(new ArrayList<>());
        diagnostics.onNext(new ArrayList<>());
    }
}
