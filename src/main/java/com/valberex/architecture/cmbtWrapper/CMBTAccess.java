/*
 * Holds the app's access to the Bluetooth library. One BehaviorSubject carries a (module set,
 * module) pair, and the service is built lazily from that module and cached until clearService.
 * setContext must come before getScanner or any service call, or context() throws. Callers then
 * call setModule, after which getService and readyToConnect emit; clearModule sends the unset pair
 * again.
 */
package com.valberex.architecture.cmbtWrapper;

import android.content.Context;
import android.util.Pair;

import com.valberex.arch.data.Optional;
import com.valberex.architecture.Utils;
import com.valberex.bluetooth.library.CMBTFactory;
import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.CMBTScanner;
import com.valberex.bluetooth.library.CMBTService;
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import org.androidannotations.annotations.EBean;

import timber.log.Timber;

@EBean(scope = EBean.Scope.Singleton)
public class CMBTAccess {

    private Context con;

    private CMBTService cmbtService = null;
    private CMBTScanner cmbtScanner;
    /**
     * Starts as (false, null); each new subscriber first gets the latest pair.
     */
    private final BehaviorSubject<Pair<Boolean, CMBTModule>> moduleSetModuleObject = BehaviorSubject.createDefault(new Pair<>(false, null));


    private Context context() {
        if (con == null) {
            throw new RuntimeException("Context not set");
        }
        return con;
    }

    /**
     * Once built, the cached service is returned and m is ignored, even a different module, until
     * clearService nulls the field. If the factory throws the multiple-services error, the field
     * stays null and null is returned.
     */
    private CMBTService getCmbtService(CMBTModule m) {
        if (cmbtService == null) {
            if (m == null) {
                throw new RuntimeException("Module is null");
            }
            try {
                cmbtService = CMBTFactory.createCMBTService(context(), m);
                cmbtService.setLoggingEnabled(true, true, true);
            } catch (CMBTService.CMBTErrorMultipleServicesNotSupported error) {
                error.printStackTrace();
            }
        }
        return cmbtService;
    }

    public void setContext(Context context) {
        this.con = context;
    }

    public CMBTScanner getScanner() {
        if (cmbtScanner == null) {
            cmbtScanner = CMBTFactory.getScanner(context());
        }
        return cmbtScanner;
    }

    /**
     * @return The current CMBTService (can be null)
     */
    public CMBTService getServiceImmediate() {
        try {
            // With no module set the pair holds null, so getCmbtService throws and this returns
            // null instead of failing, unless a service is still cached.
            return getCmbtService(moduleSetModuleObject.getValue().second);
        } catch (NullPointerException npe) {
            Timber.e(npe);
            return null;
        } catch (RuntimeException re) {
            Timber.e(re);
            return null;
        }
    }

    public Observable<Optional<CMBTService>> getServiceOptional() {
        return moduleSetModuleObject.map(pair -> {
            if (pair.first) {
                return new Optional<>(getCmbtService(pair.second));
            } else {
                return new Optional<>(null);
            }
        });
    }

    public Observable<CMBTService> getService() {
        // Unset pairs are dropped, so nothing is emitted before setModule; an exception from
        // getCmbtService ends the stream with an error.
        return moduleSetModuleObject.filter(moduleSetModulePair -> moduleSetModulePair.first)
                .map(cmbtModule -> getCmbtService(cmbtModule.second));
    }

    public boolean isModuleSet() {
        return moduleSetModuleObject.getValue().first;
    }

    public CMBTModule getModule() {
        return (CMBTModule) moduleSetModuleObject.getValue().second;
    }

    public Observable<Boolean> clearService() {
        return Observable.create(emitter -> {
            // Emits the disposed flag once, then completes. The field is nulled only when the
            // library's callback runs, and the module pair is left as it is.
            CMBTFactory.disposeAnyServices(disposed -> {
                cmbtService = null;
                emitter.onNext(disposed);
                emitter.onComplete();
            });
        });
    }

    public void clearModule() {
        this.moduleSetModuleObject.onNext(new Pair<>(false, null));
    }

    public void setModule(CMBTModuleImp cmbtModuleImp) {
        this.moduleSetModuleObject.onNext(new Pair<>(true, cmbtModuleImp));
    }

    public Observable<Boolean> readyToConnect() {
        return moduleSetModuleObject
                .doOnNext(moduleSetPair -> Utils.logd("moduleSetModuleObject : " + moduleSetPair.first))
                .map(moduleSetPair -> moduleSetPair.first);
    }
}
