/*
 * Subclasses supply a model and its text form. The fragment builds a selectable TextView inside a
 * ScrollView. It listens to the model from onStart to onStop and redraws the text right away on
 * each start.
 */
package com.valberex.architecture.component.shared.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;

/**
 * Shows a model as text, refreshed on every change while the view exists.
 */
public abstract class BaseDebugFragment<M extends Observable> extends Fragment {

    private TextView textView;

    private final ObservableListener modelBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Skips the update while no view exists.
            if (textView != null) {
                textView.setText(modelToString(getModel()));
            }
        }
    };

    protected abstract M getModel();

    protected abstract String modelToString(M model);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getContext());
        textView = new TextView(getContext());
        textView.setTextIsSelectable(true);
        scrollView.addView(textView);
        return scrollView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getModel().addListener(modelBinder);
        // Shows the current state at once, since changes made while the fragment was stopped were
        // not heard.
        modelBinder.onDataChanged();
    }

    @Override
    public void onStop() {
        // Detaching here stops the model from calling into a stopped fragment.
        getModel().removeListener(modelBinder);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the destroyed view can be freed while the fragment lives on.
        textView = null;
    }
}
