/*
 * Abstract base for setting rows that show a name and an info text and report a current integer
 * value; subclasses supply all four operations.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.valberex.architecture.view.BaseView;

public abstract class BaseSettingValueView extends BaseView {
    public BaseSettingValueView(Context context) {
        super(context);
    }

    public abstract int getCurrentValue();

    public BaseSettingValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setNameText(String text);

    public abstract String getName();

    public abstract void setInfoText(String text);

}
