/*
 * Feeds a list of Diagnostics into list rows, reusing a row view when one is passed in and filling
 * it through ListItemDiagnostics.setData.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valberex.architecture.standinModels.Diagnostics;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the diagnostics warnings dialog, one ListItemDiagnostics per active diagnostic.
 */
public class DiagnosticsAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;

    /**
     * Must be set before the first getView, since new rows are built from it.
     */
    Context context;

    private List<Diagnostics> diagnostics = new ArrayList<>();

    /**
     * A null list shows no rows.
     */
    void setData(List<Diagnostics> diagnostics) {
        this.diagnostics = diagnostics != null ? diagnostics : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return diagnostics.size();
    }

    @Override
    public Diagnostics getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() minus one.
        return diagnostics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = ListItemDiagnostics_.build(context);
        }
        ((ListItemDiagnostics) view).setData(getItem(position));
        return view;
    }
}
