/*
 * Contract for the insurance backend, with every call returning an Observable. It covers vehicle
 * models, pricing, fetching and creating policies, photo upload, and attaching documents to or
 * removing them from a policy.
 */
package com.valberex.arch.access

import com.valberex.arch.data.Document
import com.valberex.arch.data.InsurancePolicy
import com.valberex.arch.data.Pricing
import com.valberex.arch.data.SignUpInfo

import io.reactivex.Observable

interface InsuranceAccess {
    /**
     * This call and getPricing take a String data argument, where the other calls take an apiKey.
     */
    fun getVehicleModels(userId: Long, data: String): Observable<ArrayList<String>>

    fun getInsurancePolicy(userId: Long, apiKey: String): Observable<ArrayList<InsurancePolicy>>

    /**
     * documents holds Long ids, like documentId in attachDocumentToPolicy.
     */
    fun createPolicy(signUpInfo: SignUpInfo, documents: ArrayList<Long>, userId: Long,
                     apiKey: String): Observable<InsurancePolicy>

    fun attachDocumentToPolicy(userId: Long, policyId: String, apiKey: String,
                               documentId: Long): Observable<InsurancePolicy>

    /**
     * The Boolean reports the outcome of the delete, not the updated policy.
     */
    fun deleteDocumentFromPolicy(userId: Long, policyId: String, docId: Long, apiKey: String):
            Observable<Boolean>

    /**
     * The photo is sent as an already encoded string, and the result is returned as a Document.
     */
    fun uploadPhoto(userId: Long, apiKey: String, encodedBitmap: String): Observable<Document>

    fun getPricing(userId: Long, data: String): Observable<ArrayList<Pricing>>
}
