/*
 * Caches the user's insurance policies and the vehicle model list in BehaviorSubjects, fetching
 * each lazily on first subscription and updating the cached policy after create, photo upload and
 * photo delete. Every remote call first pairs the user id with the API key via combineLatest, then
 * passes both to the insurance access layer. Photo methods read only the first cached policy and
 * treat its non-PDF documents as photos, indexed in list order, so ids, URLs and delete indexes
 * line up.
 */
package com.valberex.arch.repository

import android.content.Context
import android.graphics.Bitmap

import com.valberex.arch.access.ApiKeyAccessImp
import com.valberex.arch.access.InsuranceAccess
import com.valberex.arch.access.InsuranceAccessImp
import com.valberex.arch.access.UserAccessImp
import com.valberex.arch.data.Document
import com.valberex.arch.data.InsurancePolicy
import com.valberex.arch.data.SignUpInfo
import com.valberex.architecture.Utils

import io.reactivex.Observable
import io.reactivex.Observable.combineLatest
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject

class InsurancePolicyRepositoryImp(context: Context) : InsuranceRepo {

    private val userAccess = UserAccessImp(context)
    private val apiKeyAccess = ApiKeyAccessImp(context)
    private val insuranceAccess: InsuranceAccess = InsuranceAccessImp(context)

    /**
     * Replays the latest list to each new subscriber; the photo and number methods only ever read
     * element 0.
     */
    private val policies = BehaviorSubject.create<ArrayList<InsurancePolicy>>()
    private val manufacturers = BehaviorSubject.create<Array<String>>()

    /**
     * Keeps the fetch subscriptions started inside doOnSubscribe, which no caller holds.
     */
    private val disposables = CompositeDisposable()

    /**
     * Because combineLatest emits again whenever either the user id or the key source emits, each
     * new pair triggers another createPolicy call.
     */
    fun createPolicy(signUpInfo: SignUpInfo, documents: ArrayList<Long>): Observable<InsurancePolicy> {

        return combineLatest(
                userAccess.getUserId(),
                apiKeyAccess.getApiKey(),
                BiFunction { t1: Long, t2: String -> Pair(t1, t2) })
                .flatMap { pair ->
                    insuranceAccess.createPolicy(
                            signUpInfo,
                            documents,
                            pair.first,
                            pair.second)
                }
                .doOnNext {
                    // Replaces the whole cached list with just the new policy, so
                    // getInsurancePolicy subscribers see it at index 0.
                    policies.onNext(arrayListOf(it))
                }
    }

    fun getInsurancePolicy(): Observable<ArrayList<InsurancePolicy>> {

        // The fetch starts only if no value is stored yet; later subscribers get the replayed
        // list. A fetch error is pushed into the subject, which terminates it for current and
        // later subscribers.
        return policies.doOnSubscribe {
            if (!policies.hasValue()) {
                val disposable = combineLatest(
                        userAccess.getUserId(),
                        apiKeyAccess.getApiKey(),
                        BiFunction { t1: Long, t2: String -> Pair(t1, t2) })
                        .flatMap { pair ->
                            insuranceAccess.getInsurancePolicy(
                                    pair.first,
                                    pair.second
                            )
                        }
                        .subscribe(
                                { policies.onNext(it) },
                                { policies.onError(it) })
                disposables.add(disposable)
            }
        }
    }

    /**
     * Same lazy pattern as getInsurancePolicy, converting the fetched list to an array before
     * caching it.
     */
    fun getVehicleModels(): Observable<Array<String>> {
        return manufacturers.doOnSubscribe {
            if (!manufacturers.hasValue()) {
                val disposable = combineLatest(
                        userAccess.getUserId(),
                        apiKeyAccess.getApiKey(),
                        BiFunction { t1: Long, t2: String -> Pair(t1, t2) })
                        .flatMap { insuranceAccess.getVehicleModels(it.first, it.second) }
                        .map { it.toTypedArray() }
                        .subscribe(
                                { manufacturers.onNext(it) },
                                { manufacturers.onError(it) })
                disposables.add(disposable)
            }
        }
    }

    /**
     * Documents [a.jpg id 1, b.PDF id 2, c.png id 3] give [1, 3]; an empty policy list gives an
     * empty result.
     */
    override fun getAllImageIds(context: Context): Observable<ArrayList<Long>> {
        return getInsurancePolicy()
                .map { if (!it.isEmpty()) it[0].documents!! else ArrayList() }
                .map {
                    val list = ArrayList<Long>()
                    it.forEach {
                        if (!isPdf(it.url!!)) {
                            list.add(it.id)
                        }
                    }
                    list
                }
    }


