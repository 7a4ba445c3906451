/*
 * Builds and logs a report of the Bluetooth-related runtime permissions for the running Android
 * version. The entry function picks a permission list by SDK level, checks each permission through
 * ContextCompat, and formats it as a fixed-width name followed by OK or PERMISSION MISSING.
 * JvmName gives Java callers the facade class PermissionsUtilKt.
 */
@file:JvmName("PermissionsUtilKt")

package com.valberex.bluetooth.library.internal.system

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

/**
 * API levels compared against Build.VERSION.SDK_INT to pick which permission list is checked.
 */
const val ANDROID_10 = 29
const val ANDROID_11 = 30
const val ANDROID_12 = 31

/**
 * Logs system info and Bluetooth state, then the permission report, all at mid level; an exception
 * while building the report is caught and logged at high level instead of propagating.
 */
fun diagnoseBtPermissions(logger: CMBTLogger, context: Context) {
    logger.logMid(Util.getSystemInfoString())
    logger.logMid("Bluetooth enabled : ${BitWiseUtil.bluetoothEnabled()}")
    try {
        // The range 0..29 covers every level up to Android 10, levels 30 and 31 match exactly, and
        // anything higher, such as 33, falls to the else branch.
        logger.logMid(
            when (Build.VERSION.SDK_INT) {
                in 0..ANDROID_10 -> diagnoseBtPermissionsAd10OrLower(context)
                ANDROID_11 -> diagnoseBtPermissionsAd11(context)
                ANDROID_12 -> diagnoseBtPermissionsAd12(context)
                else -> diagnoseBtPermissionsUnsupported(context)
            }
        )
    } catch (e: Exception) {
        logger.errorHigh("Permissions diagnostic failed: $e", e)
    }


}

private fun diagnoseBtPermissionsAd10OrLower(context: Context): String {
    return "Checking BT permissions for Android 10 or lower\n" + getPermissionDiagnosisStrings(
        arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.INTERNET,
        ),
        context = context,
    )
}

private fun diagnoseBtPermissionsAd11(context: Context): String {
    return "Checking BT permissions for Android 11\n" + getPermissionDiagnosisStrings(
        arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.INTERNET,
        ),
        context = context,
    )
}

/**
 * From Android 12 the list swaps the location permissions for BLUETOOTH_SCAN and
 * BLUETOOTH_CONNECT.
 */
private fun diagnoseBtPermissionsAd12(context: Context): String {
    return "Checking BT permissions for Android 12\n" + getPermissionDiagnosisStrings(
        arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.INTERNET,
        ),
        context = context,
    )
}

private fun getPermissionDiagnosisString(permission: String, context: Context): String {
    // The name is forced to 40 characters so that the OK and missing markers line up in one
    // column.
    return staticLengthString(permission, 40) +
            " : \t" +
            (if (checkPermission(permission, context)) "OK" else "PERMISSION MISSING") +
            "\n"
}

/**
 * Longer names keep their last length characters: "android.permission.ACCESS_BACKGROUND_LOCATION"
 * has 45, so five are cut and "id.permission.ACCESS_BACKGROUND_LOCATION" remains. Shorter names
 * are padded with spaces, e.g. the 27-character INTERNET name gets 13.
 */
private fun staticLengthString(permission: String, length: Int): String {
    return if (permission.length == length) {
        permission
    } else if (permission.length > length) {
        permission.substring(
            permission.length - length,
            permission.length
        )
    } else {
        var s = permission
        repeat(length - s.length) { s += " " }
        s
    }
}

private fun diagnoseBtPermissionsUnsupported(context: Context): String {
    // Levels above Android 12 reuse the Android 12 list, headed by the raw SDK number.
    return "${Build.VERSION.SDK_INT} check not implemented yet:\n${diagnoseBtPermissionsAd12(context)}"
}

private fun getPermissionDiagnosisStrings(
    permissions: Array<String>,
    context: Context
): String {
    // The report begins with a blank line, and since each entry already ends in a newline the
    // entries are joined with no separator.
    return "\n" + permissions.joinToString("") { getPermissionDiagnosisString(it, context) }
}

private fun checkPermission(permission: String, context: Context): Boolean {
    // True only for PERMISSION_GRANTED; any other result counts as missing.
    return ContextCompat.checkSelfPermission(
        context, permission,
    ) == PackageManager.PERMISSION_GRANTED
}
