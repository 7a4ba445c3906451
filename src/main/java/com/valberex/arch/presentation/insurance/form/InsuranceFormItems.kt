/*
 * Builds the rows of a three-page insurance sign-up form (pages 0, 1 and 2) and of a
 * policy-details screen, and connects each row's getter, setter and click lambdas to
 * InsuranceViewModel. Each page builder first registers its InfoValue keys in the shared
 * shouldShowValidationProblems flags, all set to false, and only then adds rows. Each error
 * LiveData is model.getValidationProblems() switch-mapped through shouldShowValidationError for
 * that page and key, so an error shows only when the key is flagged for the page and is also in
 * the current problem set. pageValid checks a page against the keys registered for it. The rows on
 * page 2 depend on the payment type stored in the sign-up info when the page is built.
 */
package com.valberex.arch.presentation.insurance.form

import android.content.res.Resources
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.valberex.arch.data.InfoValue
import com.valberex.arch.data.InsurancePolicy
import com.valberex.arch.data.PaymentType
import com.valberex.arch.data.SignUpInfo
import com.valberex.arch.data.toInterval
import com.valberex.arch.data.toTariffType
import com.valberex.arch.interactor.toPaymentTypeIndex
import com.valberex.arch.presentation.insurance.InsuranceViewModel
import com.valberex.architecture.Utils
import com.valberex.blix.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumMap
import java.util.Locale

/**
 * Ordered list of form rows that an adapter can read by position, plus one screen-level flag. The
 * size and removeAt overrides only pass through to ArrayList.
 */
class InsuranceFormItems: ArrayList<InsuranceFormItem>() {

    override val size get() = super.size

    /**
     * Only createScreenPolicyDetails sets this flag, to true when the policy is missing or
     * inactive. The form pages leave it false.
     */
    var showFloatingCreatePolicyButton: Boolean = false

    /**
     * Reads the item type of the row at position and throws IndexOutOfBoundsException for any
     * position outside 0 until size.
     */
    fun itemType(position: Int, ) = this[position].itemType

    override fun removeAt(index: Int) = super.removeAt(index)

}

/**
 * Per page flags telling whether the validation error of a field may be shown.
 */
val shouldShowValidationProblems: MutableLiveData<Array<EnumMap<InfoValue, Boolean>>> = MutableLiveData(
    arrayOf(
        EnumMap<InfoValue, Boolean>(InfoValue::class.java),
        EnumMap<InfoValue, Boolean>(InfoValue::class.java),
        EnumMap<InfoValue, Boolean>(InfoValue::class.java)
    )
)

/**
 * Page 0 collects personal details. The setUp call runs inside apply but before the first add, so
 * every key on this page already has a false flag when its error LiveData is first observed.
 */
