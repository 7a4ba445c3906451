/*
 * Holds one shared on/off flag for trip recording, false at start; clone returns the value itself
 * since Boolean is immutable.
 */
package com.valberex.architecture.component.triprecording.model;

import com.valberex.architecture.component.shared.model.Model;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class TripRecordingStateModel extends Model<Boolean> {

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected Boolean clone(Boolean data) {
        return data;
    }
}
