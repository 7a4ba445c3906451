/*
 * Holds the four required navigation arguments for the gender step and converts them to and from a
 * Bundle or a SavedStateHandle. Each direction uses the same key names, so each reader finds what
 * the matching writer stored. Both readers throw IllegalArgumentException when a key is absent or
 * holds null, so an instance always has every field filled.
 */
package com.valberex.arch.fragment.signup.form

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * All four values are non-null; birthDate is a primitive long.
 */
data class SignUpFormFragmentGenderArgs(
    val serial: String,
    val email: String,
    val password: String,
    val birthDate: Long
) : NavArgs {
    /**
     * Keys here must stay identical to those read in fromBundle.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("serial", this.serial)
        result.putString("email", this.email)
        result.putString("password", this.password)
        result.putLong("birthDate", this.birthDate)
        return result
    }

    /**
     * Stores boxed values under the same keys that fromSavedStateHandle reads back.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("serial", this.serial)
        result.set("email", this.email)
        result.set("password", this.password)
        result.set("birthDate", this.birthDate)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SignUpFormFragmentGenderArgs {
            // Sets the class loader on the bundle before any value is read from it.
            bundle.classLoader = SignUpFormFragmentGenderArgs::class.java.classLoader
            val __serial : String?
            if (bundle.containsKey("serial")) {
                __serial = bundle.getString("serial")
                if (__serial == null) {
                    throw IllegalArgumentException("Argument \"serial\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"serial\" is missing and does not have an android:defaultValue")
            }
            val __email : String?
            if (bundle.containsKey("email")) {
                __email = bundle.getString("email")
                if (__email == null) {
                    throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
            }
            val __password : String?
            if (bundle.containsKey("password")) {
                __password = bundle.getString("password")
                if (__password == null) {
                    throw IllegalArgumentException("Argument \"password\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"password\" is missing and does not have an android:defaultValue")
            }
            val __birthDate : Long
            if (bundle.containsKey("birthDate")) {
                // getLong returns a primitive, so unlike the string fields there is no null case
                // to reject.
                __birthDate = bundle.getLong("birthDate")
            } else {
                throw IllegalArgumentException("Required argument \"birthDate\" is missing and does not have an android:defaultValue")
            }
            // Every branch that leaves a local null has thrown, so all three strings are
            // smart-cast to non-null here.
            return SignUpFormFragmentGenderArgs(__serial, __email, __password, __birthDate)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SignUpFormFragmentGenderArgs {
            val __serial : String?
            if (savedStateHandle.contains("serial")) {
                __serial = savedStateHandle["serial"]
                if (__serial == null) {
                    throw IllegalArgumentException("Argument \"serial\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"serial\" is missing and does not have an android:defaultValue")
            }
            val __email : String?
            if (savedStateHandle.contains("email")) {
                __email = savedStateHandle["email"]
                if (__email == null) {
                    throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
            }
            val __password : String?
            if (savedStateHandle.contains("password")) {
                __password = savedStateHandle["password"]
                if (__password == null) {
                    throw IllegalArgumentException("Argument \"password\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"password\" is missing and does not have an android:defaultValue")
            }
            val __birthDate : Long?
            if (savedStateHandle.contains("birthDate")) {
                // The declared Long? type decides what type this generic lookup returns.
                __birthDate = savedStateHandle["birthDate"]
                if (__birthDate == null) {
                    // A stored null for birthDate is rejected because the field is a primitive
                    // long.
                    throw IllegalArgumentException("Argument \"birthDate\" of type long does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"birthDate\" is missing and does not have an android:defaultValue")
            }
            // Reached only when all four locals are non-null, so they pass to the constructor
            // without casts.
            return SignUpFormFragmentGenderArgs(__serial, __email, __password, __birthDate)
        }
    }
}
