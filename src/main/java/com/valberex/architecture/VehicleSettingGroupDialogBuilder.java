/*
 * Delegates to VehicleSettingGroupDialog_.build and returns its dialog unchanged, so callers never
 * name the underscored class.
 */
package com.valberex.architecture;

import android.content.Context;

import com.valberex.architecture.view.vehicleinfo.VehicleSettingGroupDialog;
import com.valberex.architecture.view.vehicleinfo.VehicleSettingGroupDialog_;

public class VehicleSettingGroupDialogBuilder {
    public static VehicleSettingGroupDialog build(Context context, String string) {
        return VehicleSettingGroupDialog_.build(context, string);
    }
}
