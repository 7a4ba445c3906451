/*
 * Holds the sign-up answers for an insurance flow in a BehaviorSubject, restoring them from stored
 * JSON on construction and recomputing the tariff cost whenever interval, price range or tariff
 * name changes. The cost is looked up in pricing packages, which are fetched with the user id and
 * API key when `getInsurancePackages` is subscribed to and no packages are held yet. Photo upload
 * and delete wait for the same id and key pair, call the insurance access, and record the result
 * in local storage. State changes go through `setInfoValue`, which mutates the current value and
 * re-emits it.
 */
package com.valberex.arch.repository

import android.content.Context
import android.graphics.Bitmap

import com.valberex.InsuranceDetailsStorageAccess
import com.valberex.arch.access.ApiKeyAccessImp
import com.valberex.arch.access.InsuranceAccessImp
import com.valberex.arch.access.UserAccessImp
import com.valberex.arch.data.InfoValue
import com.valberex.arch.data.Pricing
import com.valberex.arch.data.SignUpInfo
import com.valberex.arch.data.getDefaultInfoMap
import com.valberex.architecture.Utils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Predicate
import io.reactivex.subjects.BehaviorSubject

import java.util.EnumMap

import kotlin.math.roundToInt

class InsurancePreparationRepositoryImp(val context: Context) : InsuranceRepo {
    private val userAccess = UserAccessImp(context)
    private val apiKeyAccess = ApiKeyAccessImp(context)
    private val insuranceAccess = InsuranceAccessImp(context)

    /**
     * Only written by the tariff pipeline, from the parsed INTERVAL value.
     */
    val duration = BehaviorSubject.createDefault<Int>(12)
    /**
     * Read only when a tariff cost is computed, rounded to an Int key, so 1500.0 becomes "1500". A
     * change here alone does not trigger recomputation, because the pipeline reacts only to
     * signupInfo.
     */
    val bikePriceRance = BehaviorSubject.createDefault<Double>(1500.0)

    val signupInfo = BehaviorSubject.createDefault<SignUpInfo>(getDefaultInfoMap())
    private val packages = BehaviorSubject.create<ArrayList<Pricing>>()
    val disposables = CompositeDisposable()
    private var insuranceDetailStorageAccess = InsuranceDetailsStorageAccess()

    init {
        val storedInfo = getStoredInfo(context)
        // Stored values are laid over a fresh default map, so keys missing from storage keep their
        // defaults.
        if (storedInfo != null && storedInfo.isNotEmpty()) {
            signupInfo.onNext(mergeWithDefault(getDefaultInfoMap(), storedInfo))
        } else {
            signupInfo.onNext(getDefaultInfoMap())
        }

        disposables.add(
            signupInfo
                    .subscribe {
                        Utils.logd("KLTest INTERVAL :" + it.getValue(InfoValue.INTERVAL))
                    }
        )

        // The predicate object keeps the last passed interval, range and tariff, and lets an
        // emission through only if one of them differs. If all three are null on the first
        // emission, that emission is dropped.
        disposables.add(
            signupInfo
                    .filter(object : Predicate<SignUpInfo> {
                        var oldInterval: String? = null
                        var oldRange: String? = null
                        var oldTariff: String? = null

                        override fun test(it: SignUpInfo): Boolean =
                                if (it.getValue(InfoValue.INTERVAL) == oldInterval
                                        && it.getValue(InfoValue.PRICE_RANGE) == oldRange
                                        && it.getValue(InfoValue.TARIFF_NAME) == oldTariff) {
                                    false
                                } else {
                                    oldInterval = it.getValue(InfoValue.INTERVAL)
                                    oldRange = it.getValue(InfoValue.PRICE_RANGE)
                                    oldTariff = it.getValue(InfoValue.TARIFF_NAME)
                                    true
                                }
                    })
                    .map {
                        // INTERVAL must parse as an Int. Otherwise this throws, the error reaches
                        // `retry`, and the chain resubscribes. The same predicate instance is kept
                        // across the retry, so the replayed, unchanged value is filtered out.
                        duration.onNext(it.getValue(InfoValue.INTERVAL)!!.toIntOrNull()!!)
                        it
                    }
                    .flatMap { signupInfo ->
                        getInsurancePackages()
                                .map { Pair(signupInfo, it) }

                    }
                    //get the corresponding value in the pricing table
                    .map { searchedPair ->
                        searchedPair.second.forEach {
                            // The first package whose name matches the tariff is looked up as
                            // table[interval][range]. For example, interval "12" and a price of
                            // 1500.0 read table["12"]["1500"]. A missing key throws inside the
                            // try, is logged, and the loop moves on.
                            if (it.name.equals(searchedPair.first.getValue(InfoValue.TARIFF_NAME))) {
                                val interval = searchedPair.first.getValue(InfoValue.INTERVAL)!!
                                val range = bikePriceRance.value!!.roundToInt().toString()
                                try {
                                    return@map it.table!!
                                            .get(interval)!!
                                            .get(range)!!
                                } catch (e: Exception) {
                                    Utils.loge("error getting value : " + e)
                                    e.printStackTrace()
                                }
                            }
                        }
                        // -1.0 is used when no matching package yields a value, and it is stored
                        // as the string "-1.0".
                        return@map -1.0
                    }.doOnError {
                        // The stored tariff cost is left as it is and later changes are still handled.
                        Utils.loge("error computing tariff cost : " + it)
                    }.retry()
                    //Set it as tariff cost
                    .subscribe {
                        // This re-emits signupInfo back into this chain, but TARIFF_COST is not
                        // one of the filtered keys, so the filter stops it and no loop forms.
                        setInfoValue(InfoValue.TARIFF_COST, it.toString())

                    })

    }

