/*
 * Wraps an ImageCapturer so that a captured bitmap is uploaded through the insurance interactor
 * for a given photo index. The upload subscriptions are held until the helper is disposed.
 * getImage must run before onActivityResult can do anything, because the capturer is created
 * there. Each getImage call replaces the previous capturer, so only the latest index receives
 * results.
 */
package com.valberex.arch.presentation.insurance

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.valberex.DisposableOwner
import com.valberex.arch.getDummyConsumer
import com.valberex.arch.interactor.InsuranceInteractorImp
import com.valberex.architecture.Utils
import com.valberex.architecture.component.shared.imagecapture.ImageCapturer
import com.valberex.architecture.component.shared.imagecapture.imageCapturerListener
import io.reactivex.disposables.CompositeDisposable

class InsuranceImageHelper(val context: Context) : DisposableOwner {
    private var imageCapturer: ImageCapturer? = null
    var disposable = CompositeDisposable()

    fun getImage(index: Int, fragment: InsurancePostPhotosFragment, insuranceInteractor: InsuranceInteractorImp) {
        imageCapturer =
                ImageCapturer(object : imageCapturerListener {
                    override fun onImageCaptured(bitmap: Bitmap?) {
                        // A null bitmap from the capturer throws here instead of being uploaded.
                        onGalleryPicked(bitmap!!, index, insuranceInteractor)
                    }

                    override fun onImageCaptureFailed() {
                        Utils.loge("onImageCaptureFailed")
                    }
                }, fragment)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This is a no-op until getImage has created a capturer.
        imageCapturer?.onActivityResult(requestCode, resultCode, data)
    }

    fun onGalleryPicked(resultBitmap: Bitmap, index: Int, insuranceInteractor: InsuranceInteractorImp) {
        // The subscription is kept so that dispose can cancel an upload still in flight. Emissions
        // go to the consumer from getDummyConsumer.
        disposable.add(insuranceInteractor.uploadImage(resultBitmap, index)
                .subscribe(getDummyConsumer()))
    }

    override fun dispose() {
        // Once disposed, the CompositeDisposable disposes any subscription added later straight
        // away, so uploads started after this never run to completion.
        disposable.dispose()
    }

}
