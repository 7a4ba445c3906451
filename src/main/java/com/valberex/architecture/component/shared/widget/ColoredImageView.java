/*
 * Image view that tints its drawable with a color taken either from the XML color attribute or
 * from setColor. The tint is applied inside setImageDrawable, so each image set through that
 * method passes through it. setImageResource sets the loaded drawable again through that same
 * path.
 */
package com.valberex.architecture.component.shared.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;

public class ColoredImageView extends AppCompatImageView {

    /**
     * When colorRes is set it takes precedence over color; setColor clears it so the literal color
     * applies.
     */
    private Integer colorRes;
    private Integer color;

    public ColoredImageView(Context context) {
        this(context, null);
    }

    public ColoredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        colorRes = getColorResFromAttributes(attrs);

        // Any drawable set while the superclass constructor ran went through setImageDrawable
        // before colorRes was read, so it stayed untinted; setting it again applies the tint.
        if (getDrawable() != null) {
            setImageDrawable(getDrawable());
        }
    }

    private Integer getColorResFromAttributes(AttributeSet attrs) {
        int colorRes;

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ColoredImageView);
        // Returns null when the attribute at index 0 is absent, which means no tint; the
        // TypedArray is recycled on both paths.
        if (!a.hasValue(0)) {
            a.recycle();
            return null;
        }
        colorRes = a.getResourceId(0, -1);
        a.recycle();
        return colorRes;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // In the layout editor nothing is set, so previews show no image.
        if (isInEditMode()) {
            return;
        }

        // With no tint configured, or with a null drawable, the image is set unchanged.
        if ((colorRes == null && color == null) || drawable == null) {
            super.setImageDrawable(drawable);
        } else if (colorRes != null) {
            super.setImageDrawable(Utils.getColouredDrawable(drawable, getContext().getResources().getColor(colorRes)));
        } else {
            super.setImageDrawable(Utils.getColouredDrawable(drawable, color));
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (colorRes != null) {
            setImageDrawable(Utils.getColouredDrawable(getDrawable(), getResources().getColor(colorRes)));
        } else if (color != null) {
            setImageDrawable(Utils.getColouredDrawable(getDrawable(), color));
        }
    }

    /**
     * Switches to a literal color and tints the current drawable again straight away.
     */
    public void setColor(int color) {
        this.colorRes = null;
        this.color = color;
        setImageDrawable(getDrawable());
    }
}
