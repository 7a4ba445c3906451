/*
 * Implements InsuranceAccess over Volley, wrapping each HTTP call in an RxJava Observable. Public
 * methods build an endpoint URL from the base URL read in the constructor, the user id and an
 * apiKey query argument. They then pass that URL to getFromServer, postToServer, deleteFromServer
 * or InsuranceAccessHelper, which add a request to the shared Volley queue and turn its callbacks
 * into onNext or onError. createPolicy first flattens the form map of a SignUpInfo into an
 * InsuranceApplication with holder, payment, product, tariff and consent timestamps, then posts
 * it. Photos are uploaded as base64 documents and attached to or removed from a policy by id.
 */
package com.valberex.arch.access

import android.content.Context
import com.valberex.arch.getCurrentEpocDate
import com.valberex.arch.getCurrentIsoDateString
import com.valberex.arch.monthFromMMYYYY
import com.valberex.arch.toIsoDate
import com.valberex.arch.yearFromMMYYYY
import com.valberex.arch.data.Address
import com.valberex.arch.data.Document
import com.valberex.arch.data.InfoValue
import com.valberex.arch.data.InsuranceApplication
import com.valberex.arch.data.InsuranceInterval
import com.valberex.arch.data.InsurancePolicy
import com.valberex.arch.data.Payment
import com.valberex.arch.data.PaymentType
import com.valberex.arch.data.PolicyHolder
import com.valberex.arch.data.Pricing
import com.valberex.arch.data.Product
import com.valberex.arch.data.Reference
import com.valberex.arch.data.SignUpInfo
import com.valberex.arch.data.Tariff
import com.valberex.arch.data.toInterval
import com.valberex.arch.data.toTariffType
import com.valberex.architecture.Utils
import com.valberex.blix.R
import com.valberex.architecture.component.network.HeaderHelper
import com.valberex.architecture.component.network.HeaderHelper_
import com.valberex.architecture.component.network.network.DeleteRequest
import com.valberex.architecture.component.network.network.VolleyHandler
import com.valberex.architecture.component.network.network.VolleyHandler_
import io.reactivex.Observable
import com.android.volley.ClientError
import com.android.volley.NoConnectionError
import com.valberex.architecture.component.network.network.GetRequest
import com.valberex.architecture.component.network.network.PostRequest
import com.google.gson.reflect.TypeToken

class InsuranceAccessImp(val context: Context): InsuranceAccess {
    var volleyHandler: VolleyHandler = VolleyHandler_.getInstance_(context)
    var headerHelper: HeaderHelper = HeaderHelper_.getInstance_(context)

    /**
     * Writes the top-level BASE_ANALYTICS_URL that every URL builder below reads when it is
     * called, so each new instance overwrites the base for all callers in the process.
     */
    init {
        BASE_ANALYTICS_URL = context.getString(R.string.insurance_url)
    }

    override fun getVehicleModels(userId: Long, data: String): Observable<ArrayList<String>> {
        // The second argument is passed through as the apiKey query value of the manufacturer
        // endpoint.
        return getFromServer(volleyHandler, headerHelper.headers, getVehicleModelUrl(userId, data))
    }

    override fun getPricing(userId: Long, data: String): Observable<ArrayList<Pricing>> {
        // Builds the URL from getPricingUrl, which adds "pricing" under the user's insurance path:
        // user 7 and key "k" give base + "/user/7/insurance/pricing?apiKey=k".
        return InsuranceAccessHelper.getFromServerPricingTest(volleyHandler, headerHelper.headers, getPricingUrl(userId, data))
    }

    override fun getInsurancePolicy(userId: Long, apiKey: String): Observable<ArrayList<InsurancePolicy>> {
        return InsuranceAccessHelper.getFromServerTest(volleyHandler, headerHelper.headers, getInsuranceUrl(userId, apiKey))
    }

