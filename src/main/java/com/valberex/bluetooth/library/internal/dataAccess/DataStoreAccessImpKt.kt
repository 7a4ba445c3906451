/*
 * Holds the Room database file name used by DataStoreAccessImp.
 */
package com.valberex.bluetooth.library.internal.dataAccess

const val PROPERTIES_DATABASE_NAME = "properties_cache_db"
