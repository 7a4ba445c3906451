package com.valberex.architecture.component.shared.component;

import android.content.Context;

import com.valberex.architecture.component.shared.model.ModelListenerBinder;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.TopicHandler;

/**
 * App-wide bean that reacts to model changes. The generated subclass fills the fields and calls
 * afterInject, which binds the models for the bean's whole life.
 */
public abstract class BaseComponent {

    protected Context context;

    protected TopicHandler topicHandler;

    protected ModelListenerBinder modelListenerBinder;

    protected void afterInject() {
        bindModels();
        // Also makes the bound SmartModels active.
        modelListenerBinder.createAllBindings();
    }

    protected abstract void bindModels();

    protected void bind(Observable observable, ObservableListener... observableListeners) {
        modelListenerBinder.bind(observable, observableListeners);
    }

    protected void bind(Observable[] observables, ObservableListener observableListener) {
        modelListenerBinder.bind(observables, observableListener);
    }
}
