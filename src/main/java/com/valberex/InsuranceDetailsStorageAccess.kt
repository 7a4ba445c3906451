/*
 * Stores up to three insurance photos, each an id and a url in slot 0, 1 or 2, plus one info JSON
 * string, all in the default shared preferences. It republishes the photo slots through two
 * BehaviorSubjects. storePhoto and clearStoredPhoto write or remove one slot and then call
 * refreshImages. That method rereads every slot and emits fresh lists. getAllImageIds and
 * getPhotoUrl return the subjects and start a first load on subscribe if nothing has been emitted
 * yet.
 */
package com.valberex

import android.content.Context
import android.preference.PreferenceManager
import com.valberex.arch.data.Document
import com.valberex.architecture.Utils
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class InsuranceDetailsStorageAccess {

    private val imageIds : BehaviorSubject<ArrayList<Long>> = BehaviorSubject.create()
    private val imageUrls : BehaviorSubject<ArrayList<String?>> = BehaviorSubject.create()


    private fun getString(key: String, context: Context): String? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getString(key, null)

    }

    fun getPhotoId(index: Int, context: Context) : Long? {
        return getLong(insurance_id_key+index, context)
    }

    private fun getLong(key: String, context: Context): Long? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The default of -1 marks a missing key, so any id stored as -1 also reads back as null.
        val value = prefs.getLong(key, -1)
        return if(value == -1L) null else value
    }

    fun clearStoredPhoto(index : Int, context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val edit = prefs.edit()
        edit.remove(insurance_url_key+index)
        edit.remove(insurance_id_key+index)
        // apply updates the in-memory preferences at once, so the refreshImages call that follows
        // reads the new values.
        edit.apply()
        refreshImages(context)
    }

    fun storePhoto(photo : Document, index : Int, context: Context)   {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val edit = prefs.edit()
        edit.putString(insurance_url_key+index, photo.url)
        edit.putLong(insurance_id_key+index, photo.id)
        edit.apply()
        refreshImages(context)
    }

    private fun saveString(infoKey: String, input: String?, context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val edit = prefs.edit()
        edit.putString(infoKey, input)
        Utils.logd("Saving String : ${input}")
        edit.apply()
    }

    private fun loadString(key: String, context: Context): String? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val json = prefs.getString(key, null)
        Utils.logd("Loading String : ${json}")
        return json
    }

    fun getAllImageIds(context: Context) : Observable<ArrayList<Long>> {
        // While the subject has no value, each new subscriber triggers a load. After the first
        // emission, subscribers get the cached latest list instead.
        return imageIds.doOnSubscribe {
            if(!imageIds.hasValue())
                refreshImages(context )}
    }

    fun getPhotoUrl(context: Context): Observable<ArrayList<String?>> {
        return imageUrls.doOnSubscribe {
            if(!imageUrls.hasValue())
                refreshImages(context)}
    }

    private fun refreshImages(context: Context) {
        val tmp = ArrayList<Long>()
        // The id list leaves out empty slots, but the url list always holds three entries with
        // null for gaps. For example, if only slot 1 is filled, with id 42, the ids are [42] and
        // the urls are [null, url1, null].
        for (i in 0..2) {
            getPhotoId(i, context)?.let {
                tmp.add(it)
            }

        }
        imageIds.onNext(tmp)

        val tmpimg = ArrayList<String?>()
        for (i in 0..2) {
            tmpimg.add(getString(insurance_url_key+i, context))
        }
        imageUrls.onNext(tmpimg)
    }

    fun saveInfoJson(json : String?, context: Context) {
        saveString(insurance_info_key, json, context)

    }

    fun loadInfoJson(context: Context): String? {
        return loadString(insurance_info_key, context)
    }
}
