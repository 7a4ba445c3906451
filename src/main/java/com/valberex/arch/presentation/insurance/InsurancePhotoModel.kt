/*
 * Keeps three photo slots for the insurance photo screen, fed from the interactor's photo-URL
 * stream, and exposes each slot as read-only LiveData. Picking an image goes through
 * InsuranceImageHelper: imageClicked starts it, and onActivityResult later hands it the result.
 * Delete clicks ask the interactor to remove a slot by index 0, 1 or 2. Progress flags come from
 * interactor observables converted to LiveData. The URL subscription and the delete subscriptions
 * share one CompositeDisposable, which is disposed when the ViewModel is cleared.
 */
package com.valberex.arch.presentation.insurance

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.toLiveData
import com.valberex.DisposableOwner
import com.valberex.arch.getDummyConsumer
import com.valberex.arch.interactor.InsuranceInteractorImp
import io.reactivex.BackpressureStrategy
import io.reactivex.disposables.CompositeDisposable

class InsurancePhotoModel(val context: Context) : ViewModel(), DisposableOwner {

    private val insuranceInteractor = InsuranceInteractorImp(context)
    private var insuranceImageHelper = InsuranceImageHelper(context)

    /**
     * Holds the photo-URL subscription from init and every delete subscription, so dispose()
     * cancels them all at once.
     */
    private val disposables = CompositeDisposable()

    private val _photo1 = MutableLiveData<String>()
    val photo1: LiveData<String>
        get() = _photo1

    private val _photo2 = MutableLiveData<String>()
    val photo2: LiveData<String>
        get() = _photo2

    private val _photo3 = MutableLiveData<String>()
    val photo3: LiveData<String>
        get() = _photo3

    init {
        // Each emitted list fills the slots in order, and missing positions become null. A
        // two-item list sets photo1 and photo2 and clears photo3; an empty list posts null to all
        // three. postValue may be called from any thread, so the callback does not need to run on
        // the main thread.
        disposables.add(
                insuranceInteractor.getPhotoUrl(context)
                        .subscribe { list ->
                            val p1 = if (list.count() > 0) list[0] else null
                            val p2 = if (list.count() > 1) list[1] else null
                            val p3 = if (list.count() > 2) list[2] else null

                            _photo1.postValue(p1)
                            _photo2.postValue(p2)
                            _photo3.postValue(p3)
                        }
        )
    }

    /**
     * The index is 0 to 2 in slot order. The fragment and interactor are handed to the helper, and
     * its outcome arrives later through onActivityResult.
     */
    fun imageClicked(index: Int, fragment: InsurancePostPhotosFragment) {
        insuranceImageHelper.getImage(index, fragment, insuranceInteractor)
    }

    /**
     * The host fragment must forward its activity results here, or the helper never sees the
     * picked image.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        insuranceImageHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Index 0 is the first slot. The dummy consumer discards whatever the delete emits.
     */
    fun delete1Clicked() {
        disposables.add(
                insuranceInteractor.deleteImage(0)
                        .subscribe(getDummyConsumer())
        )
    }

    fun delete2Clicked() {
        disposables.add(
                insuranceInteractor.deleteImage(1)
                        .subscribe(getDummyConsumer())
        )
    }

    fun delete3Clicked() {
        disposables.add(
                insuranceInteractor.deleteImage(2)
                        .subscribe(getDummyConsumer())
        )
    }

    /**
     * Each call builds a new LiveData. LATEST keeps only the newest flag when values arrive faster
     * than they are consumed.
     */
    fun showProgress1(): LiveData<Boolean> {
        return insuranceInteractor.showProgressImage1()
                        .toFlowable(BackpressureStrategy.LATEST)
                        .toLiveData()
    }

    fun showProgress2(): LiveData<Boolean> {
        return insuranceInteractor.showProgressImage2()
                        .toFlowable(BackpressureStrategy.LATEST)
                        .toLiveData()
    }

    fun showProgress3(): LiveData<Boolean> {
        return insuranceInteractor.showProgressImage3()
                        .toFlowable(BackpressureStrategy.LATEST)
                        .toLiveData()
    }

    override fun dispose() {
        disposables.dispose()
    }

    /**
     * Subscriptions are cancelled before the base class finishes clearing the ViewModel.
     */
    override fun onCleared() {
        dispose()
        super.onCleared()
    }
}
