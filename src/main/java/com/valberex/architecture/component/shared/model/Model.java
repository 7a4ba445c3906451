/*
 * Holds one value and notifies Observable listeners only when an incoming value differs from the
 * stored one. Each incoming value is cloned, passed through every registered filter in order, and
 * compared by its Gson JSON form before it is stored.
 */
package com.valberex.architecture.component.shared.model;

import com.valberex.architecture.component.shared.observable.Observable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class Model<T> extends Observable {
    protected static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().create();
    private T data;
    private List<ModelFilter<T>> modelFilters;

    public Model() {
        // This runs before subclass field initializers, so getInitialData must not rely on
        // subclass fields.
        data = getInitialData();
    }

    protected abstract T getInitialData();

    protected abstract T clone(T data);

    public T getData() {
        // Callers get clone() of the stored value, so whether they can change it depends on the
        // subclass.
        return data != null ? clone(data) : null;
    }

    private T filterData(T data) {
        T filteredData = data;
        if (modelFilters == null) {
            return filteredData;
        } else {
            for (ModelFilter<T> modelFilter : modelFilters) {
                // Each filter gets a clone of the previous filter's output. For example, with
                // filters A and then B, the result is B(clone(A(clone(x)))).
                filteredData = modelFilter.filter(clone(filteredData));
            }
        }
        return filteredData;
    }

    public void setData(T data) {
        T filteredData = data != null ? clone(data) : data;
        filteredData = filterData(filteredData);
        // Gson writes null as "null", so setting null over null is equal and sends no
        // notification.
        if (isDataEqual(filteredData)) {
            return;
        }
        this.data = filteredData;

        notifyDataChanged();
    }

    public boolean isDataAvailable() {
        return data != null;
    }

    protected boolean isDataEqual(T newData) {
        return GSON.toJson(newData).equals(GSON.toJson(getData()));
    }

    @SuppressWarnings("unused")
    public void clear() {
        // Unlike setData, clear notifies listeners even when the data was already the initial
        // value.
        data = getInitialData();
        notifyDataChanged();
    }

    public void addModelFilter(ModelFilter<T> modelFilter) {
        if (modelFilters == null) {
            modelFilters = new ArrayList<>();
        }

        if (modelFilters.contains(modelFilter)) {
            return;
        }

        modelFilters.add(modelFilter);
        // Runs the current data through the whole filter list again, so a new filter applies at
        // once.
        setData(data);
    }

    public void removeModelFilter(ModelFilter modelFilter) {
        if (modelFilters == null) {
            return;
        }
        // No filtering is re-run here, so the stored data keeps the removed filter's effect until
        // the next setData.
        modelFilters.remove(modelFilter);
    }
}