fun createScreen0(model: InsuranceViewModel) = InsuranceFormItems().apply {

    // Registers eleven keys for page 0. These keys decide what pageValid(problems, 0) checks.
    // Their errors stay hidden until setShowValidationProblems flips a flag to true.
    setUpShouldShowValidationProblems(
        page = 0,
        pageInfoValues = arrayListOf(
            InfoValue.TITLE,
            InfoValue.FIRST_NAME,
            InfoValue.LAST_NAME,
            InfoValue.PERSON_DOB_DAY,
            InfoValue.PERSON_DOB_MONTH,
            InfoValue.PERSON_DOB_YEAR,
            InfoValue.PHONE_NUMBER,
            InfoValue.EMAIL,
            InfoValue.PERSON_STREET_ADDRESS,
            InfoValue.PERSON_CITY_SUBURB,
            InfoValue.PERSON_ADDRESS_ZIP)
    )

    // The header takes a title resource, a spannable body built from a string resource, and a
    // third argument that is null on every form page and a drawable id on the policy-details
    // screen.
    add(
        InsuranceItemHeader(
            R.string.insurance_form_title_0,
            SpannableStringBuilder().append(model.context.getString(R.string.insurance_form_body_0)),
                null)
    )

    add(InsuranceGroupDivider(R.string.group_full_name))

    // Title dropdown. Its callback stores the chosen string and ignores the index and the third
    // argument. getTitles(model)!! throws if model.titles is null at build time. toTextImagePair
    // turns each title into a (text, null image) pair.
    add(
        InsuranceItemBodyDropDown(
            null,
            0,
            null,
            { s, _, _ -> model.setPersonTitle(s) },
            R.string.insurance_general_validation_error,
            model.getValidationProblems().switchMap { shouldShowValidationError(it, 0, InfoValue.TITLE) },
            toTextImagePair(getTitles(model)!!)
        )
    )

    // Each text subfield gets a getter lambda, a setter lambda and an error LiveData. The getter
    // goes through getInfo(model), so it throws if the sign-up info is null when the view calls
    // it. Building the row does not call it.
    add(
        InsuranceItemBodyFields(
            arrayListOf<InsuranceSubField>(
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_first_name,
                    { getValue(InfoValue.FIRST_NAME, getInfo(model)) },
                    null,
                    96,
                    R.string.insurance_general_validation_error,
                    model.getValidationProblems().switchMap { shouldShowValidationError(it, 0, InfoValue.FIRST_NAME) },
                    { model.setPersonFirstName(it) },
                    { },
                    false,
                    null
                ),
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_last_name,
                    { getValue(InfoValue.LAST_NAME, getInfo(model)) },
                    null,
                    96,
                    R.string.insurance_general_validation_error,
                    model.getValidationProblems().switchMap { shouldShowValidationError(it, 0, InfoValue.LAST_NAME) },
                    { model.setPersonLastName(it) },
                    { },
                    false,
                    null
                )
            )
        )
    )

    // Day, month and year are separate keys, so each of the three subfields below shows its own
    // error flag.
    add(InsuranceGroupDivider(R.string.group_birth_date))

    add(
        InsuranceItemBodyFields(
            arrayListOf<InsuranceSubField>(
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_day,
                    { getValue(InfoValue.PERSON_DOB_DAY, getInfo(model)) },
                    null,
                    2,
                    R.string.insurance_general_validation_error,
                    model.getValidationProblems().switchMap { shouldShowValidationError(it, 0, InfoValue.PERSON_DOB_DAY) },
                    { model.setPersonDOBDay(it) },
                    { },
                    false,
                    null
                ),
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_month,
                    { getValue(InfoValue.PERSON_DOB_MONTH, getInfo(model)) },
                    null,
                    2,
                    R.string.insurance_general_validation_error,
                    model.getValidationProblems().switchMap { shouldShowValidationError(it, 0, InfoValue.PERSON_DOB_MONTH) },
                    { model.setPersonDOBMonth(it) },
                    { },
                    false,
                    null
                ),
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_year,
                    { getValue(InfoValue.PERSON_DOB_YEAR, getInfo(model)) },
                    null,
                    2,
                    R.string.insurance_general_validation_error,
                    model.getValidationProblems().switchMap { shouldShowValidationError(it, 0, InfoValue.PERSON_DOB_YEAR) },
                    { model.setPersonDOBYear(it) },
                    { },
                    false,
                    null
                )
            )
        )
    )

    // Phone and email sit in separate rows but share this one group heading.
    add(InsuranceGroupDivider(R.string.group_contact))

    add(
        InsuranceItemBodyFields(
            arrayListOf<InsuranceSubField>(
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_phone,
                    { getValue(InfoValue.PHONE_NUMBER, getInfo(model)) },
                    null,
                    3,
                    R.string.insurance_general_validation_error,
                    model.getValidationProblems().switchMap { shouldShowValidationError(it, 0, InfoValue.PHONE_NUMBER) },
                    { model.setPhoneNumber(it) },
                    { },
                    false,
                    null
                )
            )
        )
    )

    add(
        InsuranceItemBodyFields(
            arrayListOf<InsuranceSubField>(
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_email,
                    { getValue(InfoValue.EMAIL, getInfo(model)) },
                    null,
                    32,
                    R.string.insurance_general_validation_error,
                    model.getValidationProblems().switchMap { shouldShowValidationError(it, 0, InfoValue.EMAIL) },
                    { model.setEmailAddress(it) },
                    { },
                    false,
                    null
                )
            )
        )
    )

    // The address group spans three rows: street, then city with zip, then country.
    add(InsuranceGroupDivider(R.string.group_full_address))

    add(
        InsuranceItemBodyFields(
            arrayListOf<InsuranceSubField>(
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_street_apt,
                    { getValue(InfoValue.PERSON_STREET_ADDRESS, getInfo(model)) },
                    null,
                    112,
                    R.string.insurance_general_validation_error,
                    model.getValidationProblems().switchMap { shouldShowValidationError(it, 0, InfoValue.PERSON_STREET_ADDRESS) },
                    { model.setPersonAddressStreetApt(it) },
                    { },
                    false,
                    null
                )
            )
        )
    )

    // City and zip share one row. City's first argument is 200 while every other subfield in this
    // file passes 100.
    add(
        InsuranceItemBodyFields(
            arrayListOf<InsuranceSubField>(
                InsuranceTextSubField(
                    200,
                    R.string.subfield_hint_city,
                    { getValue(InfoValue.PERSON_CITY_SUBURB, getInfo(model)) },
                    null,
                    112,
                    R.string.insurance_general_validation_error,
                    model.getValidationProblems().switchMap { shouldShowValidationError(it, 0, InfoValue.PERSON_CITY_SUBURB) },
                    { model.setPersonAddressCitySuburb(it) },
                    { },
                    false,
                    null
                ),
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_zip,
                    { getValue(InfoValue.PERSON_ADDRESS_ZIP, getInfo(model)) },
                    null,
                    1,
                    R.string.insurance_general_validation_error,
                    model.getValidationProblems().switchMap { shouldShowValidationError(it, 0, InfoValue.PERSON_ADDRESS_ZIP) },
                    { model.setPersonAddressZip(it) },
                    { },
                    false,
                    null
                )
            )
        )
    )

    // Country row with null in both callback slots, so no input from it reaches the model.
    // PERSON_ADDRESS_COUNTRY is not among page 0's registered keys, so its flag stays absent and
    // its error stays hidden unless setShowValidationProblems sets it. pageValid(…, 0) never
    // checks it.
    add(
        InsuranceItemBodyFields(
            arrayListOf<InsuranceSubField>(
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_germany,
                    { getValue(InfoValue.PERSON_ADDRESS_COUNTRY, getInfo(model)) },
                    null,
                    112,
                    R.string.insurance_general_validation_error,
                    model.getValidationProblems().switchMap { shouldShowValidationError(it, 0, InfoValue.PERSON_ADDRESS_COUNTRY) },
                    null,
                    null,
                    false,
                    null
                )
            ))
    )

    // In all three form pages the first argument of the footer nav matches the page index used for
    // the validation flags, and the second is 3.
    add(
        InsuranceItemFooterNav(
            0,
            3,
            { model.backClicked() },
            {
                // The event is logged on every tap, before the model decides whether to advance.
                Utils.logEvent("contact_details_submitted", null)
                model.nextClicked()
            }
        )
    )
}

