/*
 * Counts the listeners that depend on this model and becomes active when the count goes from zero
 * to one. On activation it attaches its own bindings to other observables and refreshes itself
 * through onDataChanged. When the last dependent leaves, it becomes inactive and detaches those
 * bindings, which cascades through any SmartModel it depends on.
 */
package com.valberex.architecture.component.shared.model;

import android.util.Log;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class SmartModel<T> extends Model<T> implements ObservableListener {

    /**
     * Records what createBindings bound, so the bindings can be detached and reattached when
     * activity changes.
     */
    private final HashMap<Observable, List<ObservableListener>> observableListenerMap = new HashMap<>();
    /**
     * Holds the listeners of this model that keep it active. The model is active only while this
     * list is non-empty.
     */
    private final List<ObservableListener> dependencies = new ArrayList<>();
    private boolean active;

    protected void afterInject() {
        createBindings();
    }

    protected abstract void createBindings();

    public void addDependency(ObservableListener listener) {
        // Activation happens only on the zero-to-one step. For example, the first addDependency
        // call triggers onActive, and a second one with another listener does not.
        boolean isDependencyListOpen = dependencies.size() > 0;
        if (!dependencies.contains(listener)) {
            dependencies.add(listener);
        } else {
            // A duplicate is only logged. The addListener call below is still made, but Observable
            // ignores duplicates.
            Utils.loge(getClass().getName() + " dependency not added, already exists " + listener);
        }
        if (!isDependencyListOpen && dependencies.size() > 0) {
            onActive();
        }
        addListener(listener);
    }

    public void removeDependency(ObservableListener listener) {
        boolean isDependencyListOpen = dependencies.size() > 0;
        dependencies.remove(listener);
        // Deactivation happens only on the one-to-zero step. Removing an unknown listener from an
        // empty list does nothing.
        if (isDependencyListOpen && dependencies.size() == 0) {
            onInactive();
        }
        removeListener(listener);
    }

    /**
     * Attaches the listener immediately, even while this model is inactive. A SmartModel
     * observable gets it as a dependency, which can activate that model.
     */
    protected void bind(ObservableListener observableListener, Observable... observables) {
        for (Observable observable : observables) {
            addListenerToObservable(observableListener, observable);
        }
    }

    private void addListenerToObservable(ObservableListener observableListener, Observable observable) {

        if(observable instanceof SmartModel) {
            SmartModel smartModel = (SmartModel) observable;
            smartModel.addDependency(observableListener);
        }else{
            observable.addListener(observableListener);
        }

        if (observableListenerMap.get(observable) == null) {
            observableListenerMap.put(observable, new ArrayList<ObservableListener>());
        }


        Objects.requireNonNull(observableListenerMap.get(observable)).add(observableListener);
    }


    /**
     * The recorded map is left intact, so createAllBindings can reattach the same pairs.
     */
    private void removeAllBindings() {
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

    private void createAllBindings() {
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

    protected boolean isActive() {
        return active;
    }

    /**
     * Bindings are reattached before onDataChanged, so the refresh reads from observables that are
     * already connected.
     */
    protected void onActive() {
        active = true;
        createAllBindings();
        onDataChanged();
    }

    /**
     * The log tag and message are fixed and do not depend on the model.
     */
    protected void onInactive() {
        active = false;
        Log.i("HelloWorld", "onInactive() called with: ");
        removeAllBindings();
    }

}
