/*
 * AndroidAnnotations singleton for CMBTWrapper: the first getInstance_ builds one instance from
 * the application context and passes that context to the superclass constructor. init_ then fills
 * every injected field with the singleton of its bean and calls afterInject. Later calls return
 * the same instance whatever context they pass, so the wrapper, the repository and the use cases
 * all share one CMBTAccess_ and its service.
 */
package com.valberex.architecture.cmbtWrapper;

import android.content.Context;

import com.valberex.arch.usecase.BluetoothConnectToModuleUseCase_;
import com.valberex.arch.usecase.BluetoothObserveModuleConnectionStateUseCase_;
import com.valberex.architecture.component.bluetooth.dataparser.model.VehicleSettingsValueModel_;
import com.valberex.architecture.component.bluetooth.dataparser.model.WritableBluetoothCharacteristicModel_;
import com.valberex.architecture.component.menu.fragment.AfterUpdateWaitModel_;
import com.valberex.architecture.component.user.repository.model.UserModel_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;
import com.valberex.architecture.component.vehicle.fragment.ReconnectNotificationHelper_;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoModel_;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel_;
import com.valberex.architecture.standinModels.BluetoothConnectionFailedStateModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CMBTWrapper_
    extends CMBTWrapper
{

    private Context context_;
    private Object rootFragment_;
    private static CMBTWrapper_ instance_;

    private CMBTWrapper_(Context context) {
        super(context);
        context_ = context;
    }

    private CMBTWrapper_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static CMBTWrapper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the bean and its dependencies
            // are built, and put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CMBTWrapper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * afterInject runs only after all thirteen fields are set, so it can use any of them.
     */
    private void init_() {
        userVehicleModel = UserVehicleModel_.getInstance_(context_);
        bluetoothAuthenticationStateModel = BluetoothAuthenticationStateModel_.getInstance_(context_);
        bluetoothConnectionFailedModel = BluetoothConnectionFailedStateModel_.getInstance_(context_);
        vehicleUpdateInfoModel = VehicleUpdateInfoModel_.getInstance_(context_);
        writableBluetoothCharacteristicModel = WritableBluetoothCharacteristicModel_.getInstance_(context_);
        userModel = UserModel_.getInstance_(context_);
        vehicleSettingsValueModel = VehicleSettingsValueModel_.getInstance_(context_);
        afterUpdateWaitModel = AfterUpdateWaitModel_.getInstance_(context_);
        // Both this field and cmbtAccess end up holding the same CMBTAccess_ instance as the
        // repository's own field.
        cmbtRepository = CMBTRepository_.getInstance_(context_);
        cmbtAccess = CMBTAccess_.getInstance_(context_);
        reconnectNotificationHelper = ReconnectNotificationHelper_.getInstance_(context_);
        bluetoothObserveModuleConnectionStateUseCase = BluetoothObserveModuleConnectionStateUseCase_.getInstance_(context_);
        // getInstance_ only uses the one-argument constructor, so rootFragment_ is null here.
        bluetoothConnectToModuleUseCase = BluetoothConnectToModuleUseCase_.getInstance_(context_, rootFragment_);
        afterInject();
    }

}
