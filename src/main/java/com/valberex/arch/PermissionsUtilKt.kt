/*
 * Turns location and Bluetooth tasks into Android runtime permission strings, decides for each
 * whether it is granted, needs a request or needs a settings change, and then acts on that
 * decision. handlePermission runs the whole flow. getActionsForPermissions pairs each permission
 * with a PermissionAction. organiseActions merges those pairs into at most one batched request and
 * one settings entry. performPermissionAction then launches the caller's ActivityResultLauncher or
 * shows an AlertDialog. The grant results arrive in the launcher's callback, where
 * areAllPermissionsGranted can check them.
 */
@file:JvmName("PermissionsUtilKt")

package com.valberex.arch

import android.Manifest
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.valberex.arch.PermissionAction.NEEDS_USER_SETTING_CHANGE
import com.valberex.arch.PermissionAction.NO_ACTION_REQUIRED
import com.valberex.arch.PermissionAction.REQUEST_PERMISSION
import com.valberex.arch.PermissionTask.BLUETOOTH
import com.valberex.arch.PermissionTask.LOCATION
import com.valberex.blix.R

/**
 * Returns true only when every permission is already granted; any request or dialog is only
 * started, not waited for. Example: LOCATION with fine granted and coarse not gives
 * [(NO_ACTION_REQUIRED, fine), (REQUEST_PERMISSION, coarse)], so a request for coarse is launched
 * and false is returned. With a null launcher, requests are skipped but settings dialogs still
 * appear.
 */
fun handlePermission(tasks: Array<PermissionTask>, activity: Activity, requestPermissionLauncher: ActivityResultLauncher<Array<String>>?): Boolean {
    val permissionStates = activity.getActionsForPermissions(tasks)

    val filtered = organiseActions(permissionStates)

    filtered.forEach { action ->
        activity.performPermissionAction(action, requestPermissionLauncher)
    }

    // Checked against the unmerged states, so duplicates make no difference to the answer.
    return permissionStates.all { it.first == PermissionAction.NO_ACTION_REQUIRED }
}

/**
 * Same check as handlePermission, but with no requests or dialogs.
 */
fun arePermissionsGranted(activity: Activity, permissionTasks: Array<PermissionTask>) = activity.getActionsForPermissions(permissionTasks).all {
    it.first == PermissionAction.NO_ACTION_REQUIRED
}

/**
 * flatMap can repeat permissions: [LOCATION, BLUETOOTH] below Android 12 yields fine, coarse,
 * coarse, fine, which is four pairs; organiseActions removes the repeats.
 */
private fun Activity.getActionsForPermissions(tasks: Array<PermissionTask>) =
    tasks
        .flatMap { getRequiredPermissionsFor(it) }
        .map { getActionForPermission(it) to it }

/**
 * An empty result map gives true, because all() holds on an empty collection.
 */
fun areAllPermissionsGranted(result: Map<String, Boolean>) =
    result.values.all { it }

private fun Activity.performPermissionAction(action: Pair<PermissionAction, Array<String>>, requestPermissionLauncher: ActivityResultLauncher<Array<String>>?) {
    when (action.first) {
        PermissionAction.NEEDS_EXPLAIN_BEFORE_REQUEST  -> {

            // Multi-permission entries of this kind are only logged, never shown.
            if (action.second.size == 1) { // For now only handled with single permissions
                // With no launcher there is no way to request, so no explanation dialog is shown
                // either.
                if (requestPermissionLauncher == null) {
                    return
                }
                showExplanationsAndRequestPermission(action.second, requestPermissionLauncher)
            }
            else
                com.valberex.architecture.Utils.loge("performPermissionAction NEEDS_EXPLAIN_BEFORE_REQUEST size != 1")
        }
        PermissionAction.REQUEST_PERMISSION -> {
            if (requestPermissionLauncher == null) {
                return
            }
            requestPermission(action.second, requestPermissionLauncher)
        }
        PermissionAction.NEEDS_USER_SETTING_CHANGE -> {

            if (action.second.size == 1) { // For now only handled with single permissions
                // Pressing OK opens the app's system settings page only for BLUETOOTH_SCAN; for
                // other permissions it just closes the dialog.
                showPermissionNotGrantedDialog(action.second[0]) { _, _ ->
                    if (action.second.first() == Manifest.permission.BLUETOOTH_SCAN) {
                        val myAppSettings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // A "package" URI with this app's name makes the settings screen show this
                        // app's details page.
                        myAppSettings.data = Uri.fromParts("package", packageName, null)
                        startActivity(myAppSettings)
                    }
                }
            }
            else
                com.valberex.architecture.Utils.loge("performPermissionAction NEEDS_EXPLAIN_BEFORE_REQUEST size != 1")

        }
        PermissionAction.NO_ACTION_REQUIRED -> {
        }
    }
}