/**
 * Recomputed on every emission of text. Each string is paired with a null image and the order is
 * kept, so ["Mr", "Ms"] becomes [("Mr", null), ("Ms", null)]. An empty array maps to an empty
 * array.
 */
fun toTextImagePair(text: LiveData<Array<String>>): LiveData<Array<Pair<String, Int?>>> {
    return text.map { t ->
        val result = ArrayList<Pair<String, Int?>>()
        t.forEach { result.add(Pair(it, null)) }
        result.toTypedArray()
    }
}

/**
 * Changes the shared array in place, then assigns the same array reference back to value. The
 * reassignment is what notifies the shouldShowValidationError mappings. As with any
 * MutableLiveData.setValue, this must run on the main thread.
 */
fun setShowValidationProblems(page: Int, key: InfoValue, value: Boolean) {
    Utils.logd("setShowValidationProblems $page : $key : $value")
    // The initial value is a non-null array of three EnumMaps, so the !! holds unless some other
    // code sets value to null. A page outside 0..2 throws ArrayIndexOutOfBoundsException.
    val array = shouldShowValidationProblems.value!!
    // Example: setShowValidationProblems(1, BIKE_MANUFACTURER, true) sets
    // array[1][BIKE_MANUFACTURER] to true. Every error LiveData for that page and key then
    // re-evaluates against the latest problem set.
    array[page][key] = value
    shouldShowValidationProblems.value = array
}

/**
 * Marks each listed key as registered and hidden for the page. Calling it again when a screen is
 * rebuilt resets any of those keys that were earlier set to true. Keys are never removed, so a
 * page's key set only grows. An empty list changes nothing.
 */
fun setUpShouldShowValidationProblems(page: Int, pageInfoValues: ArrayList<InfoValue>) {
    pageInfoValues.forEach { k ->
        val array = shouldShowValidationProblems.value!!
        array[page][k] = false
        shouldShowValidationProblems.value = array
    }
}

/**
 * Take in a set of all current problems and a KV, emits true if the KV is flagged as shown on this page and the problems set contains that KV
 */
fun shouldShowValidationError(
    validationProblems: Set<InfoValue>,
    page: Int,
    key: InfoValue
): LiveData<Boolean> {
    // A key missing from the page's map yields null, and null == true is false, so unregistered
    // keys count as hidden.
    val showValidationProblemsLiveData = shouldShowValidationProblems.map { it[page][key] == true }
    // The problem set is the one captured when switchMap built this chain, and a new problem set
    // makes switchMap build a fresh chain. Example: flag[1][BIKE_PRICE] = true and problems
    // {BIKE_PRICE} gives true. If the flag is false, the result is false whatever the problems
    // are.
    return showValidationProblemsLiveData.map { v -> if (v) validationProblems.contains(key) else false }
}

/**
 * A page is valid when none of the values registered for it has a validation problem.
 */
fun pageValid(validationProblems: Set<InfoValue>, page: Int): Boolean {
    // Iterates every key registered for the page, whether its flag is true or false, so validity
    // does not depend on which errors are visible. Example: page 1 with problems {EMAIL} is valid
    // because EMAIL is registered only for page 0. An empty problem set always gives true.
    shouldShowValidationProblems.value!![page].forEach { (k, _) -> if (validationProblems.contains(k)) return false }
    return true
}

/**
 * Page 1 collects bike details and consents. Here the keys are registered before the list is
 * created, which fixes the same order as page 0: flags exist before any row's error LiveData.
 */
