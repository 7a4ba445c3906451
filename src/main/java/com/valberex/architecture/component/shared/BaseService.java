/*
 * Base for services that react to model changes. afterInject builds a unit printer from the user's
 * current unit set, lets the subclass register its bindings through bind, and then attaches them
 * all at once. onDestroy detaches them again.
 */
package com.valberex.architecture.component.shared;

import android.app.Service;

import com.valberex.architecture.UnitPrinterBuilder;
import com.valberex.architecture.component.settings.model.UserUnitsModel;
import com.valberex.architecture.component.shared.model.ModelListenerBinder;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.TopicHandler;

/**
 * Service whose generated subclass fills the fields and calls afterInject before onCreate. The
 * models stay bound until the service is destroyed.
 */
public abstract class BaseService extends Service {

    protected ModelListenerBinder simpleModelListenerBinder;

    protected TopicHandler topicHandler;

    protected UserUnitsModel userUnitsModel;

    protected UnitPrinterBuilder.UnitPrinter unitPrinter;

    protected void afterInject() {
        // The printer is built once, from the unit set the model holds at injection.
        unitPrinter = new UnitPrinterBuilder(this).unitSet(userUnitsModel.getData()).build();
        bindModels();
        // Runs after bindModels so that the bindings the subclass registered through bind are the
        // ones attached. A bind call made later is not covered by this call.
        simpleModelListenerBinder.createAllBindings();
    }

    protected abstract void bindModels();

    protected void bind(Observable observable, ObservableListener... observableListeners) {
        simpleModelListenerBinder.bind(observable, observableListeners);
    }

    protected void bind(Observable[] observables, ObservableListener observableListener) {
        simpleModelListenerBinder.bind(observables, observableListener);
    }

    @Override
    public void onDestroy() {
        simpleModelListenerBinder.removeAllBindings();
        super.onDestroy();
    }
}
