/*
 * Shows the intro artwork as a background. It prefers an animated GIF from the raw resource named
 * intro and falls back to a drawable of the same name. Nothing loads until setupBackground is
 * called, which does nothing in the layout editor. The animation stops when the view is detached
 * from its window.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.valberex.architecture.Utils;
import com.felipecsl.gifimageview.library.GifImageView;

public class BrandBackground extends GifImageView {
    public BrandBackground(Context context) {
        this(context, null);
    }

    public BrandBackground(final Context context, final AttributeSet attributeset) {
        super(context, attributeset);

    }

    public void setupBackground() {
        if (isInEditMode()) {
            return;
        }
        // getIdentifier returns 0 when no such resource exists, so a nonzero id means a raw intro
        // file is packaged.
        if (getContext().getResources().getIdentifier("intro", "raw", getContext().getPackageName()) != 0) {
            setupIntroGif();
        } else {
            setupIntroBackground();
        }
    }

    private void setupIntroBackground() {
        final int introId = getContext().getResources().getIdentifier("intro", "drawable", getContext().getPackageName());
        if (introId == 0) {
            // With neither a raw nor a drawable intro resource, setup fails with an exception
            // instead of leaving the background empty.
            throw new IllegalStateException("No intro gif nor drawable");
        }
        setImageResource(introId);
    }

    private void setupIntroGif() {
        // The whole raw stream is read into a byte array before it is handed to the GIF view.
        setBytes(Utils.convertStreamToByteArray(getContext().getResources().openRawResource(getContext().getResources().getIdentifier("intro", "raw", getContext().getPackageName()))));
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stopAnimation();
    }

}
