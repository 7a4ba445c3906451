/*
 * Row view that shows one Diagnostics entry as a title and an optional subtitle.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.widget.TextView;

import com.valberex.architecture.standinModels.Diagnostics;
import com.valberex.architecture.view.BaseView;

import org.androidannotations.annotations.ViewById;

public class ListItemDiagnostics extends BaseView {
    public ListItemDiagnostics(Context context) {
        super(context);
    }

    @ViewById
    TextView tvTitle;
    @ViewById
    TextView tvSubtitle;

    /**
     * tvTitle and tvSubtitle are assigned when the view is bound, so call this after inflation has
     * finished; a null instruction hides the subtitle with GONE, which also frees its space.
     */
    public void setData(Diagnostics diagnostics) {
        tvTitle.setText( getStringByResId(diagnostics.getTitle()));

        if (diagnostics.getInstruction() != null) {
            tvSubtitle.setVisibility(VISIBLE);
            tvSubtitle.setText(getStringByResId(diagnostics.getInstruction()));
        } else {
            tvSubtitle.setVisibility(GONE);
        }

    }

}
