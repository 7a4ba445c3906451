/*
 * One metric tile. It shows a value, a unit text and a unit icon, and uses vfDescription to fade
 * between two children that reveal or hide a description text. DataRowItem_ sets the fields after
 * inflation, and DataRow calls showDescription and hideDescription while the user pages.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.ColoredImageView;
import com.valberex.architecture.view.BaseView;

public class DataRowItem extends BaseView implements DataView {
    TextView tvValue;
    TextView tvUnit;
    ColoredImageView civIcon;
    TextView tvDescription;
    ViewFlipper vfDescription;


    public DataRowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DataRowItem(Context context) {
        super(context);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // The fades apply to each showDescription and hideDescription switch.
        vfDescription.setInAnimation(getContext(), R.anim.vf_fade_in);
        vfDescription.setOutAnimation(getContext(), R.anim.vf_fade_out);
    }

    @Override
    public void setData(String value, String units, int resId) {
        setValue(value);
        setUnitIcon(resId);
        setUnits(units);
    }

    @Override
    public void setValue(String value) {
        tvValue.setText(value);
    }

    @Override
    public void setUnits(String units) {
        tvUnit.setText(units);
    }

    @Override
    public void setUnitIcon(int resId) {
        // Both setData and DataRow's tile setup pass through here, so any tile given an icon makes
        // it visible.
        civIcon.setVisibility(View.VISIBLE);
        civIcon.setImageResource(resId);
    }

    public void setDescription(int descriptionResID) {
        tvDescription.setText(descriptionResID);
    }

    public void showDescription() {
        // Child 1 of vfDescription goes with the description; hideDescription goes back to child
        // 0.
        vfDescription.setDisplayedChild(1);
    }

    public void hideDescription() {
        vfDescription.setDisplayedChild(0);
    }
}
