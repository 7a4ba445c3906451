/*
 * Model holding the update state as one of three enum values, starting at NOT_IN_PROGRESS. Clone
 * returns the same constant, since each enum value is a single instance. No bindings or change
 * handling are added.
 */
package com.valberex.architecture.standinModels;

import com.valberex.architecture.component.shared.model.SmartModel;

public class UpdateInProgressModel extends SmartModel<UpdateInProgressModel.UpdateState> {

    @Override
    protected UpdateState getInitialData() {
        return UpdateState.NOT_IN_PROGRESS;
    }

    @Override
    protected void afterInject() {
        super.afterInject();
    }

    @Override
    protected void createBindings() {

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    protected UpdateState clone(UpdateState model) {
        return model;
    }

    public enum UpdateState {
        NOT_IN_PROGRESS,
        UPDATE_IN_PROGRESS,
        IN_PROGRESS_FORCE_CONNECT
    }
}
