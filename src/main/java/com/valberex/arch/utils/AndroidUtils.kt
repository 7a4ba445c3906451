/*
 * Small Context and Fragment extensions: resolve a theme color attribute, build the
 * terms-and-privacy HTML sentence from string resources, and deliver a value that another
 * destination left in the current back-stack entry's SavedStateHandle. The result helper links two
 * lifecycles: the back-stack entry's lifecycle triggers delivery, and the fragment view's
 * lifecycle detaches that observer.
 */
package com.valberex.arch.utils

import android.content.Context
import androidx.core.content.res.getColorOrThrow
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.fragment.findNavController
import com.valberex.blix.R

fun Context.getColorByAttr(attr: Int): Int{
    // Resource id 0 makes the attribute resolve from the current theme only. getColorOrThrow
    // throws if the theme lacks it, and the finally block still recycles the array.
    val typedArray = obtainStyledAttributes(0, intArrayOf(attr))
    return try {
        typedArray.getColorOrThrow(0)
    } finally {
        typedArray.recycle()
    }
}

fun Context.getTermsConditionsHtmlString(): String {
    val termsAndConditionsSpan = "<a href=\"${getString(R.string.terms_and_conditions_url)}\">${getString(R.string.terms_terms_and_conditions)}</a>"
    val privacyPolicySpan = "<a href=\"${getString(R.string.privacy_policy_url)}\">${getString(R.string.terms_privacy_policy)}</a>"
    // terms_by_continuing must take two format arguments, with the terms link first and the
    // privacy link second.
    return "<html>${getString(R.string.terms_by_continuing, termsAndConditionsSpan, privacyPolicySpan)}</html>"
}

fun <T> Fragment.getNavigationResult(key: String, onResult: (T?) -> Unit) {
    val navBackStackEntry = findNavController().currentBackStackEntry
    if (navBackStackEntry != null) {
        // Create our observer and add it to the NavBackStackEntry's lifecycle
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME
                && navBackStackEntry.savedStateHandle.contains(key)) {
                // A stored null is never passed to onResult, but the key is still removed below.
                navBackStackEntry.savedStateHandle.get<T>(key)?.let { result ->
                    onResult(result)
                }
                // Then remove the result from the savedStateHandle
                // so it doesn't get called multiple times
                navBackStackEntry.savedStateHandle.remove<T>(key)
            }
        }
        navBackStackEntry.lifecycle.addObserver(observer)

        viewLifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Remove the observer when the parent is destroyed
                    navBackStackEntry.lifecycle.removeObserver(observer)
                }
            })
    }
}
