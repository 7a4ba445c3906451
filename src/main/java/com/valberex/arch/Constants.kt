/*
 * Holds compile-time flags, the shared preferences file name and a key, and string names for a
 * lock characteristic and its states.
 */
package com.valberex.arch

const val simulateNavigation: Boolean = false

/**
 * While false, CoViewModel.enableLogging returns without doing anything.
 */
const val showViewModelLogs: Boolean = false

const val prefName = "shared_preferences"

const val prefReferralKeyKey = "referral_key"

const val BLE_SDK_KEY_LOCK_CHARACTERISTIC = "lock_state"
const val BLE_SDK_KEY_LOCK_STATE_UNLOCKED = "unlocked"
const val BLE_SDK_KEY_LOCK_STATE_LOCKED = "locked"
