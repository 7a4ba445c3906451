package com.valberex.arch.fragment.newmap

/**
 * This action notifies that the module
 * related with location is not installed
 */
object NotifyLocationModuleNotInstalled : NewMapViewAction()
