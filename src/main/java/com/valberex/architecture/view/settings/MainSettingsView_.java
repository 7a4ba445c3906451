/*
 * Builds the main settings screen as a custom view: it inflates the view_settings_main layout into
 * itself, fills the parent's view fields and routes each button's click to the matching handler in
 * MainSettingsView. Construction first runs init_, which registers this view with its own
 * OnViewChangedNotifier and calls afterInject. The layout is only inflated when onFinishInflate
 * runs. Once inflated, the notifier calls onViewChanged, which binds views, attaches listeners and
 * ends with afterViews. Instances made in code should go through build, which runs both stages in
 * order.
 */
package com.valberex.architecture.view.settings;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valberex.architecture.R;
import com.valberex.architecture.component.settings.fragment.SettingsViewListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainSettingsView_
    extends MainSettingsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation. Without it, a repeated onFinishInflate call would add the
     * layout's children a second time and bind the listeners again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Each instance has its own notifier, and init_ registers this view on it. Its
     * notifyViewChanged call is what triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainSettingsView_(Context context, SettingsViewListener listener) {
        super(context, listener);
        init_();
    }

    /**
     * A view created in code is not inflated from XML, so the framework does not call
     * onFinishInflate for it. This factory calls it explicitly so the returned view already has
     * its layout, fields and listeners.
     */
    public static MainSettingsView build(Context context, SettingsViewListener listener) {
        MainSettingsView_ instance = new MainSettingsView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly to this view, so
            // the later findViewById lookups search them.
            inflate(getContext(), R.layout.view_settings_main, this);
            // Must follow the inflate call. Otherwise every lookup in onViewChanged would return
            // null and no click listener would be attached.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier makes this instance's notifier the current one and returns the one it
        // replaces. That way the registration below lands on this view's notifier, and restoring
        // the previous notifier afterwards leaves any enclosing construction unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs while this instance's notifier is still current, so anything it registers is also
        // notified after inflation.
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views the parent class reads later are stored in its fields. Views that only need a
        // click handler are held in locals.
        tvLanguage = ((TextView) hasViews.internalFindViewById(R.id.tvLanguage));
        tvTempUnits = ((TextView) hasViews.internalFindViewById(R.id.tvTempUnits));
        tvSpeedUnits = ((TextView) hasViews.internalFindViewById(R.id.tvSpeedUnits));
        tvVersion = ((TextView) hasViews.internalFindViewById(R.id.tvVersion));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        bPrivacyPolicy = ((Button) hasViews.internalFindViewById(R.id.bPrivacyPolicy));
        bDevices = ((Button) hasViews.internalFindViewById(R.id.bDevices));
        View view_bNavigationSettings = hasViews.internalFindViewById(R.id.bNavigationSettings);
        View view_bProfile = hasViews.internalFindViewById(R.id.bProfile);
        View view_bTermsAndConditions = hasViews.internalFindViewById(R.id.bTermsAndConditions);
        View view_bSignOut = hasViews.internalFindViewById(R.id.bSignOut);
        View view_bLanguage = hasViews.internalFindViewById(R.id.bLanguage);
        View view_bTempUnits = hasViews.internalFindViewById(R.id.bTempUnits);
        View view_bSpeedUnits = hasViews.internalFindViewById(R.id.bSpeedUnits);
        // Each listener is attached only when the layout contains that id, so a missing button is
        // skipped instead of causing a NullPointerException.
        if (view_bNavigationSettings!= null) {
            view_bNavigationSettings.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainSettingsView_.this.bNavigationSettingsClicked();
                }

            }
            );
        }
        if (view_bProfile!= null) {
            view_bProfile.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainSettingsView_.this.bProfileClicked();
                }

            }
            );
        }
        if (view_bTermsAndConditions!= null) {
            view_bTermsAndConditions.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainSettingsView_.this.bTermsAndConditionsClicked();
                }

            }
            );
        }
        // Unlike the other buttons, bDevices and bPrivacyPolicy are wired through the fields
        // assigned above, so the parent keeps references to them.
        if (bDevices!= null) {
            bDevices.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainSettingsView_.this.bDevicesClicked();
                }

            }
            );
        }
        if (bPrivacyPolicy!= null) {
            bPrivacyPolicy.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainSettingsView_.this.bPrivacyPolicy();
                }

            }
            );
        }
        if (view_bSignOut!= null) {
            view_bSignOut.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainSettingsView_.this.bSignOutClicked();
                }

            }
            );
        }
        if (view_bLanguage!= null) {
            view_bLanguage.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainSettingsView_.this.bLanguageClicked();
                }

            }
            );
        }
        if (view_bTempUnits!= null) {
            view_bTempUnits.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainSettingsView_.this.bTempUnitsClicked();
                }

            }
            );
        }
        if (view_bSpeedUnits!= null) {
            view_bSpeedUnits.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainSettingsView_.this.bSpeedUnitsClicked();
                }

            }
            );
        }
        // Runs last, so the parent's setup code sees every field assigned and every click listener
        // in place.
        afterViews();
    }

}
