/*
 * Broadcast receiver whose onReceive ignores the context and intent, so any broadcast it gets has
 * no effect.
 */
package com.valberex.architecture.component.bluetooth.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
