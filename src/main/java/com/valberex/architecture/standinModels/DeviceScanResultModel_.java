/*
 * Singleton form of the scan result model. The first getInstance_ call creates it on the
 * application context, wires in the wrapper's own singleton, and runs afterInject. Later calls
 * return that instance.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeviceScanResultModel_
    extends DeviceScanResultModel
{

    private static DeviceScanResultModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private DeviceScanResultModel_(Context context) {
        context_ = context;
    }

    private DeviceScanResultModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static DeviceScanResultModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // During construction no view-change notifier is active; the earlier one is put back
            // when it finishes.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DeviceScanResultModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // cmbtWrapper must be set before any scan starts, because startScan and stopScan call it
        // with no null check.
        cmbtWrapper = CMBTWrapper_.getInstance_(context_);
        afterInject();
    }

}
