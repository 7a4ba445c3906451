/*
 * Decides when to show a one-button data-usage dialog, keeping the next due time in default
 * SharedPreferences as epoch seconds. The first check only schedules the dialog five days ahead.
 * Once a later check finds that the due time has been reached, the next due time is pushed a year
 * ahead and the dialog is shown.
 */
package com.valberex.architecture.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;

class DataNotificationHelper {
    private static final String NEXT_NOTIFICATION_DATE_KEY = "DataNotificationHelper.NEXT_NOTIFICATION_DATE_KEY";
    /**
     * 365 days is 31,536,000 seconds, which fits in an int; it is widened to long when added to
     * the current time.
     */
    private static final int SHOW_NOTIFICATION_INTERVAL = 365 * 24 * 60 * 60; //Second
    private static final int SHOW_INITIAL_NOTIFICATION_INTERVAL = 5 * 24 * 60 * 60; //Second

    void showDataNotificationIfRequired(Activity activity) {
        if (needShowNotification(activity)) {
            showNotificationAndSetUpdateDate(activity);
        }
    }

    private void showNotificationAndSetUpdateDate(Activity activity) {
        // The next date is stored before the dialog opens, so another call right after this one
        // will not show it again.
        setUpdateDate(activity, getCurrentDate() + SHOW_NOTIFICATION_INTERVAL);
        showNotification(activity);
    }

    private void showNotification(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.data_usage_notification).setPositiveButton(R.string.btn_ok, null)
                .show();
    }

    private boolean needShowNotification(Activity activity) {
        final long lastNotificationTime = getNextUpdateDate(activity);

        final long currentTime = getCurrentDate();
        // -1 is the default when nothing is stored. Example: a first check at 1000 s stores 433000
        // and returns false, and a check at 433000 s or later returns true.
        if (lastNotificationTime == -1) {
            setUpdateDate(activity, getCurrentDate() + SHOW_INITIAL_NOTIFICATION_INTERVAL);
        } else if (currentTime >= lastNotificationTime) {
            Utils.logd("needShowNotification: true");
            return true;
        }
        Utils.logd("needShowNotification: false");
        return false;
    }

    private long getCurrentDate() {
        Utils.logd("Current date is__ " + System.currentTimeMillis() / 1000);
        return System.currentTimeMillis() / 1000;
    }

    private long getNextUpdateDate(Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Utils.logd("Getting next date " + sp.getLong(NEXT_NOTIFICATION_DATE_KEY, -1));
        return sp.getLong(NEXT_NOTIFICATION_DATE_KEY, -1);
    }

    private void setUpdateDate(Context context, long currentTime) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Utils.logd("Setting next date " + currentTime);

        sp.edit().putLong(NEXT_NOTIFICATION_DATE_KEY, currentTime).apply();
    }
}
