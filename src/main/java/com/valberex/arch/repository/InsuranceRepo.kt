/*
 * Declares the photo operations a repository provides: upload or delete by slot index, and reading
 * the stored photo URLs and image ids as observables.
 */
package com.valberex.arch.repository

import android.content.Context
import android.graphics.Bitmap

import io.reactivex.Observable

interface InsuranceRepo {
    fun addPhoto(resultBitmap: Bitmap, index: Int): Observable<Boolean>
    fun deleteImage(index: Int): Observable<Boolean>
    fun getPhotoUrl(context: Context): Observable<ArrayList<String?>>
    fun getAllImageIds(context: Context): Observable<ArrayList<Long>>
}