fun createScreen1(model: InsuranceViewModel): InsuranceFormItems {

    setUpShouldShowValidationProblems(
        page = 1,
        pageInfoValues = arrayListOf(
            InfoValue.BIKE_MODEL,
            InfoValue.BIKE_SERIAL,
            InfoValue.BIKE_BAT_SERIAL,
            InfoValue.BIKE_PRICE,
            InfoValue.BIKE_PURCHASE_DATE_DAY,
            InfoValue.BIKE_PURCHASE_DATE_MONTH,
            InfoValue.BIKE_PURCHASE_DATE_YEAR,
            InfoValue.AGREE_SPEED_LIMIT,
            InfoValue.AGREE_UNDAMAGED,
            InfoValue.BIKE_MANUFACTURER)
    )

    return InsuranceFormItems().apply {

        // The header passes null as the third argument, as on the other form pages.
        add(
            InsuranceItemHeader(
                R.string.insurance_form_title_1,
                SpannableStringBuilder().append(model.context.getString(R.string.insurance_form_body_1)),
                null)
        )

        add(InsuranceGroupDivider(R.string.group_confirm))

        // Checkbox row taking a label, an error message, an error LiveData and a setter that
        // receives the checked state. The last two slots are null here. createScreen2bottom fills
        // them with a tap handler and link pairs.
        add(
            InsuranceItemBodyTextWCheck(
                R.string.check_max_speed,
                R.string.insurance_general_validation_error,
                model.getValidationProblems().switchMap { shouldShowValidationError(it, 1, InfoValue.AGREE_SPEED_LIMIT) },
                { model.setBikeSpeedLimitAgreed(it) },
                null,
                null
            )
        )

        add(InsuranceGroupDivider(R.string.group_i_understand))

        add(
            InsuranceItemBodyTextWCheck(
                R.string.check_i_understand_undamaged,
                R.string.insurance_general_validation_error,
                model.getValidationProblems().switchMap { shouldShowValidationError(it, 1, InfoValue.AGREE_UNDAMAGED) },
                { model.setAgreedUndamaged(it) },
                null,
                null
            )
        )

        add(InsuranceGroupDivider(R.string.group_bike_details))

        // The stored manufacturer is read once while the page is built. getInfo throws here, at
        // build time, if the sign-up info is null.
        val selected = getValue(InfoValue.BIKE_MANUFACTURER, getInfo(model))

        // The dropdown is preselected by value (selected), with the index slot left null. Page 0's
        // title dropdown and page 2's payment dropdown do the opposite.
        add(
            InsuranceItemBodyDropDown(
                R.string.dropdown_title_manufacturer,
                null,
                selected,
                { s, _, userTriggered ->
                    model.setBikeManufacturer(s)
                    // The manufacturer is always stored, but its error is revealed only when the
                    // user made the selection. A selection made by code, such as restoring
                    // selected, leaves the flag as it was.
                    if(userTriggered) setShowValidationProblems(1, InfoValue.BIKE_MANUFACTURER, true)
                },
                R.string.insurance_general_validation_error,
                model.getValidationProblems().switchMap { shouldShowValidationError(it, 1, InfoValue.BIKE_MANUFACTURER) },
                toTextImagePair(getManufacturers(model))
            )
        )

        // Model, frame serial and battery serial each get their own row and their own key.
        add(
            InsuranceItemBodyFields(
                arrayListOf<InsuranceSubField>(
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_model,
                        { getValue(InfoValue.BIKE_MODEL, getInfo(model)) },
                        null,
                        1,
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 1, InfoValue.BIKE_MODEL) },
                        { model.setBikeModel(it) },
                        { },
                        false,
                        null
                    )
                ))
        )

        add(
            InsuranceItemBodyFields(
                arrayListOf<InsuranceSubField>(
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_bike_serial,
                        { getValue(InfoValue.BIKE_SERIAL, getInfo(model)) },
                        null,
                        1,
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 1, InfoValue.BIKE_SERIAL) },
                        { model.setBikeSerial(it) },
                        { },
                        false,
                        null
                    )
                ))
        )

        add(
            InsuranceItemBodyFields(
                arrayListOf<InsuranceSubField>(
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_battery_serial,
                        { getValue(InfoValue.BIKE_BAT_SERIAL, getInfo(model)) },
                        null,
                        1,
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 1, InfoValue.BIKE_BAT_SERIAL) },
                        { model.setBikeBatterySerial(it) },
                        { },
                        false,
                        null
                    )
                ))
        )

        // The purchase price is the only form field that uses
        // insurance_bike_price_validation_error instead of the general error message.
        add(
            InsuranceItemBodyFields(
                arrayListOf<InsuranceSubField>(
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_purchase_price,
                        { getValue(InfoValue.BIKE_PRICE, getInfo(model)) },
                        null,
                        2,
                        R.string.insurance_bike_price_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 1, InfoValue.BIKE_PRICE) },
                        { model.setBikePurchasePrice(it) },
                        { },
                        false,
                        null
                    )
                ))
        )

        // Photos taken here are kept for the application and sent with it.
        add(InsuranceItemBodyAction(R.string.insurance_upload_photos, { model.uploadPhotosClicked() }))

        // Purchase date is split into day, month and year keys, matching the layout of the
        // birth-date fields on page 0.
        add(InsuranceGroupDivider(R.string.group_purchase_date))

        add(
            InsuranceItemBodyFields(
                arrayListOf<InsuranceSubField>(
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_day,
                        { getValue(InfoValue.BIKE_PURCHASE_DATE_DAY, getInfo(model)) },
                        null,
                        2,
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 1, InfoValue.BIKE_PURCHASE_DATE_DAY) },
                        { model.setBikePurchaseDateDay(it) },
                        { },
                        false,
                        null
                    ),
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_month,
                        { getValue(InfoValue.BIKE_PURCHASE_DATE_MONTH, getInfo(model)) },
                        null,
                        2,
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 1, InfoValue.BIKE_PURCHASE_DATE_MONTH) },
                        { model.setBikePurchaseDateMonth(it) },
                        { },
                        false,
                        null
                    ),
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_year,
                        { getValue(InfoValue.BIKE_PURCHASE_DATE_YEAR, getInfo(model)) },
                        null,
                        2,
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 1, InfoValue.BIKE_PURCHASE_DATE_YEAR) },
                        { model.setBikePurchaseDateYear(it) },
                        { },
                        false,
                        null
                    )
                )
            )
        )

        // Heading for the start-date row that follows.
        add(InsuranceGroupDivider(R.string.group_insurance_start))

        // The start date is read from model.getInsuranceStartDate() and the field is given no change
        // callback.
        add(
            InsuranceItemBodyFields(
                arrayListOf<InsuranceSubField>(
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_date,
                        { model.getInsuranceStartDate() },
                        null,
                        4,
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 1, InfoValue.TITLE) },
                        null,
                        { },
                        false,
                        null
                    )
                )
            )
        )

        // Plain footer text shown above the navigation.
        add(InsuranceItemFooterText(R.string.insurance_foot_please_not_that))

        // Same pattern as page 0: log the event, then let the model handle next.
        add(
            InsuranceItemFooterNav(
                1,
                3,
                { model.backClicked() },
                {
                    Utils.logEvent("bike_details_submitted", null)
                    model.nextClicked()
                }
            )
        )
    }

}