    override fun createPolicy(signUpInfo: SignUpInfo, documents: ArrayList<Long>, userId: Long, apiKey: String): Observable<InsurancePolicy> {

        // The conversion runs inside map, so a missing key, a failed cast or an unknown payment
        // type reaches the subscriber as onError instead of being thrown here. It also means the
        // consent timestamps are taken at subscription time.
        return Observable.just(signUpInfo)
                .map { convertToSignupInfo(signUpInfo, userId, documents) }
                .flatMap { postToServer(volleyHandler, headerHelper.headers, postInsuranceUrl(userId,apiKey), it, InsurancePolicy::class.java) }
    }

    override fun uploadPhoto(userId: Long, apiKey: String, encodedBitmap: String): Observable<Document> {
        // Removes the line breaks a Base64 encoder may insert, so the document content is one
        // unbroken string.
        var doc = encodedBitmap.replace("\n","")


        return postToServer(volleyHandler, headerHelper.headers, getPostDocumentsUrl(userId, apiKey), toDocument(doc), Document::class.java)
                .doOnNext { Utils.logd("uploadPhoto complete : " + it) }
                .doOnError { Utils.loge("uploadPhoto Error : " + it) }
    }

    override fun attachDocumentToPolicy(userId: Long, policyId: String, apiKey: String, documentId: Long): Observable<InsurancePolicy> {
        Utils.logd("attachDocumentToPolicy : " + userId + " : " + policyId + " : " + documentId)
        // The document id appears twice: once as a path segment of the URL and once as the POST
        // body.
        return postToServer(volleyHandler, headerHelper.headers,
                getAttachDocumentUrl(userId, policyId, documentId.toString(), apiKey),
                documentId.toString(), InsurancePolicy::class.java)
    }

    override fun deleteDocumentFromPolicy(userId: Long, policyId: String, docId: Long, apiKey: String): Observable<Boolean> {
        // deleteFromServer already emits true on success; any failure arrives as onError, never as
        // false.
        return deleteFromServer(volleyHandler, headerHelper.headers, getDeleteDocumentUrl(userId, policyId, docId, apiKey))
                .map { true }
    }


