/*
 * Drives the insurance sign-up flow. It keeps the page index, forwards every form entry to
 * InsuranceInteractorImp as a string keyed by InfoValue, and turns the interactor's Observables
 * into LiveData for the screens. Pages 3, 4 and 5 are form pages: nextClicked and
 * createPolicyClicked validate the current one, then either move on or raise its problem flags in
 * shouldShowValidationProblems. Most streams pass through errorHandler, which sends failures to
 * handleError, where they become an InsuranceError posted to visibleErrorLiveData. Closing may
 * offer to save the entered data. createNewPolicyClicked flips hasPolicy to false and prefills the
 * form from the newest policy.
 */
package com.valberex.arch.presentation.insurance

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.toLiveData
import com.android.volley.NoConnectionError
import com.valberex.DisposableOwner
import com.valberex.arch.getCurrentDotDateString
import com.valberex.arch.getNewestPolicy
import com.valberex.arch.access.InsuranceCreationThrowable
import com.valberex.arch.data.InfoValue
import com.valberex.arch.data.InsuranceInterval
import com.valberex.arch.data.InsurancePolicy
import com.valberex.arch.data.PaymentType
import com.valberex.arch.data.PricingForCustomer
import com.valberex.arch.data.SignUpInfo
import com.valberex.arch.data.TariffType
import com.valberex.arch.data.toInterval
import com.valberex.arch.data.toTariffType
import com.valberex.arch.interactor.InsuranceInteractorImp
import com.valberex.arch.presentation.BaseViewModel
import com.valberex.arch.presentation.insurance.form.pageValid
import com.valberex.arch.presentation.insurance.form.shouldShowValidationProblems
import com.valberex.architecture.Utils
import com.valberex.blix.R
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import java.util.concurrent.TimeoutException
import kotlin.math.min

const val EXTRA_PDF_PATH = "EXTRA_PDF_PATH"

/**
 * Subscriptions made by click handlers live in disposables until dispose(). The LiveData built by
 * toLiveData are not in it; they subscribe only while they have active observers.
 */
class InsuranceViewModel(val context: Context) : BaseViewModel(), DisposableOwner {
    private val insuranceInteractor: InsuranceInteractorImp = InsuranceInteractorImp(context)
    private val disposables = CompositeDisposable()
    private val visibleErrorLiveData: MutableLiveData<InsuranceError> = MutableLiveData()
    /**
     * True only while createPolicy is running; exposed read-only as creatingPolicyInProgress.
     */
    private var signupInProgress = MutableLiveData(false)
    /**
     * Set true once a policy has been created and back to false by createNewPolicyClicked. While
     * it is true, backClicked does not step back.
     */
    private val signupComplete = MutableLiveData(false)
    /**
     * Index of the visible page, starting at 0. Values 3 to 5 are form pages with offsets 0 to 2.
     */
    private val currentPage = MutableLiveData(0)
    private val closeActivity = MutableLiveData(false)
    private val insurancePdfHelper: InsuranceShowPdfHelper = InsuranceShowPdfHelper()
    /**
     * Has no value until createNewPolicyClicked emits true. getExistingPolicies reads its current
     * value, and hasPolicyData maps each emission to its negation.
     */
    private val creatingNewPolicy: BehaviorSubject<Boolean> = BehaviorSubject.create()
    // One instance: the activity observes it, so backClicked and hasDataToSave can read its
    // latest value.
    private val hasPolicyData: LiveData<Boolean> by lazy {
        // Emitting true into creatingNewPolicy pushes false here. backClicked and hasDataToSave
        // then treat the user as having no policy while a new one is being made.
        insuranceInteractor
                .hasPolicy()
                .mergeWith(creatingNewPolicy.map { value: Boolean -> !value })
                .compose(errorHandler())
                .toFlowable(BackpressureStrategy.LATEST)
                .toLiveData()
    }

    fun getPolicyNumber(): String? {
        return insuranceInteractor.getInsurancePolicyNumber()
    }

    fun uploadPhotosClicked() {
        Utils.logd("Upload Clicked")
        val intent = Intent(context, InsurancePhotoActivity::class.java)
        ContextCompat.startActivity(context, intent, null)
    }

