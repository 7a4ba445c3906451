/*
 * Exposes data collection and upload for one device address by handing both to an injected
 * DataToCloudRepository. Each batch of per-packet results is reduced to a single success flag.
 */
package com.valberex.bluetooth.library.internal.interactor

import com.valberex.bluetooth.library.internal.repository.DataToCloudRepository
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject

class DataToCloudInteractor : BaseInteractor(), Injectable<AppComponent> {

    @JvmField
    @Inject
    var dataToCloudRepository: DataToCloudRepository? = null

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    /**
     * Each emitted list becomes one Boolean; a null address throws NullPointerException before the
     * repository is called.
     */
    fun startCollectingData(address: String?, packetSize: Int): Observable<Boolean> =
            dataToCloudRepository!!.startCollectingData(address!!, packetSize).map { allTrue(it) }

    /**
     * Returns from allTrue on the first false, so [true, false, true] gives false, and an empty
     * list gives true.
     */
    private fun allTrue(booleans: List<Boolean>) = booleans.fold(true) { acc, bool ->
        if (!bool) return false
        acc
    }

    fun upload(address: String?): Completable =
            dataToCloudRepository!!.upload(address!!)

    override fun dispose() {
        dataToCloudRepository?.dispose()
    }
}
