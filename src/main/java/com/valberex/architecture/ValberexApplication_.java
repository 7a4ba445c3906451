/*
 * Keeps a static handle to the application and wires the parent's component fields. onCreate first
 * publishes this object as INSTANCE_. init_ then fetches each component through its
 * getInstance_(this) and calls afterInject. Only after that does the parent onCreate install the
 * RxJava error handler.
 */
package com.valberex.architecture;

import com.valberex.arch.activity.legacymodels.LegacyModelsViewModel_;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.bluetooth.dataparser.ValberexUserVehicleDataParserComponent_;
import com.valberex.architecture.component.externaldisplay.ExternalDisplayComponent_;
import com.valberex.architecture.component.menu.ValberexUserMenuComponent_;
import com.valberex.architecture.component.navigation.ValberexNavigationComponent_;
import com.valberex.architecture.component.settings.ValberexUserSettingsComponent_;
import com.valberex.architecture.component.shared.DebugStateModel_;
import com.valberex.architecture.component.triprecording.TripSavingHelper_;
import com.valberex.architecture.component.user.ValberexUserComponent_;
import com.valberex.architecture.component.user.repository.ValberexUserRepositoryComponent_;
import com.valberex.architecture.component.vehicle.ValberexUserVehicleComponent_;

public final class ValberexApplication_
    extends ValberexApplication
{

    /**
     * Null until onCreate runs or setForTesting is called; getInstance returns whatever is stored,
     * null included.
     */
    private static ValberexApplication INSTANCE_;

    public static ValberexApplication getInstance() {
        return INSTANCE_;
    }

    /**
     * Overwrites the stored instance; a later onCreate replaces it again with this application
     * object.
     */
    public static void setForTesting(ValberexApplication instance) {
        INSTANCE_ = instance;
    }

    @Override
    public void onCreate() {
        // Set before init_ so that getInstance already returns this object while the components
        // are being fetched.
        INSTANCE_ = this;
        // Runs before super.onCreate, so the parent's error handler is not yet installed while the
        // components are created and configured.
        init_();
        super.onCreate();
    }

    private void init_() {
        cmbtWrapper = CMBTWrapper_.getInstance_(this);
        valberexUserVehicleDataParserComponent = ValberexUserVehicleDataParserComponent_.getInstance_(this);
        valberexUserRepositoryComponent = ValberexUserRepositoryComponent_.getInstance_(this);
        valberexUserSettingsComponent = ValberexUserSettingsComponent_.getInstance_(this);
        valberexUserVehicleComponent = ValberexUserVehicleComponent_.getInstance_(this);
        valberexNavigationComponent = ValberexNavigationComponent_.getInstance_(this);
        valberexUserMenuComponent = ValberexUserMenuComponent_.getInstance_(this);
        valberexUserComponent = ValberexUserComponent_.getInstance_(this);
        externalDisplayComponent = ExternalDisplayComponent_.getInstance_(this);
        unitPrinterHandler = UnitPrinterHandler_.getInstance_(this, null);
        debugStateModel = DebugStateModel_.getInstance_(this);
        roomHelper = TripSavingHelper_.getInstance_(this);
        legacyModelsViewModel = LegacyModelsViewModel_.getInstance_(this);
        // Must come last, because afterInject reads fields that are assigned on the lines above.
        afterInject();
    }

}
