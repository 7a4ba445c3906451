/*
 * Map key annotation in which the ViewModel class it names becomes that entry's key in Dagger's
 * ViewModel provider map.
 */
package com.valberex.arch.dagger

import androidx.lifecycle.ViewModel

import dagger.MapKey

import kotlin.reflect.KClass

@MapKey
@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER,
)
annotation class ViewModelKey(val value: KClass<out ViewModel>)
