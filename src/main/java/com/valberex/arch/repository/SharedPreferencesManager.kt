package com.valberex.arch.repository

import android.content.Context
import android.content.SharedPreferences
import com.valberex.arch.prefName

/**
 * The app's own preferences file (prefName), where the referral key is kept. The context is
 * set by SharedPreferencesManager_ before afterInject().
 */
open class SharedPreferencesManager {

    protected lateinit var context: Context

    lateinit var sharedPreferences: SharedPreferences
        private set

    protected open fun afterInject() {
        sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
    }
}
