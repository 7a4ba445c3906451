/*
 * Common ViewModel bound for BaseActivity and BaseFragment type parameters.
 */
package com.valberex.arch.presentation

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
