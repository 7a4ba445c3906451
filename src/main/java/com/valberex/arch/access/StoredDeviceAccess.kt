/*
 * Keeps a Room cache of devices and their values. setUp must run before any other method, since
 * every other method dereferences database with !!. Writes run on the io scheduler, and their
 * subscriptions are added to the inherited disposables. Reads hand back Observables that stop
 * after their first result.
 */
package com.valberex.arch.access

import android.content.Context
import androidx.room.Room
import com.valberex.arch.data.Device
import com.valberex.arch.data.DeviceValue
import com.valberex.arch.repository.BaseAccess
import com.valberex.arch.repository.DeviceLocalDatabase
import com.valberex.architecture.Utils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class StoredDeviceAccess : BaseAccess() {

    private var database: DeviceLocalDatabase? = null

    /**
     * Clears the table, then inserts each device, in that order, in one io() task held in
     * disposables.
     */
    fun store(d: ArrayList<Device>) {
        disposables.add(Completable.fromAction {
            deleteAll()
            for (device in d) {
                saveToDb(device)
            }
        }.subscribeOn(Schedulers.io()).subscribe())
    }


    private fun saveToDb(device: Device) {
        Utils.logd("Saving trip to DB > $device")
        database!!.doaAccess().insertDevice(device)
    }

    private fun deleteAll() {
        database!!.doaAccess().deleteAllDevices()
    }

    fun getCachedValues(): Observable<List<DeviceValue>> {
        // take(1) emits only the first list of values and then completes, so callers get one
        // snapshot rather than later updates.
        return database!!.doaAccess().fetchAllDevicesValues().take(1)
    }

    fun setUp(context: Context) {
        // If the schema version changes and no migration exists, fallbackToDestructiveMigration
        // drops and recreates the tables, discarding the cached rows.
        database = Room.databaseBuilder(context, DeviceLocalDatabase::class.java, DB_NAME).fallbackToDestructiveMigration().build()
    }

    fun getAllDevices(): Observable<ArrayList<Device>> {
        // Copies the emitted List into a new ArrayList to fit the declared return type.
        return database!!.doaAccess().fetchAllDevices().map { result ->
            val trips = ArrayList<Device>()
            trips.addAll(result)
            trips
        }.take(1)
    }

    fun deleteDeviceValue(deviceId: String) {
        disposables.add(Completable.fromAction { database!!.doaAccess().deleteDevicesValue(deviceId) }.subscribeOn(Schedulers.io()).subscribe())
    }

    fun storeCacheValues(value: HashMap<String, DeviceValue>) {
        disposables.add(Observable.just(value)
            .flatMapIterable { it -> it.entries }
            .observeOn(Schedulers.io()).subscribe {
                database!!.doaAccess().insertDeviceValue(it.value)
            })
    }

    companion object {

        private const val DB_NAME = "device_database"
    }

}