/**
 * Page 2 collects payment details. It registers both the credit-card keys and the IBAN keys,
 * whichever method is stored, so pageValid(…, 2) checks all of them against whatever problems the
 * model reports.
 */
fun createScreen2(model: InsuranceViewModel): InsuranceFormItems {

    setUpShouldShowValidationProblems(
        page = 2,
        pageInfoValues = arrayListOf(
            InfoValue.CC_NUMBER,
            InfoValue.CC_DATE,
            InfoValue.CC_CVC,
            InfoValue.BIC,
            InfoValue.IBAN_NUMBER,
            InfoValue.PAYMENT_FIRST_NAME,
            InfoValue.PAYMENT_LAST_NAME,
            InfoValue.AGREE_TARIFF,
            InfoValue.AGREE_SEPA,
            InfoValue.PAYMENT_TYPE,
            InfoValue.INTERVAL,
            InfoValue.AGREE_DATA_PROTECTION)
    )

    return InsuranceFormItems().apply {

        // The header passes null as the third argument, as on the other form pages.
        add(
            InsuranceItemHeader(
                R.string.insurance_form_title_2,
                SpannableStringBuilder().append(model.context.getString(R.string.insurance_form_body_2)),
                null)
        )

        add(InsuranceGroupDivider(R.string.group_payment))

        // Uses ?. so a null sign-up info reaches toPaymentTypeIndex as null instead of throwing
        // here. The getInfo calls a few lines below still throw in that case.
        val index = toPaymentTypeIndex(model.getSignupInfoValue()?.getValue(InfoValue.PAYMENT_TYPE))

        // The callback ignores the text and relies on the index. Index -1 means NOT_SET, and any
        // other i picks PaymentType.values()[i], so the entries from getPaymentMethods must follow
        // the declaration order of PaymentType. Example: i = 0 stores the first declared constant.
        add(
            InsuranceItemBodyDropDown(
                null,
                index,
                null,
                { _, i, _ -> if(i == -1) { model.setPaymentMethod(PaymentType.NOT_SET) } else { model.setPaymentMethod(PaymentType.values()[i]) } },
                R.string.insurance_general_validation_error,
                model.getValidationProblems().switchMap { shouldShowValidationError(it, 2, InfoValue.PAYMENT_TYPE) },
                getPaymentMethods(model)
            )
        )

        // The stored payment type string is compared with each enum's toString(). For any other
        // value, including NOT_SET or null, nothing more is added, so the page shows only the
        // header, divider and dropdown, with no footer nav or create-policy button.
        when {
            getValue(InfoValue.PAYMENT_TYPE, getInfo(model)) == PaymentType.CREDIT_CARD.toString() -> {
                // The method rows go first and the shared bottom follows, which sets the row order
                // the adapter sees.
                createScreen2CreditCard(this, model)
                createScreen2bottom(this, model)
            }
            getValue(InfoValue.PAYMENT_TYPE, getInfo(model)) == PaymentType.IBAN.toString() -> {
                createScreen2BankTransfer(this, model)
                createScreen2bottom(this, model)
            }
        }

    }

}

/**
 * Appends the credit-card rows to the given list in place. The cardholder name uses
 * PAYMENT_FIRST_NAME and PAYMENT_LAST_NAME with setIbanFirstName and setIbanLastName, the same
 * keys and setters the bank branch binds.
 */
fun createScreen2CreditCard(result: InsuranceFormItems, model: InsuranceViewModel) {

    result.apply {

        add(InsuranceGroupDivider(R.string.group_credit_card_number))

        // The card-number row uses InsuranceCCNumberSubField, which takes one argument fewer than
        // InsuranceTextSubField, with no trailing resource slot.
        add(
            InsuranceItemBodyFields(
                arrayListOf<InsuranceSubField>(
                    InsuranceCCNumberSubField(
                        100,
                        R.string.subfield_hint_credit_card_number,
                        { getValue(InfoValue.CC_NUMBER, getInfo(model)) },
                        null,
                        2,
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 2, InfoValue.CC_NUMBER) },
                        { model.setCCNumber(it) },
                        { },
                        false
                    )
                )
            )
        )

        add(InsuranceGroupDivider(R.string.group_cardholder_name))

        add(
            InsuranceItemBodyFields(
                arrayListOf<InsuranceSubField>(
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_first_name,
                        { getValue(InfoValue.PAYMENT_FIRST_NAME, getInfo(model)) },
                        null,
                        96,
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 2, InfoValue.PAYMENT_FIRST_NAME) },
                        { model.setIbanFirstName(it) },
                        { },
                        false,
                        null
                    ),
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_last_name,
                        { getValue(InfoValue.PAYMENT_LAST_NAME, getInfo(model)) },
                        null,
                        96,
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 2, InfoValue.PAYMENT_LAST_NAME) },
                        { model.setIbanLastName(it) },
                        { },
                        false,
                        null
                    )
                )
            )
        )

        add(InsuranceGroupDivider(R.string.group_expiry_date))

        // The expiry field passes model.ccDate in the fourth slot, which other rows on this page
        // leave null. The CVC beside it keeps its own key and setter, setCVV.
        add(
            InsuranceItemBodyFields(
                arrayListOf<InsuranceSubField>(
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_data_format,
                        { getValue(InfoValue.CC_DATE, getInfo(model)) },
                        model.ccDate,
                        4,
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 2, InfoValue.CC_DATE) },
                        { model.setCCDate(it) },
                        { },
                        false,
                        null
                    ),
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_cvc,
                        { getValue(InfoValue.CC_CVC, getInfo(model)) },
                        null,
                        2,
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 2, InfoValue.CC_CVC) },
                        { model.setCVV(it) },
                        { },
                        false,
                        null
                    )
                )
            )
        )

        // The section ends with the legal heading, so the shared consent checkbox from
        // createScreen2bottom appears under it.
        add(InsuranceGroupDivider(R.string.group_i_legal))

    }

}

