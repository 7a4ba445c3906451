/*
 * Abstract Room database whose generated implementation supplies the DeviceDoaAccess accessor.
 */
package com.valberex.arch.repository

import androidx.room.RoomDatabase
import com.valberex.arch.access.DeviceDoaAccess

abstract class DeviceLocalDatabase : RoomDatabase() {
    public abstract fun doaAccess(): DeviceDoaAccess

}