    /**
     * Builds the application only from the map and the arguments. Each lookup uses getValue, which
     * throws NoSuchElementException for an absent key. Even the nullable fields such as IBAN, BIC
     * and card number need their key present, though their value may be null.
     */
    private fun convertToSignupInfo(value: SignUpInfo, userId: Long, documents: ArrayList<Long>): InsuranceApplication {
        // Unchecked cast: the keys are looked up by InfoValue constants, so the map must be keyed
        // by those constants.
        val infoMap = value.info as Map<Any, Any?>


        val personTitle: String = infoMap.getValue(InfoValue.TITLE) as String
        val firstName: String = infoMap.getValue(InfoValue.FIRST_NAME) as String
        val lastName: String = infoMap.getValue(InfoValue.LAST_NAME) as String
        val personDOB = toIsoDate(
                infoMap.getValue(InfoValue.PERSON_DOB_DAY) as String,
                infoMap.getValue(InfoValue.PERSON_DOB_MONTH) as String,
                infoMap.getValue(InfoValue.PERSON_DOB_YEAR) as String)

        val phoneNumber: String = infoMap.getValue(InfoValue.PHONE_NUMBER) as String
        val email: String = infoMap.getValue(InfoValue.EMAIL) as String
        val paymentTypeValue: String = infoMap.getValue(InfoValue.PAYMENT_TYPE) as String
        val personStreetAddress: String = infoMap.getValue(InfoValue.PERSON_STREET_ADDRESS) as String
        val personAddressPostcode: String = infoMap.getValue(InfoValue.PERSON_ADDRESS_ZIP) as String
        val personSuburb: String = infoMap.getValue(InfoValue.PERSON_CITY_SUBURB) as String
        val personCountry: String = infoMap.getValue(InfoValue.PERSON_ADDRESS_COUNTRY) as String
        val ibanNumber: String? = infoMap.getValue(InfoValue.IBAN_NUMBER) as String?
        val bic: String? = infoMap.getValue(InfoValue.BIC) as String?
        val paymentFirstName: String = infoMap.getValue(InfoValue.PAYMENT_FIRST_NAME) as String
        val paymentLastName: String = infoMap.getValue(InfoValue.PAYMENT_LAST_NAME) as String
        val creditCardNumber: String? = infoMap.getValue(InfoValue.CC_NUMBER) as String?
        val expiresMonth = monthFromMMYYYY(infoMap.getValue(InfoValue.CC_DATE) as String?)
        val expiresYear = yearFromMMYYYY(infoMap.getValue(InfoValue.CC_DATE) as String?)
        // An interval other than MONTHLY or YEARLY makes toSignUpIntervalString throw further
        // down.
        val interval: InsuranceInterval = (infoMap.getValue(InfoValue.INTERVAL) as String?).toInterval()

        val name = infoMap.getValue(InfoValue.BIKE_MANUFACTURER) as String
        val model = infoMap.getValue(InfoValue.BIKE_MODEL) as String
        val serialNumber = infoMap.getValue(InfoValue.BIKE_SERIAL) as String
        val batterySerialNumber = infoMap.getValue(InfoValue.BIKE_BAT_SERIAL) as String
        val purchaseDate = toIsoDate(
                infoMap.getValue(InfoValue.BIKE_PURCHASE_DATE_DAY) as String,
                infoMap.getValue(InfoValue.BIKE_PURCHASE_DATE_MONTH) as String,
                infoMap.getValue(InfoValue.BIKE_PURCHASE_DATE_YEAR) as String)
        val amount = (infoMap.getValue(InfoValue.BIKE_PRICE) as String).toDouble()

        // Converted with toTariffType when the Tariff is built, and the insurance start date is
        // always the current date.
        val tariffName = infoMap.getValue(InfoValue.TARIFF_NAME) as String


        return InsuranceApplication(
                userId = userId,
                category = "pedelec-ebike",
                policyHolder = PolicyHolder(
                        salutation = personTitle,
                        firstName = firstName,
                        lastName = lastName,
                        birthDate = personDOB,
                        phoneNumber = phoneNumber,
                        email = email,
                        address = Address(
                                street = personStreetAddress,
                                postal = personAddressPostcode,
                                city = personSuburb,
                                country = personCountry
                        )),
                payment = Payment(
                        type = paymentToSignupString(paymentTypeValue),
                        iban = ibanNumber,
                        bic = bic,
                        firstName = paymentFirstName,
                        lastName = paymentLastName,
                        cardNumber = creditCardNumber,
                        expirationMonth = expiresMonth,
                        expirationYear = expiresYear,
                        interval = toSignUpIntervalString(interval)),

                product = Product(
                        manufacturer = name,
                        model = model,
                        serialNumber = serialNumber,
                        batterySerialNumber = batterySerialNumber,
                        dateOfPurchase = purchaseDate,
                        purchasePrice = amount),
                tariff = Tariff(
                        type = tariffName.toTariffType(),
                        insuranceStartDate = getCurrentIsoDateString()),
                reference = Reference(
                        brokerId = ""),
                documentIds = documents,
                consentMaxSpeedTimestampSec = consentMaxSpeedTimestampSec(),
                consentVehicleUndamagedTimestampSec = consentVehicleUndamagedTimestampSec(),
                consentTCAndPPTimestampSec = consentTCAndPPTimestampSec(),
                consentPaymentMandateTimestampSec = consentPaymentMandateTimestampSec(infoMap.getValue(InfoValue.PAYMENT_TYPE) as String),
                consentFilledFormMyselfTimestampSec = consentFilledFormMyselfTimestampSec())
    }

    /**
     * Each consent helper calls getCurrentEpocDate separately, so the timestamps are taken one
     * after another during the same conversion.
     */
    private fun consentFilledFormMyselfTimestampSec(): Long {
        return getCurrentEpocDate()
    }

