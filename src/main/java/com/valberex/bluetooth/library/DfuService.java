/*
 * Runs firmware updates on the Nordic DFU library's DfuBaseService. Its progress notification
 * opens whichever Activity class DfuUpdaterAccessImp currently holds as its update-activity
 * singleton.
 */
package com.valberex.bluetooth.library;

import android.app.Activity;

import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {


    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DfuUpdaterAccessImp.Companion.getUpdateActivitySingleton();
    }
}
