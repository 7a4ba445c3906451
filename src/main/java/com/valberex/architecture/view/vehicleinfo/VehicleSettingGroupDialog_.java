/*
 * Binds VehicleSettingGroupDialog to the dialog_vehicle_settings_group layout. The constructor
 * registers this view with its own notifier. The first onFinishInflate, which build calls,
 * inflates the layout into this view and then triggers onViewChanged. That method looks up the
 * title, content holder, disclaimer and save button, connects the save click, and calls
 * afterViews, which sets the title.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleSettingGroupDialog_
        extends VehicleSettingGroupDialog
        implements HasViews, OnViewChangedListener {

    /**
     * Makes sure layout inflation and binding happen only once, even if onFinishInflate is called
     * again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public VehicleSettingGroupDialog_(Context context, String title) {
        super(context, title);
        init_();
    }

    public static VehicleSettingGroupDialog build(Context context, String title) {
        VehicleSettingGroupDialog_ instance = new VehicleSettingGroupDialog_(context, title);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier is swapped in only around registration and afterInject, then the previous
        // one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before the notify call; in the reverse order the lookups would
            // find no children and every field would stay null.
            inflate(getContext(), R.layout.dialog_vehicle_settings_group, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contentHolder =
                hasViews.internalFindViewById(R.id.contentHolder);
        tvTitle =
                hasViews.internalFindViewById(R.id.tvTitle);
        press_save_disclaimer =
                hasViews.internalFindViewById(R.id.press_save_disclaimer);
        View view_bSave =
                hasViews.internalFindViewById(R.id.bSave);

        // The save handler is attached only if the layout contains bSave.
        if (view_bSave != null) {
            view_bSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleSettingGroupDialog_.this.bSaveClicked();
                }
            });
        }
        afterViews();
    }

}