    // Only IBAN payments carry a payment mandate consent timestamp
    private fun consentPaymentMandateTimestampSec( paymentType: String): Long? {
        // PaymentType.valueOf throws IllegalArgumentException when the string is not an exact enum
        // constant name.
        return if (PaymentType.valueOf(paymentType) == PaymentType.IBAN) {
            Utils.logd("consentPaymentMandateTimestampSec returning value")
            getCurrentEpocDate()
        } else {
            Utils.logd("consentPaymentMandateTimestampSec returning null")
            null
        }
    }

    private fun consentTCAndPPTimestampSec(): Long {
        return getCurrentEpocDate()
    }

    private fun consentVehicleUndamagedTimestampSec(): Long {
        return getCurrentEpocDate()
    }

    private fun consentMaxSpeedTimestampSec(): Long {
        return getCurrentEpocDate()
    }

    /**
     * Maps the interval to the wire words "month" and "year"; any other value throws, which inside
     * createPolicy becomes onError.
     */
    private fun toSignUpIntervalString(value: InsuranceInterval): String {
        return when (value) {
            InsuranceInterval.MONTHLY -> "month"
            InsuranceInterval.YEARLY -> "year"
            else -> {
                throw RuntimeException("toWordString can not convert : " + value)
            }
        }
    }

    private fun paymentToSignupString(value: String): String {
        // valueOf throws before the when is reached if the string names no PaymentType constant.
        return when (PaymentType.valueOf(value)) {
            PaymentType.CREDIT_CARD -> "credit_card"
            PaymentType.IBAN -> "bank_transfer"
            else -> {
                 "Select payment method"
            }
        }

    }

    fun deletePhoto(photoId: Long): Observable<Boolean> {
        return Observable.just(true)

    }

    /**
     * Wraps the already cleaned base64 string as the only field of the posted document body.
     */
    private fun toDocument(encodedBitmap: String):InsuranceDocument {
        return InsuranceDocument(
                base64content = encodedBitmap
        )
    }

    fun getIntervals(): Array<Int> {

        val intervals: Array<Int>

        intervals = arrayOf(1,12)



        return intervals
    }

    fun getPriceRanges(): ArrayList<Double> {

        val pricingRanges: ArrayList<Double>

        pricingRanges = arrayListOf( 1500.0, 3000.0, 5000.0, 7500.0, 10000.0)

        return pricingRanges
    }

    private fun deleteFromServer(volleyHandler: VolleyHandler,
                                     headerHelper: Map<String, String>,
                                     url: String): Observable<Boolean> {

        // The response body is ignored: any success emits true and then completes. A failure logs
        // and emits one Throwable whose message combines the Volley error and the call context.
        return Observable.create<Boolean> { emitter ->

            volleyHandler.requestQueue.add(DeleteRequest(
                    url,
                    headerHelper,
                    { response ->
                        emitter.onNext(true)
                        // Completing after the single true lets subscribers that wait for
                        // completion finish.
                        emitter.onComplete()
                    },
                    { error, callContext ->
                        Utils.loge("Error deleting document : " + error)
                        emitter.onError(Throwable("Error deleting document : " + error + " : " + callContext))
                    }
            ))
        }

    }


}

// Set from R.string.insurance_url when InsuranceAccessImp is made.
internal var BASE_ANALYTICS_URL = ""

/**
 * Inline and reified so that T, including generic types such as ArrayList<String>, is known at
 * runtime to build the Gson TypeToken. On success it only calls onNext, with no onComplete
 * afterwards, and it adds the request each time the Observable is subscribed.
 */
internal inline fun <reified T : Any> getFromServer(volleyHandler: VolleyHandler, headers: Map<String, String>, url: String): Observable<T> {
    // Made here, not in the lambda below, so the token carries the caller's T
    val type = type<T>()
    return Observable.create {
        volleyHandler.requestQueue.add(GetRequest<T>(url, type, headers, { obj -> it.onNext(obj!!) }, { error, requestError ->
            Utils.loge("data error : $error : $requestError")
            // The Volley error becomes the cause of a new Throwable, while the request error is
            // only logged.
            it.onError(Throwable(error))
        }))
    }
}

/**
 * Posts the document as the body and parses the response into responseType. Like getFromServer, it
 * signals success only by onNext and adds a new request on each subscription.
 */
