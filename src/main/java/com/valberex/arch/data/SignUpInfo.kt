/*
 * Holds sign-up form answers as text keyed by InfoValue and checks them against per-key rules.
 * validationProblems runs every entry through isValid and collects the failing keys with their raw
 * values. It then drops card or bank-account failures according to the PAYMENT_TYPE entry. Payment
 * details and agreement flags count as transient: removeTransientData copies the map without them,
 * and loggable masks them before logging.
 */
package com.valberex.arch.data

import android.text.TextUtils
import android.util.Patterns
import com.valberex.arch.data.InfoValue.*
import com.valberex.arch.maxDaysInMonth
import com.valberex.architecture.Utils
import java.util.Calendar
import java.util.EnumMap

class SignUpInfo(val info: EnumMap<InfoValue, String?>) {
    /**
     * Becomes true when setValue writes a non-transient key; nothing in this class sets it back to
     * false.
     */
    private var canSave: Boolean = false

    fun isNotEmpty(): Boolean = !info.isEmpty()

    /**
     * Returns a new SignUpInfo over a fresh EnumMap and leaves this one unchanged; transient keys
     * are left out entirely rather than kept with null.
     */
    fun removeTransientData(): SignUpInfo {
        val signUpInfo = EnumMap<InfoValue, String?>(InfoValue::class.java)
        info.entries.forEach {
            if (!isTransientInfo(it.key)) {
                signUpInfo[it.key] = it.value
            }
        }
        return SignUpInfo(signUpInfo)
    }

    /**
     * This set of keys drives three things: the keys that removeTransientData drops, the values
     * that loggable masks, and the writes for which setValue leaves canSave alone.
     */
    private fun isTransientInfo(entry: InfoValue): Boolean =
            entry == InfoValue.CC_NUMBER ||
                    entry == InfoValue.CC_DATE ||
                    entry == InfoValue.CC_CVC ||
                    entry == IBAN_NUMBER ||
                    entry == PAYMENT_FIRST_NAME ||
                    entry == PAYMENT_LAST_NAME ||
                    entry == AGREE_TARIFF ||
                    entry == AGREE_DATA_PROTECTION ||
                    entry == AGREE_SEPA ||
                    entry == PAYMENT_TYPE ||
                    entry == BIC ||
                    entry == AGREE_UNDAMAGED ||
                    entry == AGREE_SPEED_LIMIT ||
                    entry == AGREE_SEPA ||
                    entry == AGREE_DATA_PROTECTION ||
                    entry == AGREE_TARIFF

    /**
     * Only keys present in info are checked, so a key absent from the map is never reported.
     */
    fun validationProblems(priceRanges: ArrayList<Double>, maxBikeValue: Double?): Map<InfoValue, String?> {
        Utils.logd("Insurance : ${loggable(info)}")
        val validationProblems = HashMap<InfoValue, String?>()
        // Map.getValue throws NoSuchElementException when PAYMENT_TYPE is not a key of info,
        // though a null value is fine; getDefaultInfoMap adds every key. A non-null value must be
        // an exact PaymentType constant name, or valueOf throws IllegalArgumentException.
        val paymentValueString = info.getValue(PAYMENT_TYPE)
        val paymentType = paymentValueString?.let { PaymentType.valueOf(paymentValueString) }
        info.entries.forEach {
            if (!isValid(it.key, it.value, priceRanges, maxBikeValue)) {
                validationProblems[it.key] = it.value
            }
        }


        // Credit card keeps card errors and drops the IBAN, SEPA-agreement and BIC errors; IBAN
        // does the reverse. Example: with IBAN chosen and CC_NUMBER null, the CC_NUMBER failure is
        // removed.
        val finalisedProblems = when (paymentType) {
            PaymentType.CREDIT_CARD -> dropIBANErrors(validationProblems)
            PaymentType.IBAN -> dropCCErrors(validationProblems)
            else -> {
                // With no payment type chosen, PAYMENT_TYPE is reported as "Not Set" and both
                // payment groups are dropped, so only the missing choice shows for payment.
                validationProblems[PAYMENT_TYPE] = "Not Set"
                dropCCErrors(validationProblems).run { dropIBANErrors(this) }
            }
        }
        Utils.logd("\n\nValidation Problems : ${loggable(finalisedProblems)}")
        return finalisedProblems
    }

    /**
     * Null values stay null, so logs still show which transient fields are unset.
     */
    private fun loggable(values: Map<InfoValue, String?>): Map<InfoValue, String?> =
            values.mapValues { if (isTransientInfo(it.key) && it.value != null) "****" else it.value }

