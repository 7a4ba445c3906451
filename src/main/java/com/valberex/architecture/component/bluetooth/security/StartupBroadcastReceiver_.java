/*
 * Adds nothing to StartupBroadcastReceiver and behaves just as it does.
 */
package com.valberex.architecture.component.bluetooth.security;

public final class StartupBroadcastReceiver_ extends StartupBroadcastReceiver {

}