/**
 * Appends the bank-transfer rows to the given list in place: IBAN, BIC, account holder name and
 * the SEPA consent.
 */
fun createScreen2BankTransfer(result: InsuranceFormItems, model: InsuranceViewModel) {

    result.apply {

        add(InsuranceGroupDivider(R.string.group_iban))

        add(
            InsuranceItemBodyFields(
                arrayListOf<InsuranceSubField>(
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_iban,
                        { getValue(InfoValue.IBAN_NUMBER, getInfo(model)) },
                        null,
                        1,
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 2, InfoValue.IBAN_NUMBER) },
                        { model.setIBANNumber(it) },
                        { },
                        false,
                        null
                    )
                )
            )
        )

        add(
            InsuranceItemBodyFields(
                arrayListOf<InsuranceSubField>(
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_bic,
                        { getValue(InfoValue.BIC, getInfo(model)) },
                        null,
                        1,
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 2, InfoValue.BIC) },
                        { model.setBic(it) },
                        { },
                        false,
                        null
                    )
                )
            )
        )

        // The same PAYMENT_FIRST_NAME and PAYMENT_LAST_NAME keys as the card branch, under a
        // different heading.
        add(InsuranceGroupDivider(R.string.group_full_name))

        add(
            InsuranceItemBodyFields(
                arrayListOf<InsuranceSubField>(
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_first_name,
                        { getValue(InfoValue.PAYMENT_FIRST_NAME, getInfo(model)) },
                        null,
                        96,
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 2, InfoValue.PAYMENT_FIRST_NAME) },
                        { model.setIbanFirstName(it) },
                        { },
                        false,
                        null
                    ),
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_last_name,
                        { getValue(InfoValue.PAYMENT_LAST_NAME, getInfo(model)) },
                        null,
                        96,
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 2, InfoValue.PAYMENT_LAST_NAME) },
                        { model.setIbanLastName(it) },
                        { },
                        false,
                        null
                    )
                )
            )
        )

        add(InsuranceGroupDivider(R.string.group_i_legal))

        // SEPA consent is added only in this branch, although AGREE_SEPA is registered for page 2
        // whichever method is stored.
        add(
            InsuranceItemBodyTextWCheck(
                R.string.check_sepa_understand,
                R.string.insurance_general_validation_error,
                model.getValidationProblems().switchMap { shouldShowValidationError(it, 2, InfoValue.AGREE_SEPA) },
                { model.setSepaAgree(it) },
                null,
                null
            )
        )

        // A divider with a null title separates the SEPA consent from the shared bottom rows.
        add(InsuranceGroupDivider(null))

    }

}

/**
 * Shared tail of page 2 for both payment methods: consents, the chosen package with its cost and
 * interval, the create-policy button and the navigation.
 */
fun createScreen2bottom(result: InsuranceFormItems, model: InsuranceViewModel) {

    result.apply {

        // The fifth argument handles a tap on the terms text. The array pairs each link's string
        // resource with the model handler to call for it.
        add(
            InsuranceItemBodyTextWCheck(
                R.string.check_i_have_read_cc,
                R.string.insurance_general_validation_error,
                model.getValidationProblems().switchMap { shouldShowValidationError(it, 2, InfoValue.AGREE_DATA_PROTECTION) },
                { model.setIbanIHaveRead(it) },
                {
                    model.insuranceAgreeTermsLinkClicked()
                },
                arrayOf(
                    R.string.insurance_i_agree_terms_link_consumer_info to {
                        model.consumerInfoLinkClicked()
                    },
                    R.string.insurance_i_agree_terms_link_consumer_data_protection_regulation to {
                        model.consumerDataProtectionLinkClicked()
                    },
                    R.string.insurance_i_agree_terms_link_consumer_ipid to {
                        model.consumerIpidLinkClicked()
                    },
                    R.string.insurance_i_agree_terms_link_consumer_avb to {
                        model.consumerAvbLinkClicked()
                    }
                )
            )
        )

        // A divider with a null title separates the two consent checkboxes.
        add(InsuranceGroupDivider(null))

        // The AGREE_TARIFF consent is stored through setCCAgree in both the card and bank
        // branches.
        add(
            InsuranceItemBodyTextWCheck(
                R.string.check_i_have_made_application_myself,
                R.string.insurance_general_validation_error,
                model.getValidationProblems().switchMap { shouldShowValidationError(it, 2, InfoValue.AGREE_TARIFF) },
                { model.setCCAgree(it) },
                null,
                null
            )
        )

        add(InsuranceGroupDivider(R.string.group_you_have_selected))

        // Display-only row: it has a getter but null error LiveData and null callbacks, so no
        // validation or input applies to it.
        add(
            InsuranceItemBodyFields(
                arrayListOf<InsuranceSubField>(
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_pack_name,
                        { model.packageName() },
                        null,
                        0,
                        R.string.insurance_general_validation_error,
                        null,
                        null,
                        null,
                        false,
                        null
                    )
                )
            )
        )

        // The interval index is read once at build time and fixes the dropdown's initial
        // selection.
        val index = model.currentIntervalIndex()

        // The cost row formats model.packageCost() through Utils.toCurrencyString and passes
        // getPackagePriceLiveData() in the fourth slot. It has no error message and no setter.
        add(
            InsuranceItemBodyFields(
                arrayListOf<InsuranceSubField>(
                    InsuranceTextSubField(
                        100,
                        R.string.subfield_hint_cost,
                        { Utils.toCurrencyString(model.context, model.packageCost()) },
                        model.getPackagePriceLiveData(),
                        0,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null
                    ),
                    InsuranceDropDownSubField(
                        100,
                        null,
                        index,
                        { _, i, manual -> if(manual) model.intervalChanged(i) },
                        R.string.insurance_general_validation_error,
                        model.getValidationProblems().switchMap { shouldShowValidationError(it, 2, InfoValue.INTERVAL) },
                        model.getIntervals()
                    )
                )
            )
        )

        add(InsuranceGroupDivider(null))

        // Creating the policy is left to model.createPolicyClicked. The row itself checks nothing.
        add(
            InsuranceItemFooterButton(
                R.string.create_policy,
                null,
                { model.createPolicyClicked() }
            )

        )

        // The next callback is null on the last page, so page 2 offers only back.
        add(
            InsuranceItemFooterNav(
                2,
                3,
                { model.backClicked() },
                null
            )
        )

    }

}

