package com.valberex.architecture.component.shared;

import androidx.appcompat.app.AppCompatActivity;

import com.valberex.architecture.component.shared.model.ModelListenerBinder;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;

/**
 * Activity whose generated subclass fills the fields, calls afterInject before onCreate and
 * afterViews once the content view is set. Models are bound in afterInject and detached when the
 * activity stops; a subclass reattaches them with simpleModelListenerBinder.createAllBindings.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ModelListenerBinder simpleModelListenerBinder;

    protected void afterInject() {
        bindModels();
    }

    protected void afterViews() {
    }

    protected abstract void bindModels();

    protected void bind(Observable observable, ObservableListener... observableListeners) {
        simpleModelListenerBinder.bind(observable, observableListeners);
    }

    protected void bind(Observable[] observables, ObservableListener observableListener) {
        simpleModelListenerBinder.bind(observables, observableListener);
    }

    @Override
    protected void onStop() {
        simpleModelListenerBinder.removeAllBindings();
        super.onStop();
    }
}
