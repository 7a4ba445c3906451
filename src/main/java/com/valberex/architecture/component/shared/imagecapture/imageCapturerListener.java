/*
 * Gets ImageCapturer's result: the captured bitmap, or notice of failure.
 */
package com.valberex.architecture.component.shared.imagecapture;

import android.graphics.Bitmap;

public interface imageCapturerListener {

    void onImageCaptured(Bitmap bitmap);

    void onImageCaptureFailed();
}
