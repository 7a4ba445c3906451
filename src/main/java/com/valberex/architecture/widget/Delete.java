/*
 * An AppCompatImageView subclass that adds nothing. Its three constructors only forward to the
 * parent, so it behaves exactly like that image view.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class Delete extends AppCompatImageView {
    public Delete(Context context) {
        super(context);
    }

    public Delete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Delete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
