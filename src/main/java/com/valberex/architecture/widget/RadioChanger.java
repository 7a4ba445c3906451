/*
 * A setting row made of a radio button, a title and an optional info line. Its int value is
 * whatever the caller last passed to setCurrentValue. getName reads the title text back from the
 * view, so the views must be bound first, which RadioChanger_ does.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

public class RadioChanger extends BaseSettingValueView {

    public RadioButton radioButton;
    public TextView title;
    public TextView info;
    private int value;

    public RadioChanger(Context context) {
        super(context);
    }

    public RadioChanger(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getCurrentValue() {
        return value;
    }

    @Override
    public void setNameText(String string) {
        title.setText(string);
    }

    @Override
    public void setInfoText(String string) {
        // A null string hides the info line completely. Any other string, including an empty one,
        // is shown.
        if (string == null) {
            info.setVisibility(GONE);
        } else {
            info.setText(string);
            info.setVisibility(VISIBLE);
        }
    }

    @Override
    public String getName() {
        return title.getText().toString();
    }

    public void setCurrentValue(int value1) {
        this.value = value1;
    }
}