/**
 * The system permission dialog opens, and its per-permission results go to the callback the caller
 * registered with the launcher.
 */
private fun requestPermission(permission: Array<String>, requestPermissionLauncher: ActivityResultLauncher<Array<String>>) {
    requestPermissionLauncher.launch(permission)
}

// Organise permissions and user actions required for them
// No repetitions of permissions or actions
fun organiseActions(permissionActions: List<Pair<PermissionAction, String>>): MutableList<Pair<PermissionAction, Array<String>>> {

    // Used linked hash set, because we need an ordered collection without duplicates when returned
    val needsRequestPermissions = linkedSetOf<String>() // REQUEST_PERMISSION
    // Granted permissions are gathered here but do not appear in the returned list.
    val needsUserAction = linkedSetOf<String>() // NO_ACTION_REQUIRED

    // Only the first permission seen for each single-permission action is kept, because the
    // dialogs handle one permission at a time.
    var needsExplanationAndRequestActionPermission: String? = null // NEEDS_EXPLAIN_BEFORE_REQUEST
    var needsUserSettingChangePermission: String? = null // NEEDS_USER_SETTING_CHANGE

    permissionActions.forEach { permissionState ->
        when (permissionState.first) {
            PermissionAction.NEEDS_USER_SETTING_CHANGE -> {
                if (needsUserSettingChangePermission == null) {
                    needsUserSettingChangePermission = permissionState.second
                }
            }
            PermissionAction.REQUEST_PERMISSION -> {
                needsRequestPermissions.add(permissionState.second)
            }
            PermissionAction.NEEDS_EXPLAIN_BEFORE_REQUEST -> {
                if (needsExplanationAndRequestActionPermission == null) {
                    needsExplanationAndRequestActionPermission = permissionState.second
                }
            }
            PermissionAction.NO_ACTION_REQUIRED -> {
                needsUserAction.add(permissionState.second)
            }
        }
    }

    // The result holds at most two entries, with the request batch first. Example:
    // [(REQUEST_PERMISSION, coarse) twice, (NEEDS_USER_SETTING_CHANGE, X),
    // (NEEDS_USER_SETTING_CHANGE, Y)] becomes [(REQUEST_PERMISSION, [coarse]),
    // (NEEDS_USER_SETTING_CHANGE, [X])].
    val filtered = mutableListOf<Pair<PermissionAction,Array<String>>>()

    if (needsRequestPermissions.isNotEmpty())
        filtered.add(PermissionAction.REQUEST_PERMISSION to needsRequestPermissions.toTypedArray())

    if (needsUserSettingChangePermission != null)
        // The var is reassigned inside the forEach lambda, so Kotlin cannot smart-cast it and !!
        // is needed.
        filtered.add(PermissionAction.NEEDS_USER_SETTING_CHANGE to arrayOf(needsUserSettingChangePermission!!))


    return filtered
}

private fun Activity.getRequiredPermissionsFor(permissionTask: PermissionTask): List<String> = when (permissionTask) {
    LOCATION -> getRequiredPermissionsForLocation()
    BLUETOOTH -> getRequiredPermissionsForBluetooth()
}

private fun Activity.getRequiredPermissionsForLocation(): List<String> = listOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION
)

/**
 * Below API 31 (Android 12), Bluetooth scanning is covered by location permissions; from 31 on it
 * uses the BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime permissions.
 */
private fun Activity.getRequiredPermissionsForBluetooth(): List<String> = if (Build.VERSION.SDK_INT <
    Build.VERSION_CODES.S
)
    getRequiredBtPermissionsForAndroid11OrLower()