    private fun dropCCErrors(validationProblems: HashMap<InfoValue, String?>): HashMap<InfoValue, String?> {
        val justIban = HashMap<InfoValue, String?>()

        validationProblems.entries.forEach {
            if (it.key != CC_NUMBER && it.key != CC_DATE && it.key != CC_CVC) {
                justIban[it.key] = it.value
            }
        }
        return justIban
    }

    private fun dropIBANErrors(validationProblems: HashMap<InfoValue, String?>): HashMap<InfoValue, String?> {
        val justCC = HashMap<InfoValue, String?>()
        validationProblems.entries.forEach {
            if (it.key != IBAN_NUMBER && it.key != AGREE_SEPA && it.key != BIC) {
                justCC[it.key] = it.value
            }
        }
        return justCC
    }

    /**
     * A null value fails at once for every key except BIC, BIKE_MANUFACTURER and PRICE_RANGE. BIC
     * and BIKE_MANUFACTURER still fail later through isValidString(null), so only PRICE_RANGE
     * passes when null.
     */
    private fun isValid(key: InfoValue, s: String?, priceRanges: ArrayList<Double>, maxBikeValue: Double?): Boolean {
        if (s == null) {
            if (key != BIC && key != BIKE_MANUFACTURER && key != PRICE_RANGE) {
                return false
            }
        }
        // This when is an expression over the enum with no else branch, so every InfoValue
        // constant needs a branch here or the code does not compile.
        return when (key) {
            FIRST_NAME -> isValidString(s)
            LAST_NAME -> isValidString(s)
            TITLE -> isValidTitle(s)
            PERSON_DOB_DAY -> isValidDateDay(s)
            PERSON_DOB_MONTH -> isValidMonth(s)
            PERSON_DOB_YEAR -> isValidYear(s)
            PHONE_NUMBER -> isValidPhoneNumber(s)
            EMAIL -> isValidEmail(s)
            PERSON_STREET_ADDRESS -> isValidString(s)
            PERSON_CITY_SUBURB -> isValidString(s)
            PERSON_ADDRESS_ZIP -> isValidString(s)
            PERSON_ADDRESS_COUNTRY -> isValidString(s)
            BIKE_MANUFACTURER -> isValidManufacturer(s)
            BIKE_MODEL -> isValidString(s)
            BIKE_SERIAL -> isValidString(s)
            BIKE_BAT_SERIAL -> isValidString(s)
            // Neither this !! nor the ones on the AGREE_ branches can throw, because a null for
            // these keys already returned false above.
            BIKE_PRICE -> isValidBikePrice(s!!, priceRanges, maxBikeValue)
            BIKE_PURCHASE_DATE_DAY -> isValidDateDay(s)
            BIKE_PURCHASE_DATE_MONTH -> isValidMonth(s)
            BIKE_PURCHASE_DATE_YEAR -> isValidYear(s)
            CC_NUMBER -> isValidCCNumber(s)
            CC_DATE -> isValidCCDate(s)
            CC_CVC -> isValidCVC(s)
            IBAN_NUMBER -> isValidString(s)
            PAYMENT_FIRST_NAME -> isValidString(s)
            PAYMENT_LAST_NAME -> isValidString(s)
            AGREE_TARIFF -> isValidBool(s!!)
            AGREE_DATA_PROTECTION -> isValidBool(s!!)
            AGREE_SPEED_LIMIT -> isValidBool(s!!)
            AGREE_UNDAMAGED -> isValidBool(s!!)
            AGREE_SEPA -> isValidBool(s!!)
            PAYMENT_TYPE -> true
            BIC -> isValidString(s)
            TARIFF_NAME -> isTariffNameValid(s)
            INTERVAL -> isValidInterval(s)
            TARIFF_COST -> true
            PRICE_RANGE -> true
        }
    }

    private fun isValidManufacturer(value: String?): Boolean = isValidString(value)

    private fun isValidStartDate(value: String?): Boolean = isValidString(value)

    private fun isTariffNameValid(value: String?): Boolean = isValidString(value)

    private fun isValidBool(value: String): Boolean = value.toBoolean()

    private fun isValidInterval(value: String?): Boolean {
        value?.toIntOrNull()
        return isValidString(value)
    }

    private fun isValidCVC(value: String?): Boolean = (value?.toIntOrNull()) != null

