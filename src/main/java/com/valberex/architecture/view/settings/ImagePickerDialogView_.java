/*
 * Assembles an ImagePickerDialogView from the dialog_image_picker layout and binds its three
 * buttons. The constructor hands the listener to the parent and registers this object on its own
 * OnViewChangedNotifier. build calls onFinishInflate, which inflates the layout once and notifies.
 * onViewChanged then stores bDefault, attaches click handlers for camera, gallery and default that
 * call the parent's methods, and runs afterViews. showDefaultOption uses bDefault, so call it only
 * on an instance returned by build.
 */
package com.valberex.architecture.view.settings;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagePickerDialogView_
    extends ImagePickerDialogView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a second call neither inflates the layout again nor
     * rebinds the buttons.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ImagePickerDialogView_(Context context, ImagePickerDialogListener listener) {
        super(context, listener);
        init_();
    }

    public static ImagePickerDialogView build(Context context, ImagePickerDialogListener listener) {
        ImagePickerDialogView_ instance = new ImagePickerDialogView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_image_picker, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current for the registration, then restores the previous
        // one so listeners of other views are not attached here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        bDefault = ((Button) hasViews.internalFindViewById(R.id.bDefault));
        View view = hasViews.internalFindViewById(R.id.bOpenCamera);
        View galleryView = hasViews.internalFindViewById(R.id.bOpenGallery);
        // Each button is bound only if the layout contains it; a missing id leaves that action
        // without a handler instead of throwing.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImagePickerDialogView_.this.bOpenCameraClicked();
                }
            });
        }
        if (galleryView != null) {
            galleryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImagePickerDialogView_.this.bOpenGalleryClicked();
                }
            });
        }
        if (bDefault != null) {
            bDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImagePickerDialogView_.this.bDefaultClicked();
                }
            });
        }
        afterViews();
    }

}
