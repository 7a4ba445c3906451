/*
 * Attaches listeners to observables as soon as they are bound and records each pairing. The whole
 * set can later be detached or reattached as a group, or every recorded listener can be called
 * once.
 */
package com.valberex.architecture.component.shared.model;

import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ModelListenerBinderImpl implements ModelListenerBinder{

    /**
     * Keyed by observable. Binding the same pair twice adds the listener to the list twice.
     */
    private final HashMap<Observable, List<ObservableListener>> observableListenerMap = new HashMap<>();


    @Override
    public void bind(Observable observable, ObservableListener observableListener) {
        addListenerToObservable(observableListener, observable);
    }

    @Override
    public void bind(Observable[] observables, ObservableListener observableListener) {
        for (Observable observable : observables) {
            addListenerToObservable(observableListener, observable);
        }
    }

    @Override
    public void bind(Observable observable, ObservableListener[] observableListeners) {
        for (ObservableListener observableListener : observableListeners) {
            addListenerToObservable(observableListener, observable);
        }
    }

    /**
     * Calls each distinct listener once, even when it is bound to several observables.
     * Distinctness is checked with equals, and the order follows HashMap iteration, which is
     * unspecified.
     */
    @Override
    public void notifyAllListeners() {
        List<ObservableListener> notifiedListeners = new ArrayList<>();

        for (Map.Entry<Observable, List<ObservableListener>> entry : observableListenerMap.entrySet()) {
            for (ObservableListener observableListener : entry.getValue()) {
                if(!notifiedListeners.contains(observableListener)) {
                    observableListener.onDataChanged();
                    notifiedListeners.add(observableListener);
                }
            }
        }

    }

    /**
     * SmartModel keys go through removeDependency, so losing their last dependent makes them
     * inactive. The map is kept, so createAllBindings can restore the same pairings.
     */
    @Override
    public void removeAllBindings() {
        for (Map.Entry<Observable, List<ObservableListener>> entry : observableListenerMap.entrySet()) {
            for (ObservableListener observableListener : entry.getValue()) {
                if(entry.getKey() instanceof SmartModel) {
                    SmartModel smartModel = (SmartModel) entry.getKey();
                    smartModel.removeDependency(observableListener);
                } else {
                    entry.getKey().removeListener(observableListener);
                }
            }
        }
    }

    /**
     * SmartModel keys get addDependency, which can switch them to active and refresh them.
     */
    @Override
    public void createAllBindings() {
        for (Map.Entry<Observable, List<ObservableListener>> entry : observableListenerMap.entrySet()) {
            for (ObservableListener observableListener : entry.getValue()) {
                if(entry.getKey() instanceof SmartModel) {
                    SmartModel smartModel = (SmartModel) entry.getKey();
                    smartModel.addDependency(observableListener);
                } else {
                    entry.getKey().addListener(observableListener);
                }
            }
        }
    }


    /**
     * The first attachment uses plain addListener even for a SmartModel, so such a model only
     * counts the listener as a dependency after createAllBindings.
     */
    private void addListenerToObservable(ObservableListener observableListener, Observable observable) {
        observable.addListener(observableListener);
        if (observableListenerMap.get(observable) == null) {
            observableListenerMap.put(observable, new ArrayList<ObservableListener>());
        }
        // The map entry was created just above if it was missing, so requireNonNull here does not
        // fail.
        Objects.requireNonNull(observableListenerMap.get(observable)).add(observableListener);
    }
}
