/*
 * Connects the insurance screens to two repositories, one holding preparation state before a
 * policy exists and one holding issued policies. Photo and document calls first ask hasPolicy,
 * then go to the policy repository when it answers true and to the preparation repository
 * otherwise. Package prices combine the loaded tariff tables with the current duration and bike
 * price range, so setInsuranceDuration and setPriceRange push new price lists to subscribers. Each
 * of three image slots has a progress subject that is set true when an upload or delete starts and
 * false on its result or error.
 */
package com.valberex.arch.interactor

import android.content.Context
import android.graphics.Bitmap
import com.valberex.arch.data.InfoValue
import com.valberex.arch.data.InsurancePolicy
import com.valberex.arch.data.Pricing
import com.valberex.arch.data.PricingForCustomer
import com.valberex.arch.data.SignUpInfo
import com.valberex.arch.data.TariffType
import com.valberex.arch.data.toTariffType
import com.valberex.arch.getNewestPolicy
import com.valberex.arch.presentation.insurance.InsuranceViewModel.InsuranceError
import com.valberex.arch.repository.InsurancePolicyRepositoryImp
import com.valberex.arch.repository.InsurancePreparationRepositoryImp
import com.valberex.architecture.Utils
import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

open class InsuranceInteractorImp(val context: Context) : InsuranceInteractor {

    private val insurancePreparationRepository = InsurancePreparationRepositoryImp(context)
    private val insurancePolicyRepository = InsurancePolicyRepositoryImp(context)
    private val visibleErrors = PublishSubject.create<InsuranceError>()
    /**
     * One subject per image slot, indexed 0 to 2; any other index passed to uploadImage or
     * deleteImage throws before the request starts.
     */
    private val imageWaiting = arrayListOf(PublishSubject.create<Boolean>(), PublishSubject.create(), PublishSubject.create())

    fun createPolicy(signUpInfo: SignUpInfo): Observable<InsurancePolicy> {
        // Only the first id list is used, so later changes to the stored images do not create more
        // policies; null entries are dropped before the list goes to the repository.
        return getAllDocumentIds()
                .take(1)
                .map {
                    val ids = ArrayList<Long>()
                    for (id in it) {
                        if (id != null) {
                            ids.add(id)
                        }
                    }
                    ids
                }
                .flatMap {
                    insurancePolicyRepository.createPolicy(signUpInfo, it)
                }
    }

    fun getPaymentTypes(): Observable<Array<Pair<String, Int?>>> {
        return Observable.just(getPaymentTypesAsString(context))
    }

    fun setInsuranceDuration(duration: Int) {
        insurancePreparationRepository.duration.onNext(duration)
    }

    fun setPriceRange(range: Double) {
        insurancePreparationRepository.bikePriceRance.onNext(range)
    }

    fun getInsurancePolicy(): Observable<ArrayList<InsurancePolicy>> {
        return insurancePolicyRepository.getInsurancePolicy().map {
            if (it.isNotEmpty()) {
                // Callers get at most one policy: the one getNewestPolicy picks, or the empty list
                // unchanged.
                arrayListOf(getNewestPolicy(it))
            } else {
                it
            }
        }
    }

    fun getInsurancePackagesForRangeAndDuration(): Observable<ArrayList<PricingForCustomer>> {
        // combineLatest emits nothing until packages, duration and price range have each emitted
        // once, then rebuilds the whole list whenever any of them changes.
        return Observable.combineLatest(
                insurancePreparationRepository.getInsurancePackages().map { sortPackages(it) },
                insurancePreparationRepository.duration,
                insurancePreparationRepository.bikePriceRance,
                Function3 { t1, t2, t3 ->
                    val list = ArrayList<PricingForCustomer>()
                    for (prices in t1) {
                        list.add(toPricingForCustomer(prices, t2, t3))
                    }
                    list
                }
        )
                .doOnError { Utils.loge("getInsurancePackagesForRangeAndDuration : " + it) }
    }

    /**
     * Orders packages by the declaration order of TariffType; a package whose name maps to none of
     * its values is left out, and packages with the same tariff keep their input order.
     */
    private fun sortPackages(prices: ArrayList<Pricing>): ArrayList<Pricing> {
        val sortedList = ArrayList<Pricing>()
        for (tariff in TariffType.values()) {
            for (price in prices) {
                if (tariff == price.name.toTariffType()) {
                    sortedList.add(price)
                }
            }
        }
        return sortedList
    }

    fun getIntervals(): Observable<Array<Int>> {
        return Observable.just(insurancePreparationRepository.getIntervals())
    }

    /**
     * Each entry carries the price for the chosen duration plus reference prices for 12 and 1, all
     * at the same price range; a null name throws here.
     */
    private fun toPricingForCustomer(pricing: Pricing, duration: Int, bikePriceRance: Double): PricingForCustomer {
        return PricingForCustomer(
                pricing.name!!.toTariffType(),
                pricing.name!!,
                getPrice(pricing.table, duration, bikePriceRance),
                getPrice(pricing.table, 12, bikePriceRance),
                getPrice(pricing.table, 1, bikePriceRance),
                duration)
    }

