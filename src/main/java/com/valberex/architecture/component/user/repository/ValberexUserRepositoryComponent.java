/*
 * Keeps the user and vehicle models in step with the session model as a chain. When the session
 * model notifies, the user model is set to the session's user. When the user model notifies, the
 * vehicle model is set to that user's vehicle. Each link falls back to null when its source holds
 * no data. The listeners are attached in afterInject, which the subclass calls only after all
 * three model fields are assigned.
 */
package com.valberex.architecture.component.user.repository;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.component.BaseComponent;
import com.valberex.architecture.component.user.repository.model.SessionModel;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;

public class ValberexUserRepositoryComponent extends BaseComponent {

    @Override
    protected void bindModels() {
    }

    // INTERNAL MODELS //
    SessionModel sessionModel;

    UserModel userModel;

    UserVehicleModel userVehicleModel;


    @Override
    protected void afterInject() {
        // Runs the base class's post-injection step before any listeners are attached here.
        super.afterInject();

        Utils.logd("ValberexUserRepositoryComponent INIT ");

        // If the session has no data, the user model is cleared to null instead of keeping the
        // previous user.
        sessionModel.addListener(() -> userModel.setData(sessionModel.isDataAvailable() ? sessionModel.getData().getUser() : null));

        // adds a listener for user model that sets the vehicle

        userModel.addListener(() -> {
            Utils.logd("ValberexUserRepositoryComponent userVehicleModel");
            // A missing user clears the vehicle to null, so a logout through the session clears
            // both downstream models.
            userVehicleModel.setData(userModel.isDataAvailable() ? userModel.getData().getVehicle() : null);
            Utils.logd("ValberexUserRepositoryComponent userVehicleModel = " + userVehicleModel.getData());
        });
    }
}