    fun createPolicyClicked() {
        // The signup info must already be loaded, or the !! throws. The bike price is read once as
        // its current value, not observed.
        val signupInfo = getSignupInfoValue()!!
        val validationProblems = signupInfo.validationProblems(
            insuranceInteractor.getPriceRangeValues(),
            insuranceInteractor.getBikePriceRance().value
        )
        // For example, on page 5 the offset is 2, so a failure flags the problems of the third
        // form page.
        val page = formPageOffset(currentPage.value!!)
        if (validationProblems.isNotEmpty()) {
            showValidationProblemsForPage(page)
        } else {
            // Uses value =, so this line and the callbacks below must run on the main thread. Both
            // callbacks clear the flag before doing anything else.
            signupInProgress.value = true
            disposables.add(Observable.just(signupInfo)
                .flatMap { info: SignUpInfo -> insuranceInteractor.createPolicy(info) }
                .subscribe({ policy ->
                    signupInProgress.value = false
                    showPolicyScreen(policy)
                }, { error ->
                    signupInProgress.value = false
                    error.printStackTrace()
                    // After an error this subscription ends. A later call starts a new attempt
                    // with whatever data is current then.
                    handleError(error)
                })
            )
        }
    }

    private fun showPolicyScreen(policy: InsurancePolicy) {
        // Uses postValue, so it can be called from any thread; observers see true after the main
        // loop runs.
        signupComplete.postValue(true)
    }

    val creatingPolicyInProgress: LiveData<Boolean>
        get() = signupInProgress

    /**
     * Each call builds a new LiveData on a new chain, as do the other getters here that end in
     * toLiveData.
     */
    fun getVehicleTypes(): LiveData<Array<String>> {
        return insuranceInteractor.getVehicleModels()
                .compose(errorHandler())
                .toFlowable(BackpressureStrategy.LATEST)
                .toLiveData()
    }