    private fun getPrice(table: HashMap<String, HashMap<String, Double>>?, duration: Int, bikePriceRance: Double): Double {
        // Looks up the duration key, then the range truncated to a whole number, so duration 6 and
        // range 1500.9 read table["6"]["1500"]; a missing table or key is logged and priced 0.0
        // rather than failing the stream.
        val price = table?.get(duration.toString())?.get(bikePriceRance.toInt().toString())
        if (price == null) {
            Utils.loge("getPrice failed to get price. duration : " + duration + " range : " + bikePriceRance)
            return 0.0
        }
        return price
    }

    fun getBikePriceRange(): Observable<Double> = insurancePreparationRepository.bikePriceRance

    fun getPriceRanges(): Observable<ArrayList<Double>> {
        return Observable.just(insurancePreparationRepository.getPriceRanges())
    }

    fun getPriceRangeValues() = insurancePreparationRepository.getPriceRanges()

    fun hasPolicy(): Observable<Boolean> {
        return getInsurancePolicy().map {
            // Utils.forceInsuranceNoPolicy can make this false even when a policy is stored, which
            // also sends image and document calls to the preparation repository.
            !it.isEmpty() && !Utils.forceInsuranceNoPolicy()
        }
    }

    private fun getAllDocumentIds(): Observable<ArrayList<Long>> {
        // Without take(1), each hasPolicy emission subscribes to another repository stream, and
        // flatMap keeps the earlier ones running alongside it.
        return hasPolicy().flatMap {
            if (it) {
                insurancePolicyRepository.getAllImageIds(context)
            } else {
                insurancePreparationRepository.getAllImageIds(context)
            }
        }
    }

    fun deleteImage(index: Int): Observable<Boolean> {
        // Progress is shown before the repository is chosen and hidden on each result or error.
        imageWaiting[index].onNext(true)
        // take(1) fixes the repository choice for this request, so a later hasPolicy emission does
        // not start a second delete.
        return hasPolicy().take(1).flatMap {
            if (it) {
                insurancePolicyRepository.deleteImage(index)
            } else {
                insurancePreparationRepository.deleteImage(index)
            }
        }.doOnNext { imageWaiting[index].onNext(false) }
                .doOnError { imageWaiting[index].onNext(false) }
    }

    fun getPhotoUrl(context: Context): Observable<ArrayList<String?>> {
        // Routed like getAllDocumentIds, with the same effect of repeated hasPolicy emissions.
        return hasPolicy().flatMap {
            if (it) {
                insurancePolicyRepository.getPhotoUrl(context)
            } else {
                insurancePreparationRepository.getPhotoUrl(context)
            }
        }
    }

    fun uploadImage(resultBitmap: Bitmap, index: Int): Observable<Boolean> {
        imageWaiting[index].onNext(true)
        return hasPolicy().take(1)
                .flatMap {
                    if (it) {
                        // The policy repository's result is mapped to true so both branches emit
                        // Boolean; its failures still reach doOnError and clear the progress flag.
                        insurancePolicyRepository
                                .addPhoto(resultBitmap, index)
                                .map {
                                    true
                                }
                    } else {
                        insurancePreparationRepository.addPhoto(resultBitmap, index)
                    }
                }.doOnNext { imageWaiting[index].onNext(false) }
                .doOnError { imageWaiting[index].onNext(false) }
    }

    /**
     * The cast gives callers the subject typed only as an Observable, for watching progress rather
     * than pushing values.
     */
    fun showProgressImage1() = imageWaiting[0] as Observable<Boolean>

    fun showProgressImage2() = imageWaiting[1] as Observable<Boolean>

    fun showProgressImage3() = imageWaiting[2] as Observable<Boolean>

    fun getVisibleError() = visibleErrors as Observable<InsuranceError>

    fun saveUserData(value: SignUpInfo?, context: Context) {
        // A null value saves nothing; only the result of removeTransientData, when non-null, is
        // stored.
        value?.removeTransientData()?.let { insurancePreparationRepository.saveInfo(it, context) }
    }

    fun clearUserData(context: Context) {
        insurancePreparationRepository.clearInfo(context)
    }

    fun getInsurancePolicyNumber(): String? {
        return insurancePolicyRepository.getInsuranceNumber()
    }

    fun getBikePriceRance() = insurancePreparationRepository.bikePriceRance

    fun getDuration() = insurancePreparationRepository.duration

    fun setInfoValue(key: InfoValue, value: String?) {
        insurancePreparationRepository.setInfoValue(key, value)
    }

    fun getSignupInfoValue() = insurancePreparationRepository.getSignupInfoValue()

    fun getVehicleModels(): Observable<Array<String>> = insurancePolicyRepository.getVehicleModels()

    fun getSignupInfo() = insurancePreparationRepository.signupInfo
}
