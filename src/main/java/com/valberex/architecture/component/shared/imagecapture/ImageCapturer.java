package com.valberex.architecture.component.shared.imagecapture;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

/**
 * Takes one photo with the camera app as soon as it is created. The fragment must hand its
 * activity results to onActivityResult; the listener then gets the picture or the failure.
 */
public class ImageCapturer {

    private static final int REQUEST_IMAGE_CAPTURE = 0x1C4;

    private final imageCapturerListener listener;

    public ImageCapturer(imageCapturerListener listener, Fragment fragment) {
        this.listener = listener;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            fragment.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            listener.onImageCaptureFailed();
        }
    }

    /**
     * Results with another request code are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_IMAGE_CAPTURE) {
            return;
        }
        Bundle extras = data != null ? data.getExtras() : null;
        Object bitmap = extras != null ? extras.get("data") : null;
        if (resultCode == Activity.RESULT_OK && bitmap instanceof Bitmap) {
            listener.onImageCaptured((Bitmap) bitmap);
        } else {
            listener.onImageCaptureFailed();
        }
    }
}