internal fun <T : Any> postToServer(volleyHandler: VolleyHandler, headers: Map<String, String>, url: String, document: Any?, responseType: Class<T>): Observable<T> = Observable.create {
    volleyHandler.requestQueue.add(PostRequest<T>(url, document, responseType, headers, { obj ->
        Utils.logd("Response : $obj")
        it.onNext(obj)
    }, { error, requestError ->
        Utils.loge(" Error : $error RequestError : $requestError")
        error?.printStackTrace()

        // A lost connection is passed on unchanged, so callers can test for NoConnectionError
        // directly.
        if (error is NoConnectionError) {
            it.onError(error)
        } else {
            val errorCode = requestError?.errorCode

            // Only a ClientError with status 400 or 500 and a server error code becomes an
            // InsuranceCreationThrowable. For example, status 400 with errorCode 17 gives
            // InsuranceCreationThrowable(message, 17). Every other failure becomes a plain
            // Throwable with the server message, or a composed text when there is none.
            if (error is ClientError && requestError != null && (requestError.statusCode == 400 || requestError.statusCode == 500) && errorCode != null) {
                it.onError(toInsuranceCreationThrowable(errorCode, requestError.message ?: "Error getting from server : $error : $requestError"))
            } else {
                it.onError(Throwable(requestError?.message ?: "Error getting from server : $error : $requestError"))
            }
        }
    }))
}

/**
 * Carries the server's numeric error code alongside the message so callers can react to specific
 * creation failures.
 */
fun toInsuranceCreationThrowable(errorCode: Int, message: String): Throwable = InsuranceCreationThrowable(message, errorCode)

/**
 * The anonymous subclass keeps T's full generic type in its superclass signature, where Gson's
 * TypeToken reads it.
 */
internal inline fun <reified T> type(): TypeToken<T> = object : TypeToken<T>() {}


/**
 * Unlike its siblings, this builder goes through getBaseInsuranceUrl, whose trailing slash puts
 * the endpoint name directly after "insurance/".
 */
internal fun getPricingUrl(userId: Long, apiKey: String) = getBaseInsuranceUrl(userId) + "pricing" + getApiKeyArg(apiKey)

private fun getApiKeyArg(apiKey: String) = "?apiKey=$apiKey"

internal fun postInsuranceUrl(userId: Long, data: String) = BASE_ANALYTICS_URL + "/user/$userId" + "/insurance" + getApiKeyArg(data)

internal fun getPostDocumentsUrl(userId: Long, data: String) = BASE_ANALYTICS_URL + "/user/$userId" + "/document" + getApiKeyArg(data)

private fun getBaseInsuranceUrl(userId: Long) = BASE_ANALYTICS_URL + "/user/$userId/insurance/"

internal fun getInsuranceUrl(userId: Long, data: String) = BASE_ANALYTICS_URL + "/user/$userId" + "/insurance" + getApiKeyArg(data)

internal fun getVehicleModelUrl(userId: Long, data: String) = BASE_ANALYTICS_URL + "/user/$userId" + "/insurance/manufacturer" + getApiKeyArg(data)

private fun getToolTipUrl(userId: Long, data: String) = BASE_ANALYTICS_URL + "/user/$userId" + "/insurance/tooltip" + getApiKeyArg(data)

/**
 * User 7, policy "p1", document "42" and key "k" give base +
 * "/user/7/insurance/p1/file/42?apiKey=k".
 */
internal fun getAttachDocumentUrl(userId: Long, policyId: String, docId: String, apiKey: String) = BASE_ANALYTICS_URL + "/user/" + userId + "/insurance/" + policyId + "/file/" + docId + getApiKeyArg(apiKey)

/**
 * Deletion targets the same URL as attaching; only the HTTP method differs, as chosen by the
 * request type in deleteFromServer.
 */
internal fun getDeleteDocumentUrl(userId: Long, policyId: String, docId: Long, apiKey: String) = getAttachDocumentUrl(userId, policyId, docId.toString(), apiKey)
