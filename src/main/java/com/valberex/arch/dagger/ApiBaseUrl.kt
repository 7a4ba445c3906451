/*
 * Qualifier that tells Dagger which String binding is the Retrofit base URL.
 */
package com.valberex.arch.dagger

import javax.inject.Qualifier

import kotlin.annotation.MustBeDocumented

@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiBaseUrl
