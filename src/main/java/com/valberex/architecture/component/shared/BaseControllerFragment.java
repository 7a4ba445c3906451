package com.valberex.architecture.component.shared;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valberex.architecture.UnitPrinterBuilder;
import com.valberex.architecture.component.settings.model.UserUnitsModel;
import com.valberex.architecture.component.shared.model.ModelListenerBinder;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.TopicHandler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Controller fragment: L is whom it reports to (its activity), P is the view it drives (its own
 * view, or its parent fragment's view when it has none). The generated subclass fills the fields
 * and calls afterInject. Models are bound the first time the fragment starts, attached while it is
 * started and detached when it stops.
 */
public abstract class BaseControllerFragment<L, P> extends Fragment {

    protected ModelListenerBinder modelListenerBinder;

    protected TopicHandler topicHandler;

    protected UserUnitsModel userUnitsModel;

    protected UnitPrinterBuilder.UnitPrinter unitPrinter;

    private boolean modelsBound;

    private final CompositeDisposable disposables = new CompositeDisposable();

    protected void afterInject() {
        unitPrinter = new UnitPrinterBuilder(requireContext()).unitSet(userUnitsModel.getData()).build();
    }

    protected abstract void bindModels();

    protected void bind(Observable observable, ObservableListener... observableListeners) {
        modelListenerBinder.bind(observable, observableListeners);
    }

    protected void bind(Observable[] observables, ObservableListener observableListener) {
        modelListenerBinder.bind(observables, observableListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!modelsBound) {
            bindModels();
            modelsBound = true;
        }
        // Also makes the bound SmartModels active, then shows the current data.
        modelListenerBinder.createAllBindings();
        modelListenerBinder.notifyAllListeners();
    }

    @Override
    public void onStop() {
        modelListenerBinder.removeAllBindings();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Shows the current data of every bound model again.
     */
    protected void updateView() {
        modelListenerBinder.notifyAllListeners();
    }

    /**
     * Kept until the fragment is destroyed.
     */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @SuppressWarnings("unchecked")
    protected L getListener() {
        return (L) getActivity();
    }

    /**
     * Null while neither this fragment nor its parent has a view.
     */
    @SuppressWarnings("unchecked")
    protected P getPresenter() {
        if (getView() != null) {
            return (P) getView();
        }
        Fragment parent = getParentFragment();
        return parent != null ? (P) parent.getView() : null;
    }

    /**
     * True if back was handled, first by a child controller and then by the child back stack.
     */
    public boolean onBackPressed() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseControllerFragment && ((BaseControllerFragment) fragment).onBackPressed()) {
                return true;
            }
        }

        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }

        getChildFragmentManager().popBackStack("", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return true;
    }
}