else
    getRequiredBtPermissionsForAndroid12OrHigher()

private fun Activity.getRequiredBtPermissionsForAndroid11OrLower(): List<String> = listOf(
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION
)

private fun Activity.getRequiredBtPermissionsForAndroid12OrHigher(): List<String> = listOf(
    Manifest.permission.BLUETOOTH_SCAN,
    Manifest.permission.BLUETOOTH_CONNECT
)

/**
 * The checks run in order. A granted permission wins first. When a rationale is pending
 * (canRequestPermission is false), the result is REQUEST_PERMISSION. Otherwise
 * ACCESS_BACKGROUND_LOCATION maps to NEEDS_USER_SETTING_CHANGE and anything else to
 * REQUEST_PERMISSION.
 */
private fun Activity.getActionForPermission(permission: String): PermissionAction = when {

    hasPermission(permission)       -> NO_ACTION_REQUIRED
    !canRequestPermission(permission) -> REQUEST_PERMISSION
    permission == Manifest.permission.ACCESS_BACKGROUND_LOCATION -> NEEDS_USER_SETTING_CHANGE
    else                            -> REQUEST_PERMISSION
}

/**
 * A SecurityException from the check counts as not granted.
 */
private fun Context.hasPermission(permission: String) = try {

    ActivityCompat.checkSelfPermission(
        this,
        permission
    ) == PackageManager.PERMISSION_GRANTED

} catch (e: SecurityException) {
    false
}

/**
 * Below API 23, permissions are granted at install, so this counts as requestable. From 23 on, it
 * is false once the system wants a rationale, which is typically after a previous denial.
 */
private fun Activity.canRequestPermission(permission: String) = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
        !shouldShowRequestPermissionRationale(permission)

private fun Activity.showExplanationsAndRequestPermission(permission: Array<String>, requestPermissionLauncher: ActivityResultLauncher<Array<String>>) {
    // Only the first permission picks the text; the request still launches the whole array.
    showDialog(getExplanationsDialogString(permission[0])) { _, _ -> // Only permission[0] used here
        requestPermissionLauncher.launch(permission)
    }
}

/**
 * The dialog cannot be cancelled, so it only closes through OK, which runs the listener.
 */
private fun Context.showDialog(@StringRes message: Int, listener: DialogInterface.OnClickListener) =

    AlertDialog.Builder(this)
        .setTitle(R.string.text_permission_heading)
        .setMessage(message)
        .setPositiveButton(R.string.btn_ok, listener)
        .setCancelable(false)
        .create()
        .show()

private fun Context.showPermissionNotGrantedDialog(permission: String, onClickListener: DialogInterface.OnClickListener) {
    showDialog(
        getPermissionNotGrantedDialogStrings(permission), onClickListener
    )
}

/**
 * The dialog shows the location text; for this permission, pressing OK runs only the caller's
 * listener.
 */
fun showLocationPermissionNotGrantedDialog(context: Context, onClickListener: DialogInterface.OnClickListener) {
    context.showPermissionNotGrantedDialog(Manifest.permission.ACCESS_FINE_LOCATION, onClickListener)
}

// TODO could extract string from manifest
@StringRes
private fun Context.getExplanationsDialogString(permission: String): Int = when (permission) {
    // Only fine and coarse location have a rationale text; any other permission throws
    // NotImplementedError.
    ACCESS_FINE_LOCATION,
    ACCESS_COARSE_LOCATION -> R.string.text_location_permission_rationale
    else                   -> throw NotImplementedError()
}

@StringRes
private fun Context.getPermissionNotGrantedDialogStrings(permission: String): Int =

    when (permission) {
        // Fine and coarse location share one text and BLUETOOTH_SCAN and BLUETOOTH_CONNECT share
        // another; any other permission throws NotImplementedError.
        Manifest.permission.ACCESS_FINE_LOCATION -> R.string.text_location_permission_explanation
        Manifest.permission.BLUETOOTH_CONNECT -> R.string.text_bluetooth_permission_explanation
        Manifest.permission.ACCESS_COARSE_LOCATION -> R.string.text_location_permission_explanation
        Manifest.permission.BLUETOOTH_SCAN -> R.string.text_bluetooth_permission_explanation
        else                             -> throw NotImplementedError()
    }
