// Stand-in for com.felipecsl.gifimageview.library.GifImageView (not served). No GIF decoder: the
// view reads the GIF it is given block by block (header, colour tables, extensions, image
// descriptors), so it knows its frames and their delays; it shows the first frame as Android
// decodes it and states the frame count and the frame shown as its content description
// ("GIF, frame 1 of 12"). startAnimation steps through the frames with their delays until
// stopAnimation. As in the library, bytes that are not a readable GIF are logged as an error
// under "GifImageView" and the view keeps no GIF.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GifImageView extends ImageView {
    private static final String TAG = "GifImageView";
    private static final int DEFAULT_DELAY_MS = 100;

    private final List<Integer> frameDelays = new ArrayList<>();
    private int currentFrame;
    private boolean animating;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!animating || frameDelays.isEmpty()) return;
            currentFrame = (currentFrame + 1) % frameDelays.size();
            describe();
            postDelayed(this, frameDelays.get(currentFrame));
        }
    };

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        removeCallbacks(nextFrame);
        frameDelays.clear();
        currentFrame = 0;
        try {
            readFrames(bytes, frameDelays);
        } catch (IllegalArgumentException e) {
            frameDelays.clear();
            Log.e(TAG, e.getMessage(), e);
            setContentDescription(null);
            return;
        }
        setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        describe();
        if (animating) {
            postDelayed(nextFrame, frameDelays.get(0));
        }
    }

    public void startAnimation() {
        animating = true;
        removeCallbacks(nextFrame);
        if (!frameDelays.isEmpty()) {
            postDelayed(nextFrame, frameDelays.get(currentFrame));
        }
    }

    public void stopAnimation() {
        animating = false;
        removeCallbacks(nextFrame);
    }

    public boolean isAnimating() {
        return animating;
    }

    public int getFrameCount() {
        return frameDelays.size();
    }

    private void describe() {
        setContentDescription("GIF, frame " + (currentFrame + 1) + " of " + frameDelays.size());
    }

    /** Walks the GIF's blocks and adds each frame's delay in ms. */
    static void readFrames(byte[] b, List<Integer> delays) {
        if (b == null || b.length < 13 || !new String(b, 0, 6, java.nio.charset.StandardCharsets.US_ASCII).matches("GIF8[79]a")) {
            throw new IllegalArgumentException("Not a GIF file");
        }
        int pos = 13;
        int flags = b[10] & 0xff;
        if ((flags & 0x80) != 0) pos += 3 * (1 << ((flags & 7) + 1));
        int delay = DEFAULT_DELAY_MS;
        while (true) {
            if (pos >= b.length) throw new IllegalArgumentException("GIF data ends before its trailer");
            int block = b[pos++] & 0xff;
            if (block == 0x3B) break;
            if (block == 0x21) {
                if (pos >= b.length) throw new IllegalArgumentException("GIF extension cut short");
                int label = b[pos++] & 0xff;
                if (label == 0xF9 && pos + 4 < b.length) {
                    int d = ((b[pos + 2] & 0xff) | (b[pos + 3] & 0xff) << 8) * 10;
                    delay = d > 0 ? d : DEFAULT_DELAY_MS;
                }
                pos = skipSubBlocks(b, pos);
            } else if (block == 0x2C) {
                if (pos + 9 > b.length) throw new IllegalArgumentException("GIF image descriptor cut short");
                int imageFlags = b[pos + 8] & 0xff;
                pos += 9;
                if ((imageFlags & 0x80) != 0) pos += 3 * (1 << ((imageFlags & 7) + 1));
                pos++; // LZW minimum code size
                pos = skipSubBlocks(b, pos);
                delays.add(delay);
                delay = DEFAULT_DELAY_MS;
            } else {
                throw new IllegalArgumentException("Unknown GIF block 0x" + Integer.toHexString(block));
            }
        }
        if (delays.isEmpty()) throw new IllegalArgumentException("GIF has no frames");
    }

    private static int skipSubBlocks(byte[] b, int pos) {
        while (true) {
            if (pos >= b.length) throw new IllegalArgumentException("GIF data sub-block cut short");
            int size = b[pos++] & 0xff;
            if (size == 0) return pos;
            pos += size;
        }
    }
}