    /**
     * index is a position among photos only, as produced by getAllImageIds. take(1) uses the
     * current cached policies once instead of following later updates.
     */
    override fun deleteImage(index: Int): Observable<Boolean> {
        return combineLatest(
                userAccess.getUserId(),
                apiKeyAccess.getApiKey(),
                BiFunction { t1: Long, t2: String -> Pair(t1, t2) })
                .flatMap { pair ->
                    getInsurancePolicy()
                            .take(1)
                            .map {

                                // With the documents above, index 1 skips b.PDF and resolves to
                                // c.png; an index past the last photo throws and ends the stream
                                // with an error.
                                val docId = getPhotoIdFromIndex(it[0].documents, index)
                                        ?: throw RuntimeException("Doc Id Not Found")

                                PolicyDocumentParams(
                                        it[0].id!!,
                                        docId,
                                        pair.first,
                                        pair.second
                                )
                            }
                }
                .flatMap { docParams ->
                    insuranceAccess
                            .deleteDocumentFromPolicy(
                                    docParams.userId,
                                    docParams.policyId,
                                    docParams.doc.id,
                                    docParams.apiKey)
                            .map { docParams.doc }
                }
                .doOnNext {
                    // The document came from this same cached list, so remove finds that instance;
                    // re-emitting the mutated policy makes subscribers refresh.
                    val policy = policies.value?.get(0)
                    policy?.documents?.remove(it)
                    if (policy != null) {
                        policies.onNext(arrayListOf(policy))
                    }
                }
                .map { true }
    }

    /**
     * Carries the policy id, document and credentials from the lookup step to the access call in
     * the next flatMap.
     */
    data class PolicyDocumentParams(
            val policyId: String,
            val doc: Document,
            val userId: Long,
            val apiKey: String
    )

    // The index counts only non-PDF documents.
    private fun getPhotoIdFromIndex(documents: Collection<Document>?, index: Int): Document? {
        /**
         * Counts only non-PDF documents, so it matches the photo positions; a null list yields
         * null.
         */
        var returnI = 0
        documents?.forEach {
            if (!isPdf(it.url!!)) {
                if (returnI == index) {
                    return it
                }
                returnI++
            }
        }
        return null
    }

    /**
     * Uses the same filter as getAllImageIds, so URL positions match id positions and delete
     * indexes.
     */
    override fun getPhotoUrl(context: Context): Observable<ArrayList<String?>> {
        return getInsurancePolicy()
                .map { if (!it.isEmpty()) it[0].documents!! else ArrayList() }
                .map {
                    val list = ArrayList<String?>()
                    it.forEach {
                        if (!isPdf(it.url!!)) {
                            list.add(it.url!!)
                        }
                    }
                    list
                }
    }

    private fun isPdf(url: String): Boolean {
        // Case-insensitive suffix check: "scan.PDF" is a PDF, but "file.pdf?x=1" is not.
        return url.endsWith(".pdf", true)
    }

    override fun addPhoto(resultBitmap: Bitmap, index: Int): Observable<Boolean> {
        return combineLatest(
                userAccess.getUserId(),
                apiKeyAccess.getApiKey(),
                BiFunction { t1: Long, t2: String -> Pair(t1, t2) })
                .flatMap { tokens ->
                    val base64 = Utils.bitmapToBase64(resultBitmap)
                    // zipWith pairs the uploaded document with the first cached policy list;
                    // take(1) lets the zip complete after that one pair.
                    insuranceAccess
                            .uploadPhoto(tokens.first, tokens.second, base64)
                            .zipWith<ArrayList<InsurancePolicy>, PolicyDocumentParams>(
                                    getInsurancePolicy().take(1),
                                    BiFunction { t1: Document, t2: ArrayList<InsurancePolicy> ->
                                        PolicyDocumentParams(
                                                t2[0].id!!,
                                                t1,
                                                tokens.first,
                                                tokens.second
                                        )
                                    })
                }
                .flatMap { docParams ->
                    insuranceAccess
                            .attachDocumentToPolicy(
                                    docParams.userId,
                                    docParams.policyId,
                                    docParams.apiKey,
                                    docParams.doc.id)

                }
                .doOnNext {
                    // The attach call returns the updated policy, which replaces the cached list.
                    policies.onNext(arrayListOf(it))
                }
                .map { true }
    }

    fun getInsuranceNumber(): String? {
        // Synchronous read of the cache; null when nothing has been fetched yet.
        return policies.value?.get(0)?.policyNumber
    }
}