    /**
     * The same SignUpInfo instance is changed in place and then pushed again, so every subscriber
     * receives the mutated object. The `!!` holds because the subject is created with a default
     * value.
     */
    fun setInfoValue(key: InfoValue, value: String?) {
        signupInfo.value!!.setValue(key, value)
        signupInfo.onNext(signupInfo.value!!)
    }

    //fills the default info with the stored values
    private fun mergeWithDefault(base: SignUpInfo, storedValue: SignUpInfo): SignUpInfo {
        // Every stored entry, including null values, overwrites the matching key in `base`, which
        // is changed and returned.
        storedValue.info.forEach {
            base.setValue(it.key, it.value)
        }
        return base
    }

    fun getInsurancePackages(): Observable<ArrayList<Pricing>> = packages
            .doOnSubscribe {
                // The fetch starts only while `packages` has no value. Its result, or its error,
                // is pushed into the subject, and after an error the subject terminates.
                if (!packages.hasValue()) {
                    disposables.add(
                            Observable.combineLatest(userAccess.getUserId(), apiKeyAccess.getApiKey(),
                                    BiFunction { u: Long, p: String -> Pair(u, p) })
                                    .flatMap { insuranceAccess.getPricing(it.first, it.second) }
                                    .subscribe({
                                        packages.onNext(it)
                                    }, {
                                        packages.onError(it)
                                    }))
                }
            }

    fun getIntervals(): Array<Int> {
        return insuranceAccess.getIntervals();

    }

    fun getPriceRanges(): ArrayList<Double> {
        return insuranceAccess.getPriceRanges();
    }

    override fun getPhotoUrl(context: Context): Observable<ArrayList<String?>> {
        return insuranceDetailStorageAccess.getPhotoUrl(context)
    }

    fun getSignupInfoValue(): SignUpInfo? = signupInfo.value

    override fun getAllImageIds(context: Context): Observable<ArrayList<Long>> = insuranceDetailStorageAccess.getAllImageIds(context)

    /**
     * Each value the upload emits is stored under `index` and then mapped to true.
     */
    override fun addPhoto(resultBitmap: Bitmap, index: Int) =
            uploadPhoto(resultBitmap).map {
                insuranceDetailStorageAccess.storePhoto(it, index, context)
            }
                    .map { true }

    /**
     * Returns false without calling the network when no photo id is stored for this slot.
     */
    override fun deleteImage(index: Int): Observable<Boolean> {
        val photoId = insuranceDetailStorageAccess.getPhotoId(index, context)
        if (photoId == null) {
            Utils.loge("Can not delete, no stored id found")
            return Observable.just(false)
        }

        return deletePhoto(photoId)
                .map {
                    // The local slot is cleared for every delete result, and the result is passed
                    // through unchanged.
                    insuranceDetailStorageAccess.clearStoredPhoto(index, context)
                    it
                }
    }

    private fun uploadPhoto(resultBitmap: Bitmap) =
            Observable.combineLatest(userAccess.getUserId(), apiKeyAccess.getApiKey(),
                    BiFunction { u: Long, p: String -> Pair(u, p) })
                    .flatMap {
                        insuranceAccess.uploadPhoto(it.first, it.second, Utils.bitmapToBase64(resultBitmap))
                    }

    /**
     * The delete call is made only after both the user id and the API key have emitted.
     */
    private fun deletePhoto(photoId: Long): Observable<Boolean> {
        return Observable.combineLatest(userAccess.getUserId(), apiKeyAccess.getApiKey(),
                BiFunction { u: Long, p: String -> Pair(u, p) })
                .flatMap {
                    insuranceAccess.deletePhoto(photoId)
                }
    }

    fun saveInfo(data: SignUpInfo, context: Context) {
        // Only the `info` map is serialized, and `saveInfo` reads it back through `getStoredInfo`.
        val json = GsonBuilder().create().toJson(data.info)
        insuranceDetailStorageAccess.saveInfoJson(json, context)
    }

    private fun getStoredInfo(context: Context): SignUpInfo? {
        val storedJson = insuranceDetailStorageAccess.loadInfoJson(context)
        val type = object : TypeToken<EnumMap<InfoValue, String>>() {}.type
        // A parse failure is logged and treated like missing data, so the constructor falls back
        // to defaults.
        val map = try {
            convertToInfo(Gson().fromJson(storedJson, type))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (map == null || map.isEmpty()) {
            return null
        }
        return SignUpInfo(map)
    }

    private fun convertToInfo(input: Map<InfoValue, String>?): EnumMap<InfoValue, String?> {
        // Copies into an EnumMap that allows null values. A null input gives an empty map.
        val map = EnumMap<InfoValue, String?>(InfoValue::class.java)
        input?.forEach {
            map.put(it.key, it.value)
        }
        return map
    }

    fun clearInfo(context: Context) {
        // `getStoredInfo` returns null for any content that does not parse to a non-empty map, so
        // the next repository built starts from defaults.
        insuranceDetailStorageAccess.saveInfoJson("", context)
    }

}
