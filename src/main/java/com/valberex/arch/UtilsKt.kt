/*
 * Top-level helpers for formatting dates, splitting "MM/YYYY" strings, counting days in a month,
 * showing toasts and Material dialogs, reading the app label, restarting the app, and making a
 * no-op RxJava Consumer. The functions share no state and can be called in any order.
 */
@file:JvmName("UtilsKt")

package com.valberex.arch

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.ContextThemeWrapper
import android.widget.Toast
import androidx.annotation.StringRes
import com.valberex.arch.activity.NavigationActivity
import com.valberex.blix.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.system.exitProcess

fun getCurrentIsoDateString(): String {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return dateFormat.format(Date())
}

/**
 * @return Current date as number of seconds since 1st of January 1970
 */
fun getCurrentEpocDate() = Date().time / 1000

fun getCurrentDotDateString(): String {
    val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
    return dateFormat.format(Date())
}

/**
 * Splits on "/", so "03/2024" gives "03"; a value without "/" comes back whole.
 */
fun monthFromMMYYYY(value: String?): String? {
    if (value == null) return value
    return value.split("/")[0]
}

/**
 * "03/2024" gives "2024"; a value without "/" has no second part, so indexing [1] throws
 * IndexOutOfBoundsException.
 */
fun yearFromMMYYYY(value: String?): String? {
    if (value == null) return value
    return value.split("/")[1]
}

/**
 * Calendar months start at 0, so m = 1 and y = 2024 give February, which returns 29. The day is
 * set to 1 first so that a current day of 31 cannot roll a shorter month over into the next one.
 */
fun maxDaysInMonth(m: Int, y: Int): Int {
    val cal = Calendar.getInstance()
    cal.set(Calendar.DAY_OF_MONTH, 1)
    cal.set(Calendar.YEAR, y)
    cal.set(Calendar.MONTH, m)
    return cal.getActualMaximum(Calendar.DAY_OF_MONTH)
}

/**
 * Nothing is padded: ("5", "3", "2024") gives "2024-3-5".
 */
fun toIsoDate(day: String, month: String, year: String) = year + "-" + month + "-" + day

fun notifyLong(context: Context, @StringRes resId: Int) = Toast.makeText(context, resId, Toast.LENGTH_LONG).show()

fun showCMDialog(
    context: Context,
    @StringRes positiveButtonText: Int,
    @StringRes negativeButtonText: Int?,
    bodyMessage: String,
    positiveAction: DialogInterface.OnClickListener?
) {

    // The theme wrapper applies AppThemeMaterial to the dialog whatever the caller's own theme is.
    val dialogThemedContext = ContextThemeWrapper(context, R.style.AppThemeMaterial)

    val builder = MaterialAlertDialogBuilder(dialogThemedContext)
        .setPositiveButton(positiveButtonText, positiveAction)
        .setMessage(bodyMessage)

    // A null text means no negative button; when there is one, it has no listener and simply
    // closes the dialog.
    if (negativeButtonText != null)
        builder.setNegativeButton(negativeButtonText, null)

    val dialog = builder.create()

    // The button colours are set in the show listener because AlertDialog buttons only exist once
    // the dialog is shown.
    dialog.setOnShowListener {

        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(Color.BLACK)

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
            .setTextColor(Color.BLACK)

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(Color.BLACK)
    }

    dialog.show()
}

/**
 * An alarm starts NavigationActivity 100 ms from now; because the AlarmManager holds the
 * PendingIntent, it still fires after exitProcess ends this process.
 */
fun triggerRebirth(context: Context) {

    val alarmMgr: AlarmManager

    val intent = Intent(context, NavigationActivity::class.java)

    // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code -1 for the same
    // intent.
    val pendingIntent = PendingIntent.getActivity(
        context, -1, intent,
        PendingIntent.FLAG_CANCEL_CURRENT
    )

    alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    alarmMgr.set(
        AlarmManager.RTC, System.currentTimeMillis() + 100,
        pendingIntent
    )

    exitProcess(0)
}

fun getApplicationName(context: Context): String? {

    val applicationName: String?

    val applicationInfo: ApplicationInfo
    val packageManager: PackageManager = context.applicationContext.packageManager

    // A NameNotFoundException for this package makes the function return null.
    applicationName = try {
        applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
        packageManager.getApplicationLabel(applicationInfo) as String
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    return applicationName
}

/**
 * A Consumer that ignores every value, for RxJava calls that require one.
 */
fun <T> getDummyConsumer(): Consumer<T> = Consumer { }