    /**
     * A card is valid through the end of its expiry month. For example, "05/2030" becomes a
     * Calendar on the last day of May 2030, and the check passes only while that date is after
     * now.
     */
    private fun isValidCCDate(value: String?): Boolean {
        val providedDate = safeGetMmYyyy(value)
        return providedDate != null && providedDate.after(Calendar.getInstance())
    }

    /**
     * Returns null unless the value has exactly 7 characters and one "/". Non-numeric parts make
     * safeGetInt return null.
     */
    private fun safeGetMmYyyy(value: String?): Calendar? {
        if (value == null || value.length != 7) return null
        val split = value.split("/")
        if (split.size != 2) return null
        val year = safeGetInt(split[1])
        val month = safeGetInt(split[0])
        if (year != null && month != null) {
            // maxDaysInMonth and Calendar.set take the 0-based month
            val day = maxDaysInMonth(month - 1, year)
            val date = Calendar.getInstance()
            date.set(year, month - 1, day)
            return date
        }
        return null
    }

    private fun isValidCCNumber(value: String?): Boolean = isValidString(value)

    /**
     * Fails when the price is not numeric or no maximum is known; otherwise the price must fall in
     * the band that ends at maxBikeValue.
     */
    private fun isValidBikePrice(value: String, priceRanges: ArrayList<Double>, maxBikeValue: Double?): Boolean {
        val double = safeGetDouble(value)
        return if (double != null && maxBikeValue != null) {
            withinPriceRange(double, maxBikeValue, priceRanges)
        } else {
            false
        }
    }

    // The lower bound is the price range preceding the matching max value (500 if none).
    private fun withinPriceRange(bikeValue: Double, bikeMaxValue: Double, priceRanges: ArrayList<Double>): Boolean {
        var ceilingValue = 500.0

        priceRanges.forEachIndexed { index, value ->
            if ((value == bikeMaxValue) && (index != 0)) {
                ceilingValue = priceRanges[index - 1]
            }
        }
        // The lower bound is exclusive and the upper bound inclusive. Example: priceRanges [1000,
        // 2000, 3000] with max 2000 gives bounds 1000 and 2000, so 1500 and 2000 pass but 1000
        // fails. With max 1000, the first entry, the lower bound stays 500.
        return bikeValue > ceilingValue && bikeValue <= bikeMaxValue
    }

    /**
     * TextUtils.isEmpty treats null as empty, so null fails before the Android Patterns regex
     * runs; the phone check below works the same way.
     */
    private fun isValidEmail(value: String?): Boolean = !TextUtils.isEmpty(value) && Patterns.EMAIL_ADDRESS.matcher(value).matches()

    private fun isValidPhoneNumber(value: String?): Boolean = !TextUtils.isEmpty(value) && Patterns.PHONE.matcher(value).matches()

    /**
     * Year, month and day are each range-checked on their own, so 31 passes as a day whatever
     * month is entered; non-numeric text fails.
     */
    private fun isValidYear(value: String?): Boolean = value?.toIntOrNull()?.let { it in 1..MAX_YEAR } ?: false

    private fun isValidMonth(value: String?): Boolean = value?.toIntOrNull()?.let { it in 1..MAX_MONTHS } ?: false

    private fun isValidDateDay(value: String?): Boolean = value?.toIntOrNull()?.let { it in 1..MAX_DATE } ?: false

    private fun isValidTitle(value: String?): Boolean = isValidString(value)

    private fun isValidDouble(value: String?): Boolean = safeGetDouble(value)?.let { it > 0 } ?: false

    private fun isValidInt(value: String?): Boolean = safeGetInt(value)?.let { it > 1 } ?: false

    /**
     * Null, empty or any other non-numeric text gives null.
     */
    private fun safeGetDouble(value: String?): Double? =
            if (value == null || value.isEmpty()) null else value.toDoubleOrNull()

    /**
     * Text outside the Int range, such as "99999999999", also gives null.
     */
    private fun safeGetInt(value: String?): Int? =
            if (value == null || value.isEmpty()) null else value.toIntOrNull()

    private fun isValid(value: Boolean?): Boolean = value?.let { it } ?: false

    private fun isValidString(value: String?): Boolean = value != null && value.isNotEmpty()

    /**
     * The value is stored without validation; a null keeps the key in the map with a null value.
     */
    fun setValue(key: InfoValue, value: String?) {
        info[key] = value
        if (!isTransientInfo(key)) {
            canSave = true
        }
    }

    fun getValue(key: InfoValue): String? {
        return info[key]
    }

    private fun isValidIban(value: String): Boolean {
        return true
    }
}
