/*
 * Dialog content offering camera, gallery and a default choice. Each button handler forwards to
 * the matching ImagePickerDialogListener method, and showDefaultOption shows or removes the
 * default button.
 */
package com.valberex.architecture.view.settings;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.valberex.architecture.view.BaseView;

public class ImagePickerDialogView extends BaseView {

    Button bDefault;

    /**
     * Fixed at construction and called without a null check, so callers must pass a non-null
     * listener.
     */
    private final ImagePickerDialogView.ImagePickerDialogListener listener;

    public ImagePickerDialogView(Context context, ImagePickerDialogListener listener) {
        super(context);

        this.listener = listener;
    }

    public void showDefaultOption(boolean showDefaultOption) {
        bDefault.setVisibility(showDefaultOption ? View.VISIBLE : View.GONE);
    }

    void bOpenCameraClicked() {
        listener.onOpenCameraClicked();
    }

    void bOpenGalleryClicked() {
        listener.onOpenGalleryClicked();
    }

    void bDefaultClicked() {
        listener.onDefaultClicked();
    }

    public interface ImagePickerDialogListener {
        void onOpenCameraClicked();

        void onOpenGalleryClicked();

        void onDefaultClicked();
    }

}
