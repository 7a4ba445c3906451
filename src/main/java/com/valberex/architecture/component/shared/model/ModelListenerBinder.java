/*
 * Contract used by the base activity, fragment, service and component: they record bindings in
 * bindModels, then call createAllBindings and later removeAllBindings as their lifecycle starts
 * and ends.
 */
package com.valberex.architecture.component.shared.model;

import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;

public interface ModelListenerBinder {

    void bind(Observable observable, ObservableListener observableListener);

    void bind(Observable[] observables, ObservableListener observableListener);

    void bind(Observable observable, ObservableListener[] observableListeners);

    void notifyAllListeners();

    void removeAllBindings();

    void createAllBindings();
}