    /**
     * Reports any error through handleError, then swaps the failed stream for one that never emits
     * or ends. LiveData built on it keeps its last value and receives nothing further.
     */
    private fun <T> errorHandler(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream: Observable<T> ->
            upstream.doOnError { error: Throwable ->
                handleError(error)
            }
                .onErrorResumeNext(Observable.never())
        }
    }

    fun getInsurancePaymentTypes(): LiveData<Array<Pair<String, Int?>>> {
        return insuranceInteractor.getPaymentTypes()
                .compose(errorHandler())
                .toFlowable(BackpressureStrategy.LATEST)
                .toLiveData()
    }

    fun getSignupInfoValue(): SignUpInfo? {
        return insuranceInteractor.getSignupInfoValue()
    }

    val signupInfo: LiveData<SignUpInfo>
        get() {
            return insuranceInteractor.getSignupInfo()
                    .compose(errorHandler())
                    .toFlowable(BackpressureStrategy.LATEST)
                    .toLiveData()
        }

    /**
     * Maps month counts to labelled pairs in the same order. For example, [1, 12] becomes
     * [(monthly label, 1), (yearly label, 12)].
     */
    fun getIntervals(): LiveData<Array<Pair<String, Int>>> {
        return insuranceInteractor.getIntervals()
                .map { input: Array<Int> ->
                    val list = ArrayList<Pair<String, Int>>()
                    for (item in input) {
                        when (item) {
                            1 -> {
                                val monthly = context.getString(R.string.insurance_switch_monthly)
                                list.add(Pair(monthly, 1))
                            }

                            12 -> {
                                val yearly = context.getString(R.string.insurance_switch_yearly)
                                list.add(Pair(yearly, 12))
                            }

                            else -> {
                                // Any other count throws inside map. errorHandler reports it as a
                                // general error, and the stream emits no more.
                                throw RuntimeException("getIntervals not recognised : $item")
                            }
                        }
                    }
                    list.toTypedArray()
                }
                .compose(errorHandler())
                .toFlowable(BackpressureStrategy.LATEST)
                .toLiveData()
    }

    /**
     * Recomputed on each signupInfo emission. The price range values and bike price are read as
     * snapshots at that moment, so a change to them alone emits nothing.
     */
    fun getInfoValid(): LiveData<Boolean> {
        return signupInfo.map { info: SignUpInfo ->
            info.validationProblems(
                insuranceInteractor.getPriceRangeValues(),
                insuranceInteractor.getBikePriceRance().value
            ).isEmpty()
        }
    }

    fun getValidationProblems(): LiveData<Set<InfoValue>> {
        val problems = signupInfo.map { info: SignUpInfo ->
            info.validationProblems(
                insuranceInteractor.getPriceRangeValues(),
                insuranceInteractor.getBikePriceRance().value
            )
        }
        // Only the keys are kept; the message strings in the map are logged and then dropped.
        val problemsSet = problems.map { problemsToPrint: Map<InfoValue, String?> ->
            Utils.logd("validation problems $problemsToPrint")
            problemsToPrint.keys
        }
        return problemsSet
    }

    /**
     * Synchronous snapshot used by nextClicked. It needs loaded signup info, or the !! throws.
     */
    private val validationProblemsValue: Set<InfoValue>
        get() {
            val signupInfo = getSignupInfoValue()!!
            val validationProblems = signupInfo
                .validationProblems(
                    insuranceInteractor.getPriceRangeValues(),
                    insuranceInteractor.getBikePriceRance().value
                )
            return validationProblems.keys
        }

    fun getSignupComplete(): LiveData<Boolean> {
        return signupComplete
    }

    fun getInsurancePackages(): LiveData<ArrayList<PricingForCustomer>> {
        return insuranceInteractor
                .getInsurancePackagesForRangeAndDuration()
                .compose(errorHandler())
                .onErrorResumeNext(Observable.never<ArrayList<PricingForCustomer>>())
                .toFlowable(BackpressureStrategy.LATEST)
                .toLiveData()
    }

    val priceRange: LiveData<Double>
        get() {
            return insuranceInteractor
                    .getBikePriceRange()
                    .compose(errorHandler())
                    .toFlowable(BackpressureStrategy.LATEST)
                    .toLiveData()
        }

    fun getCurrentPage(): LiveData<Int> {
        return currentPage
    }

    fun getExistingPolicies(): LiveData<ArrayList<InsurancePolicy>> {
        // A null value (nothing emitted yet) or true passes the list through; only false replaces
        // it with an empty list. The subject is read at each emission, not observed.
        return insuranceInteractor.getInsurancePolicy()
                .map { value: ArrayList<InsurancePolicy> -> if (creatingNewPolicy.value == false) ArrayList() else value }
                .compose(errorHandler())
                .toFlowable(BackpressureStrategy.LATEST)
                .toLiveData()
    }

    fun getHasPolicy(): LiveData<Boolean> = hasPolicyData

    /**
     * Runs on whatever thread the error arrives on, and always publishes through postValue.
     */
    private fun handleError(error: Throwable) {
        Utils.loge("handleError : $error")
        error.printStackTrace()
        // Connection loss is matched directly, as a cause one level deep, or as a timeout. It
        // shows the no-internet text with no detail.
        if (error is NoConnectionError || error is TimeoutException || error.cause is NoConnectionError) {
            visibleErrorLiveData.postValue(InsuranceError(R.string.insurance_error_no_internet, null))
        } else if (error is InsuranceCreationThrowable) {
            // Codes 1054 to 1068 each have a dedicated message with no detail, except 1061. That
            // code, like any other unlisted one, falls to the general message with error.message.
            when (error.errorCode) {
                1054 -> visibleErrorLiveData.postValue(
                    InsuranceError(
                        R.string.insurance_error_could_not_create_policy_1054,
                        null
                    )
                )

                1055 -> visibleErrorLiveData.postValue(
                    InsuranceError(
                        R.string.insurance_error_could_not_create_policy_1055,
                        null
                    )
                )

                1056 -> visibleErrorLiveData.postValue(
                    InsuranceError(
                        R.string.insurance_error_could_not_create_policy_1056,
                        null
                    )
                )

                1057 -> visibleErrorLiveData.postValue(
                    InsuranceError(
                        R.string.insurance_error_could_not_create_policy_1057,
                        null
                    )
                )

                1058 -> visibleErrorLiveData.postValue(
                    InsuranceError(
                        R.string.insurance_error_could_not_create_policy_1058,
                        null
                    )
                )

                1059 -> visibleErrorLiveData.postValue(
                    InsuranceError(
                        R.string.insurance_error_could_not_create_policy_1059,
                        null
                    )
                )

                1060 -> visibleErrorLiveData.postValue(
                    InsuranceError(
                        R.string.insurance_error_could_not_create_policy_1060,
                        null
                    )
                )

                1062 -> visibleErrorLiveData.postValue(
                    InsuranceError(
                        R.string.insurance_error_could_not_create_policy_1062,
                        null
                    )
                )

                1063 -> visibleErrorLiveData.postValue(
                    InsuranceError(
                        R.string.insurance_error_could_not_create_policy_1063,
                        null
                    )
                )

                1064 -> visibleErrorLiveData.postValue(
                    InsuranceError(
                        R.string.insurance_error_could_not_create_policy_1064,
                        null
                    )
                )

                1065 -> visibleErrorLiveData.postValue(
                    InsuranceError(
                        R.string.insurance_error_could_not_create_policy_1065,
                        null
                    )
                )

                1066 -> visibleErrorLiveData.postValue(
                    InsuranceError(
                        R.string.insurance_error_could_not_create_policy_1066,
                        null
                    )
                )

                1067 -> visibleErrorLiveData.postValue(
                    InsuranceError(
                        R.string.insurance_error_could_not_create_policy_1067,
                        null
                    )
                )

                1068 -> visibleErrorLiveData.postValue(
                    InsuranceError(
                        R.string.insurance_error_could_not_create_policy_1068,
                        null
                    )
                )

                else -> visibleErrorLiveData.postValue(
                    InsuranceError(
                        R.string.insurance_error_general,
                        error.message
                    )
                )
            }
        } else {
            // Any other error shows the general text plus its raw message, which may be null.
            visibleErrorLiveData.postValue(
                InsuranceError(
                    R.string.insurance_error_general,
                    error.message
                )
            )
        }
    }

    fun setPersonTitle(title: String?) {
        setInfoValue(InfoValue.TITLE, title)
    }

    /**
     * Every setter funnels through here. Boolean flags are stored as "true" or "false".
     */
    private fun setInfoValue(infoValue: InfoValue, value: String?) {
        insuranceInteractor.setInfoValue(infoValue, value)
    }

    fun setPersonFirstName(firstName: String?) {
        setInfoValue(InfoValue.FIRST_NAME, firstName)
    }

    fun setPersonLastName(lastName: String?) {
        setInfoValue(InfoValue.LAST_NAME, lastName)
    }

    fun setPersonDOBDay(day: String?) {
        setInfoValue(InfoValue.PERSON_DOB_DAY, day)
    }

    fun setPersonDOBMonth(month: String?) {
        setInfoValue(InfoValue.PERSON_DOB_MONTH, month)
    }

    fun setPersonDOBYear(year: String?) {
        setInfoValue(InfoValue.PERSON_DOB_YEAR, year)
    }

    fun setPhoneNumber(phoneNumber: String?) {
        setInfoValue(InfoValue.PHONE_NUMBER, phoneNumber)
    }

    fun setEmailAddress(email: String?) {
        setInfoValue(InfoValue.EMAIL, email)
    }

    fun setPersonAddressStreetApt(streetAppartment: String?) {
        setInfoValue(InfoValue.PERSON_STREET_ADDRESS, streetAppartment)
    }

    fun setPersonAddressCitySuburb(citySuburb: String?) {
        setInfoValue(InfoValue.PERSON_CITY_SUBURB, citySuburb)
    }

    fun setPersonAddressZip(zip: String?) {
        setInfoValue(InfoValue.PERSON_ADDRESS_ZIP, zip)
    }

    fun setBikeSpeedLimitAgreed(bikeSpeedLimitAgreed: Boolean) {
        setInfoValue(InfoValue.AGREE_SPEED_LIMIT, bikeSpeedLimitAgreed.toString())
    }

    fun setAgreedUndamaged(undamagedAgreed: Boolean) {
        setInfoValue(InfoValue.AGREE_UNDAMAGED, undamagedAgreed.toString())
    }

    fun setBikeManufacturer(manufacturer: String?) {
        setInfoValue(InfoValue.BIKE_MANUFACTURER, manufacturer)
    }

    fun setBikeModel(model: String?) {
        setInfoValue(InfoValue.BIKE_MODEL, model)
    }

    fun setBikeSerial(serial: String?) {
        setInfoValue(InfoValue.BIKE_SERIAL, serial)
    }

    fun setBikeBatterySerial(batterySerial: String?) {
        setInfoValue(InfoValue.BIKE_BAT_SERIAL, batterySerial)
    }

    fun setBikePurchasePrice(purchasePrice: String?) {
        setInfoValue(InfoValue.BIKE_PRICE, purchasePrice)
    }

    fun setBikePurchaseDateDay(day: String?) {
        setInfoValue(InfoValue.BIKE_PURCHASE_DATE_DAY, day)
    }

    fun setBikePurchaseDateMonth(month: String?) {
        setInfoValue(InfoValue.BIKE_PURCHASE_DATE_MONTH, month)
    }

    fun setBikePurchaseDateYear(year: String?) {
        setInfoValue(InfoValue.BIKE_PURCHASE_DATE_YEAR, year)
    }

    fun setPaymentMethod(paymentType: PaymentType) {
        Utils.logd("Setting Payment Type : $paymentType")
        when (paymentType) {
            PaymentType.CREDIT_CARD -> Utils.logEvent("credit_card_insurance_payment_selected", null)
            PaymentType.IBAN -> Utils.logEvent("direct_debit_insurance_payment_selected", null)
            else -> {}
        }
        // Stored as the enum's toString. The analytics events above are sent only for CREDIT_CARD
        // and IBAN.
        setInfoValue(InfoValue.PAYMENT_TYPE, paymentType.toString())
    }

    fun setCCNumber(ccNumber: String?) {
        // Spaces are removed, so "1234 5678" becomes "12345678". Other separators are kept.
        setInfoValue(InfoValue.CC_NUMBER, ccNumber?.replace(" ", ""))
    }

    fun setCCDate(date: String?) {
        setInfoValue(InfoValue.CC_DATE, date)
    }

    fun setCVV(cvv: String?) {
        setInfoValue(InfoValue.CC_CVC, cvv)
    }

    fun setCCAgree(agreed: Boolean) {
        setInfoValue(InfoValue.AGREE_TARIFF, agreed.toString())
    }

    fun setIBANNumber(iban: String?) {
        setInfoValue(InfoValue.IBAN_NUMBER, iban)
    }

    fun setBic(bic: String?) {
        setInfoValue(InfoValue.BIC, bic)
    }

    fun setIbanFirstName(firstName: String?) {
        setInfoValue(InfoValue.PAYMENT_FIRST_NAME, firstName)
    }

    fun setIbanLastName(lastName: String?) {
        setInfoValue(InfoValue.PAYMENT_LAST_NAME, lastName)
    }

    fun setSepaAgree(agreed: Boolean) {
        setInfoValue(InfoValue.AGREE_SEPA, agreed.toString())
    }

    fun setIbanIHaveRead(iHaveRead: Boolean) {
        setInfoValue(InfoValue.AGREE_DATA_PROTECTION, iHaveRead.toString())
    }

    /**
     * Non-form pages always advance. A form page advances only if pageValid accepts the current
     * problem set for its offset. postValue updates currentPage later on the main thread, not
     * before this method returns.
     */
    fun nextClicked() {
        val page = currentPage.value!!
        if (formPage(page)) {
            val pageOffset = formPageOffset(page)
            getValidationProblems()
            if (pageValid(validationProblemsValue, pageOffset)) {
                currentPage.postValue(currentPage.value!! + 1)
            } else {
                showValidationProblemsForPage(pageOffset)
            }
        } else {
            currentPage.postValue(currentPage.value!! + 1)
        }
    }

    /**
     * shouldShowValidationProblems must be initialized and hold an entry at index page. Every
     * problem key of that page is set to true, and the list is reassigned so observers fire. Uses
     * value =, so this must run on the main thread.
     */
    private fun showValidationProblemsForPage(page: Int) {
        val pages = shouldShowValidationProblems.value!!
        val pageToUpdate = pages[page]
        for (problem in pageToUpdate.keys) {
            pageToUpdate[problem] = true
        }
        pages[page] = pageToUpdate
        shouldShowValidationProblems.value = pages
    }

    /**
     * Returns true when it stepped back a page. Returns false when the caller should handle back
     * itself: on page 0, after a policy was created, or while the user has a policy. A null
     * hasPolicy value counts as no policy.
     */
    fun backClicked(): Boolean {
        val page = currentPage.value!!
        if (page > 0 && getSignupComplete().value!! != true && getHasPolicy().value != true) {
            currentPage.postValue(currentPage.value!! - 1)
            return true
        }
        return false
    }

    /**
     * The switch writes both the interactor's duration and the INTERVAL entry: yearly gives 12,
     * otherwise 1.
     */
    fun onDurationSwitchChanged(intervalTypeYearly: Boolean) {
        val interval: Int
        if (intervalTypeYearly) {
            interval = 12
            insuranceInteractor.setInsuranceDuration(interval)
        } else {
            interval = 1
            insuranceInteractor.setInsuranceDuration(interval)
        }
        setInfoValue(InfoValue.INTERVAL, interval.toString())
    }

    /**
     * Maps a selector index to a month count: 0 gives "1" and 1 gives "12"; anything else throws.
     * currentIntervalIndex does the reverse mapping.
     */
    fun intervalChanged(interval: Int) {
        when (interval) {
            0 -> setInfoValue(InfoValue.INTERVAL, "1")

            1 -> setInfoValue(InfoValue.INTERVAL, "12")

            else -> {
                throw RuntimeException("intervalChanged interval not recognised : $interval")
            }
        }
    }

    fun currentIntervalIndex(): Int {
        val currentInterval =
            insuranceInteractor.getSignupInfoValue()?.getValue(InfoValue.INTERVAL)
        val intervalIndex: Int
        when (currentInterval) {
            "1" -> intervalIndex = 0
            "12" -> intervalIndex = 1
            else -> {
                throw RuntimeException("currentIntervalIndex can not convert : $currentInterval")
            }
        }
        return intervalIndex
    }

    /**
     * Each call adds a subscription that lasts until dispose(). Every later emission of the range
     * list applies that call's index again.
     */
    fun setPriceRangeSeekerIndexSet(priceIndex: Int) {
        disposables.add(priceIndexToRange(priceIndex)
            .compose(errorHandler())
            .subscribe { priceRange: Double -> insuranceInteractor.setPriceRange(priceRange) })
    }

    /**
     * The inner errorHandler covers failures of getPriceRanges. An index outside the list throws
     * in map and is caught by the caller's errorHandler. For example, ranges [500.0, 1000.0] with
     * index 1 give 1000.0.
     */
    private fun priceIndexToRange(priceIndex: Int): Observable<Double> {
        return insuranceInteractor.getPriceRanges()
            .compose(errorHandler())
            .map { ranges: ArrayList<Double> ->
                ranges[priceIndex]
            }
    }

    val rangeCount: Observable<Int>
        get() = insuranceInteractor.getPriceRanges()
            .compose(errorHandler())
            .map { ranges: ArrayList<Double> -> ranges.size }

    /**
     * Each read creates a new LiveData holding the same two fixed entries.
     */
    val titles: LiveData<Array<String>>
        get() = MutableLiveData(arrayOf("Herr", "Frau"))

    val availablePriceRanges: LiveData<ArrayList<Double>>
        get() {
            // Errors here go to handleError, but the failed stream is not replaced, so the error
            // still reaches the LiveData.
            return insuranceInteractor.getPriceRanges()
                    .doOnError { error: Throwable ->
                        handleError(error)
                    }.toFlowable(BackpressureStrategy.LATEST)
                    .toLiveData()
        }

    /**
     * Each signup emission gives TARIFF_COST as a currency string. A null info makes the !! throw,
     * which errorHandler reports.
     */
    fun getPackagePriceLiveData(): LiveData<String> {
        return insuranceInteractor.getSignupInfo()
            .map { info: SignUpInfo? ->
                Utils.toCurrencyString(
                    context,
                    info!!.getValue(InfoValue.TARIFF_COST)
                )
            }
            .compose(errorHandler())
            .toFlowable(BackpressureStrategy.LATEST)
            .toLiveData()
    }

    fun closeClicked() {
        // The dialog appears only when signup info is loaded, the page is a form page and no
        // policy exists. Otherwise the activity closes at once.
        if (insuranceInteractor.getSignupInfo().value != null && hasDataToSave(currentPage.value)) {
            // The dialog is built from the ViewModel's context, which must be able to show a
            // window, such as an Activity.
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.insurance_save_title)
            builder.setMessage(R.string.insurance_save_body)
            // The dialog is cancelable: dismissing it without a button neither saves, clears nor
            // closes.
            builder.setCancelable(true)
            builder.setPositiveButton(
                R.string.insurance_save_yes
            ) { dialogInterface: DialogInterface?, i: Int ->
                saveAndClose(
                    context
                )
            }
            builder.setNegativeButton(
                R.string.insurance_save_no
            ) { dialogInterface: DialogInterface?, i: Int ->
                clearAndClose()
            }
            val alertDialog = builder.create()
            // Button colours are set in the show listener because getButton returns the buttons
            // only once the dialog has been shown.
            alertDialog.setOnShowListener { dialog: DialogInterface? ->
                val saveYesButton =
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                saveYesButton.setTextColor(Color.BLACK)
                val saveNoButton =
                    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                saveNoButton.setTextColor(Color.BLACK)
                val cancelButton =
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                cancelButton.setTextColor(Color.BLACK)
            }
            alertDialog.show()
        } else {
            close()
        }
    }

    private fun hasDataToSave(currentPage: Int?): Boolean {
        return currentPage != null && getHasPolicy().value != true && formPage(currentPage)
    }

    private fun clearAndClose() {
        insuranceInteractor.clearUserData(context)
        close()
    }

    private fun saveAndClose(context: Context) {
        // Saves the current signup snapshot, then closes.
        insuranceInteractor.saveUserData(insuranceInteractor.getSignupInfo().value, context)
        close()
    }

    private fun close() {
        // Observers of getCloseActivity see true. Nothing here sets the value back to false.
        closeActivity.postValue(true)
    }

    fun getCloseActivity(): LiveData<Boolean> {
        return closeActivity
    }

    fun packageTermsClicked(tariffType: TariffType) {
        val intent = Intent(context, InsuranceTermsActivity::class.java)
        val bundle = Bundle()
        // The tariff's int value is passed under the key insuranceTermsActivityParams.
        bundle.putInt("insuranceTermsActivityParams", tariffType.value)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    fun setTariff(selectedTariff: PricingForCustomer) {
        // TARIFF_COST is formatted with two decimals in the default locale. For example, 12.5
        // becomes "12.50", or "12,50" where the comma is the decimal mark.
        setInfoValue(InfoValue.TARIFF_NAME, selectedTariff.name)
        setInfoValue(
            InfoValue.TARIFF_COST,
            String.format(
                "%.2f",
                selectedTariff.activePrice
            )
        )
    }

    fun makeAccidentClaimClicked() {
        // Takes only the first policy list and puts its first entry's policyNumber into the claim
        // URL. The list must not be empty.
        disposables.add(insuranceInteractor.getInsurancePolicy()
            .compose(errorHandler())
            .take(1)
            .subscribe { insurancePolicy: ArrayList<InsurancePolicy> ->
                val policy = insurancePolicy[0]
                Utils.openUrl(
                    context,
                    context.getString(
                        R.string.insurance_accident_claim_url,
                        policy.policyNumber
                    )
                )
            })
    }

    fun makeTheftClaimClicked() {
        disposables.add(insuranceInteractor.getInsurancePolicy()
            .take(1)
            .compose(errorHandler())
            .subscribe { insurancePolicy: ArrayList<InsurancePolicy> ->
                Utils.openUrl(
                    context,
                    context.getString(
                        R.string.insurance_theft_claim_url,
                        insurancePolicy[0].policyNumber
                    )
                )
            })
    }

    fun cancelInsuranceClicked() {
        openUrl(context, R.string.insurance_cancel_url)
    }

    fun customerSupportClicked() {
        openUrl(context, R.string.insurance_support_url)
    }

    private fun openUrl(
        context: Context,
        @StringRes url: Int
    ) {
        Utils.openUrl(context, context.getString(url))
    }

    fun packageName(): String {
        val signupInfoValue = insuranceInteractor.getSignupInfo().value!!
        val packageName = signupInfoValue.getValue(InfoValue.TARIFF_NAME)
        // A missing TARIFF_NAME gives an empty string, and an UNKNOWN tariff does too.
        return if (packageName == null) "" else toLocalisedString(packageName.toTariffType())
    }

    fun toLocalisedString(tariffType: TariffType): String {
        val localisedString: String
        localisedString = when (tariffType) {
            TariffType.kasko -> context.getString(R.string.insurance_kasko_heading)
            TariffType.theft -> context.getString(R.string.insurance_theft_heading)
            TariffType.theft_kasko -> context.getString(R.string.insurance_full_kasko_heading)
            TariffType.UNKNOWN -> ""
        }
        return localisedString
    }

    fun toLocalisedString(interval: InsuranceInterval): String {
        return when (interval) {
            InsuranceInterval.YEARLY -> context.getString(R.string.insurance_switch_yearly)
            InsuranceInterval.MONTHLY -> context.getString(R.string.insurance_switch_monthly)
            InsuranceInterval.UNKNOWN -> ""
        }
    }

    fun packageCost(): String {
        // This and packagePeriod read the current signup snapshot and throw if none is loaded.
        val signupInfoValue = insuranceInteractor.getSignupInfo().value!!
        return Utils.toCurrencyString(context, signupInfoValue.getValue(InfoValue.TARIFF_COST))
    }

    fun packagePeriod(): InsuranceInterval {
        val signupInfoValue = insuranceInteractor.getSignupInfo().value!!
        return signupInfoValue.getValue(InfoValue.INTERVAL).toInterval()
    }

    fun getInsuranceStartDate(): String {
        return getCurrentDotDateString()
    }

    fun insuranceAgreeTermsLinkClicked() {
        openUrl(context, R.string.insurance_agree_terms_url)
    }

    /**
     * Stops the click-handler subscriptions. The LiveData chains stop on their own when their
     * observers go.
     */
    override fun dispose() {
        disposables.dispose()
    }

    fun consumerInfoLinkClicked() {
        insurancePdfHelper.showConsumerInfo(context)
    }

    fun consumerDataProtectionLinkClicked() {
        insurancePdfHelper.showDataProtectionInfo(context)
    }

    fun consumerIpidLinkClicked() {
        val infoValue = insuranceInteractor.getSignupInfo().value
        // Without signup info, null is passed to toTariffType.
        insurancePdfHelper.showIpidInfo(
            context, infoValue
                ?.getValue(InfoValue.TARIFF_NAME)
                .toTariffType()
        )
    }

    fun consumerAvbLinkClicked() {
        val infoValue = insuranceInteractor.getSignupInfo().value
        insurancePdfHelper.consumerAvbLinkClicked(
            context, infoValue
                ?.getValue(InfoValue.TARIFF_NAME)
                .toTariffType()
        )
    }

    fun getHasError(): LiveData<InsuranceError> {
        return visibleErrorLiveData
    }

    val ccDate: LiveData<String>
        get() {
            return insuranceInteractor.getSignupInfo()
                    .filter { info: SignUpInfo ->
                        info.getValue(
                            InfoValue.CC_DATE
                        ) != null
                    }
                    .map { info: SignUpInfo ->
                        info.getValue(
                            InfoValue.CC_DATE
                        )!!
                    }
                    .map { input: String ->
                        formatToDdYyyy(input)
                    }
                    .compose(errorHandler())
                    .toFlowable(BackpressureStrategy.LATEST)
                    .toLiveData()
        }

    // Keeps only digits and inserts a slash after the first two, e.g. "MM/YYYY"
    private fun formatToDdYyyy(input: String): String {
        // Examples: "1 2 3 4 5 6 7" keeps the digits "1234567" and becomes "12/3456"; "123"
        // becomes "12/3"; two digits or fewer stay as they are.
        var output = input.filter(Character::isDigit)
        if (output.length > 2) {
            val month = output.substring(0, 2)
            val year = output.substring(2, min(output.length, 6))
            output = "$month/$year"
        }
        return output
    }

    fun showInsuranceTutorialFaq() {
        insurancePdfHelper.showInsuranceTutorialFaq(context)
    }

    fun createNewPolicyClicked() {

        // Order matters: signupComplete and hasPolicy are cleared first, so back navigation and
        // save-on-close work on the new form.
        signupComplete.postValue(false)


        creatingNewPolicy.onNext(true)

        // Only the first policy list is used. The policy picked by getNewestPolicy prefills the
        // form.
        disposables.add(
            insuranceInteractor
                .getInsurancePolicy()
                .map { policies -> getNewestPolicy(policies) }
                .take(1)
                .subscribe { policy -> preSetPolicyInfo(policy) }
        )


    }

    private fun preSetPolicyInfo(policy: InsurancePolicy) {
        setPersonFirstName(policy.firstName)
        setPersonLastName(policy.lastName)
        setEmailAddress(policy.insuranceHolderEmail)
        setBikeManufacturer(policy.bikeManufacturer)
        setBikeModel(policy.bikeModel)
        setBikeBatterySerial(policy.bikeBatteryId)
        setBikeSerial(policy.bikeFrameNumber)
        // The price goes through a string template, so it is written in its default toString form.
        setBikePurchasePrice("${policy.bikePurchasePrice}")
        policy
            .bikePurchaseDate
            ?.let {
                // Uses the device's default time zone and writes day and month without leading
                // zeros, so the 5th becomes "5".
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = it
                setBikePurchaseDateDay("${calendar[Calendar.DATE]}")

                // January is 0 so need to increment
                setBikePurchaseDateMonth("${calendar[Calendar.MONTH] + 1}")
                setBikePurchaseDateYear("${calendar[Calendar.YEAR]}")
            }
        setPhoneNumber(policy.phoneNumber)
    }

    private fun formPage(page: Int): Boolean {
        // Only pages 3, 4 and 5 hold form fields.
        return page == 3 || page == 4 || page == 5
    }

    private fun formPageOffset(currentPage: Int): Int {
        // Converts a page index to a form page offset: 3 gives 0 and 5 gives 2.
        return currentPage - 3
    }

    /**
     * localisedError is a string resource id. passedError carries the raw message for general
     * errors and is null otherwise.
     */
    data class InsuranceError(val localisedError: Int, val passedError: String?)
}
