/*
 * Defines preference key prefixes; photo keys get the slot index appended, giving
 * INSURANCE_PHOTO_ID_0.
 */
@file:JvmName("InsuranceDetailsStorageAccessKt")

package com.valberex

const val insurance_id_key : String = "INSURANCE_PHOTO_ID_"
const val insurance_url_key : String = "INSURANCE_PHOTO_URL_"
const val insurance_info_key : String = "INSURANCE_INFO_ID_"