/**
 * Read-only policy summary. active is true only when policy is non-null and its active flag is
 * true. It registers no validation keys, and every field is bound to the policy lazily, so a null
 * policy gives null values and an empty start date.
 */
fun createScreenPolicyDetails(model: InsuranceViewModel, policy: InsurancePolicy?, justAfterSignup: Boolean) = InsuranceFormItems().apply {

    val active = policy?.active == true

    // Right after sign-up the header always uses the check drawable, whatever the active state.
    if(justAfterSignup) {
        add(
            InsuranceItemHeader(
                R.string.insurance_policy_title_after_signup,
                SpannableStringBuilder().append(model.context.getString(R.string.insurance_form_body_after_signup)),
                R.drawable.insurance_check)
        )
    } else {
        // The body is the policy-number sentence followed by the status word in bold.
        // SPAN_INCLUSIVE_EXCLUSIVE only affects text inserted later at the span's edges.
        val general = SpannableStringBuilder()
            .append(model.context.getString(R.string.insurance_form_body, model.getPolicyNumber()))
            .append(insuranceStatus(active, model.context.resources), StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Inactive policies take their icon from com.valberex.architecture.R, and active ones take
        // it from this app's R.
        add(
            InsuranceItemHeader(
                R.string.insurance_policy_title,
                general,
                if(!active) com.valberex.architecture.R.drawable.insurance_inactive_icon else R.drawable.insurance_check)
        )
    }

    // The floating create-policy button shows whenever the policy is missing or inactive.
    showFloatingCreatePolicyButton = !active

    add(InsuranceGroupDivider(R.string.group_report))

    // Claim and cancel actions get handlers only for an active policy. Each handler logs an
    // analytics event before calling the model.
    if(active) {

        add(
            InsuranceItemBodyAction(
                R.string.insurance_accident_make_claim,
                {
                    Utils.logEvent("report_accident_claim_clicked", null)
                    model.makeAccidentClaimClicked()
                }
            )
        )

        add(
            InsuranceItemBodyAction(
                R.string.insurance_theft_make_claim,
                {
                    Utils.logEvent("report_theft_claim_clicked", null)
                    model.makeTheftClaimClicked()
                }
            )
        )

        add(
            InsuranceItemBodyAction(
                R.string.insurance_cancel_insurance,
                {
                    Utils.logEvent("cancel_insurance_clicked", null)
                    model.cancelInsuranceClicked()
                }
            )
        )

    } else {

        // The inactive branch adds the same three rows with null handlers, so the list keeps the
        // same length and order in both cases.
        add(
            InsuranceItemBodyAction(
                R.string.insurance_accident_make_claim,
                null
            )
        )

        add(
            InsuranceItemBodyAction(
                R.string.insurance_theft_make_claim,
                null
            )
        )

        add(
            InsuranceItemBodyAction(
                R.string.insurance_cancel_insurance,
                null
            )
        )

    }

    // Customer support is added with a handler whatever the policy state.
    add(
        InsuranceItemBodyAction(
            R.string.insurance_customer_support,
            {
                Utils.logEvent("customer_support_clicked", null)
                model.customerSupportClicked()
            }
        )
    )

    add(InsuranceGroupDivider(R.string.group_bike))

    // Bike fields read straight from the policy. They pass true where the form pages pass false,
    // and their last slot carries a details string resource.
    add(
        InsuranceItemBodyFields(
            arrayListOf<InsuranceSubField>(
                InsuranceTextSubField(
                    100,
                    R.string.dropdown_title_manufacturer,
                    { policy?.bikeManufacturer },
                    null,
                    1,
                    null,
                    null,
                    null,
                    null,
                    true,
                    R.string.insurance_details_manufacturer
                )
            )
        )
    )

    add(
        InsuranceItemBodyFields(
            arrayListOf<InsuranceSubField>(
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_model,
                    { policy?.bikeModel },
                    null,
                    1,
                    null,
                    null,
                    null,
                    null,
                    true,
                    R.string.insurance_details_model
                )
            )
        )
    )

    add(
        InsuranceItemBodyFields(
            arrayListOf<InsuranceSubField>(
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_bike_serial,
                    { policy?.bikeFrameNumber },
                    null,
                    1,
                    null,
                    null,
                    null,
                    null,
                    true,
                    R.string.insurance_details_serial
                )
            )
        )
    )

    add(
        InsuranceItemBodyFields(
            arrayListOf<InsuranceSubField>(
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_battery_serial,
                    { policy?.bikeBatteryId },
                    null,
                    1,
                    null,
                    null,
                    null,
                    null,
                    true,
                    R.string.insurance_details_battery_serial
                )
            )
        )
    )

    // Photos taken here are attached to the policy.
    add(InsuranceItemBodyAction(R.string.insurance_upload_photos, { model.uploadPhotosClicked() }))

    add(InsuranceGroupDivider(R.string.group_personal_data))

    // The first and last name rows share the hint R.string.hint_first_and_last_name.
    add(
        InsuranceItemBodyFields(
            arrayListOf<InsuranceSubField>(
                InsuranceTextSubField(
                    100,
                    R.string.hint_first_and_last_name,
                    { policy?.firstName },
                    null,
                    96,
                    null,
                    null,
                    null,
                    null,
                    true,
                    null
                ),
                InsuranceTextSubField(
                    100,
                    R.string.hint_first_and_last_name,
                    { policy?.lastName },
                    null,
                    96,
                    null,
                    null,
                    null,
                    null,
                    true,
                    null
                )
            )
        )
    )

    add(
        InsuranceItemBodyFields(
            arrayListOf<InsuranceSubField>(
                InsuranceTextSubField(
                    100,
                    R.string.subgfield_hint_email_address,
                    { policy?.insuranceHolderEmail },
                    null,
                    32,
                    null,
                    null,
                    null,
                    null,
                    true,
                    null
                )
            )
        )
    )

    add(InsuranceGroupDivider(R.string.policy_details))

    // Both subfields share one hint. The policy's tariff type and payment interval are converted
    // with toTariffType and toInterval and then localised by the model. A null policy gives null.
    add(
        InsuranceItemBodyFields(
            arrayListOf<InsuranceSubField>(
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_monthly_yearly_premium_fee,
                    { policy?.let { model.toLocalisedString(it.tariffType.toTariffType()) } },
                    null,
                    1,
                    null,
                    null,
                    null,
                    null,
                    true,
                    null
                ),
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_monthly_yearly_premium_fee,
                    { policy?.let { model.toLocalisedString(it.paymentInterval.toInterval()) } },
                    null,
                    1,
                    null,
                    null,
                    null,
                    null,
                    true,
                    null
                )
            )
        )
    )

    // The purchase price is formatted with the same currency helper as the cost row on page 2.
    add(
        InsuranceItemBodyFields(
            arrayListOf<InsuranceSubField>(
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_ebike_purchase_price,
                    { policy?.let { Utils.toCurrencyString(model.context, it.bikePurchasePrice) } },
                    null,
                    2,
                    null,
                    null,
                    null,
                    null,
                    true,
                    R.string.insurance_details_purchase_price
                )
            )
        )
    )

    // The start date goes through longToDateString, so a null policy or a null date shows as an
    // empty string.
    add(
        InsuranceItemBodyFields(
            arrayListOf<InsuranceSubField>(
                InsuranceTextSubField(
                    100,
                    R.string.subfield_hint_insurance_start_date,
                    { longToDateString(policy?.insuranceStartDate) },
                    null,
                    4,
                    null,
                    null,
                    null,
                    null,
                    true,
                    R.string.insurance_details_start_date
                )
            )
        )
    )

}

