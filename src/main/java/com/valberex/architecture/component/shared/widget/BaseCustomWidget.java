/*
 * Base view that reads the display density once, so subclasses can turn dp defaults into pixels.
 */
package com.valberex.architecture.component.shared.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BaseCustomWidget extends View {

    private final Context context;
    protected final float density;

    public BaseCustomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // In the layout editor a density of 1 is used instead of reading display metrics, so dp
        // defaults equal pixels there.
        if (!isInEditMode()) {
            density = getDensity();
        } else {
            density = 1;
        }

    }

    private float getDensity() {
        return context.getResources().getDisplayMetrics().density;
    }
}
