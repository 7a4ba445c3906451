/*
 * Helpers reach the application component through the application context and hand its
 * ViewModelFactory to ViewModelProvider. As a result, ViewModels come from the Dagger map and are
 * stored per fragment or activity.
 */
package com.valberex.arch.dagger

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.valberex.architecture.ValberexApplication

/**
 * Throws ClassCastException unless the application object is a ValberexApplication.
 */
val Context.applicationComponent: ApplicationComponent
    get() = ((applicationContext as ValberexApplication)).appComponent

/**
 * Delegates to getViewModelByFragment, so the ViewModel is kept in this fragment's store and
 * survives its configuration changes.
 */
fun <T : ViewModel> Fragment.getViewModel(type: Class<T>): T {
    return getViewModelByFragment(type, this)
}

/**
 * Takes the same path as getViewModelByActivity, with the cast written inline instead of using the
 * applicationComponent extension.
 */
fun <T : ViewModel> AppCompatActivity.getViewModel(type: Class<T>): T {
    return ((applicationContext as ValberexApplication)).appComponent
        .viewModelFactory()
        .let { factory -> ViewModelProvider(this, factory).get(type) }
}

/**
 * requireContext throws IllegalStateException when the fragment is not attached, so call this only
 * after attachment.
 */
fun <T : ViewModel> getViewModelByFragment(
    type: Class<T>,
    fragment: Fragment,
): T {
    return fragment
        .requireContext()
        .applicationComponent
        .viewModelFactory()
        .let { ViewModelProvider(fragment, it).get(type) }
}

/**
 * The activity is both the context source and the ViewModel owner, so fragments using it share one
 * instance.
 */
fun <T : ViewModel> getViewModelByActivity(
    type: Class<T>,
    activity: AppCompatActivity,
): T {
    return activity.applicationComponent
        .viewModelFactory()
        .let { ViewModelProvider(activity, it).get(type) }
}