/**
 * Picks the active or inactive status string. createScreenPolicyDetails appends it in bold.
 */
fun insuranceStatus(active: Boolean, resources: Resources): String =
    resources.getString(
        if (active) R.string.insurance_active else R.string.insurance_inactive
    )

/**
 * Formats epoch milliseconds as day/month/two-digit year, in the default locale and default time
 * zone. Example: 0L in a UTC zone gives "01/01/70". A new formatter is made on each call, so no
 * SimpleDateFormat instance is shared between calls.
 */
fun longToDateString(insuranceStartDate: Long?): String {
    if (insuranceStartDate == null) return ""
    val date = Date(insuranceStartDate)
    val formatter = SimpleDateFormat("dd/MM/yy", Locale.getDefault())
    return formatter.format(date)
}

fun getManufacturers(model: InsuranceViewModel) = model.getVehicleTypes()

/**
 * Returns model.titles as is. createScreen0 applies !! to the result.
 */
fun getTitles(model: InsuranceViewModel) = model.titles

fun getPaymentMethods(model: InsuranceViewModel) = model.getInsurancePaymentTypes()

/**
 * Throws NullPointerException when the model has no sign-up info. Every field getter that calls it
 * therefore fails at the moment it is invoked, not when the row is built.
 */
fun getInfo(model: InsuranceViewModel): SignUpInfo = model.getSignupInfoValue()!!

/**
 * Null-safe: a null info gives null rather than throwing.
 */
fun getValue(key: InfoValue, info: SignUpInfo?) = info?.getValue(key)

/**
 * Maps an adapter view type back to its InsuranceItemType through InsuranceItemType.fromInt.
 */
fun intoType(viewType: Int): InsuranceItemType = InsuranceItemType.fromInt(viewType)
