/*
 * Sets up process-wide state for the app. The Dagger graph is built as a field initializer, and
 * the ValberexApplication_ subclass assigns the component fields and then calls afterInject to
 * configure them from resources. onCreate installs a global RxJava error handler. Because the
 * subclass runs afterInject before calling super.onCreate, configuration happens before that
 * handler is in place, when RxJava's default handling still applies.
 */
package com.valberex.architecture;

import androidx.multidex.MultiDexApplication;

import com.android.volley.VolleyLog;
import com.valberex.arch.activity.legacymodels.LegacyModelsViewModel;
import com.valberex.arch.dagger.ApplicationComponent;
import com.valberex.arch.dagger.DaggerApplicationComponent;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.bluetooth.dataparser.ValberexUserVehicleDataParserComponent;
import com.valberex.architecture.component.externaldisplay.ExternalDisplayComponent;
import com.valberex.architecture.component.menu.ValberexUserMenuComponent;
import com.valberex.architecture.component.navigation.ValberexNavigationComponent;
import com.valberex.architecture.component.settings.ValberexUserSettingsComponent;
import com.valberex.architecture.component.settings.model.UnitSet;
import com.valberex.architecture.component.shared.DebugStateModel;
import com.valberex.architecture.component.triprecording.TripSavingHelper;
import com.valberex.architecture.component.user.ValberexUserComponent;
import com.valberex.architecture.component.user.repository.ValberexUserRepositoryComponent;
import com.valberex.architecture.component.vehicle.ValberexUserVehicleComponent;
import com.valberex.architecture.view.BaseView;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.plugins.RxJavaPlugins;

public class ValberexApplication extends MultiDexApplication {
    /**
     * Public so other code can reach the one graph through the application object; it is built
     * during construction, so it exists before onCreate runs.
     */
    public ApplicationComponent appComponent = DaggerApplicationComponent.builder().context(this).build();

    /**
     * This field and those below are package-private and never set in this class;
     * ValberexApplication_.init_ assigns all thirteen before it calls afterInject.
     */
    TripSavingHelper roomHelper;

    ValberexNavigationComponent valberexNavigationComponent;

    ValberexUserSettingsComponent valberexUserSettingsComponent;

    ValberexUserMenuComponent valberexUserMenuComponent;

    LegacyModelsViewModel legacyModelsViewModel;

    DebugStateModel debugStateModel;

    ExternalDisplayComponent externalDisplayComponent;

    UnitPrinterHandler unitPrinterHandler;

    ValberexUserComponent valberexUserComponent;

    ValberexUserVehicleComponent valberexUserVehicleComponent;

    ValberexUserRepositoryComponent valberexUserRepositoryComponent;

    CMBTWrapper cmbtWrapper;

    ValberexUserVehicleDataParserComponent valberexUserVehicleDataParserComponent;


    @Override
    public void onCreate() {
        super.onCreate();
        setDefaultErrorHandler();
    }

    /**
     * Requires debugStateModel and the settings, menu and navigation components to be set already,
     * otherwise the first use throws NullPointerException; the subclass calls it at the end of
     * init_.
     */
    void afterInject() {
        //Disabling Volley logs
        VolleyLog.DEBUG = false;
        Utils.setFirebase(FirebaseAnalytics.getInstance(this));
        // Passes the build's debug flag, which the BuildConfig shown sets to false.
        debugStateModel.setData(BuildConfig.DEBUG);
        BaseView.setFontFamily(getString(R.string.font_family));

        // Uses the first entry of supported_languages as the default, so the array must hold at
        // least one item or this throws ArrayIndexOutOfBoundsException; the same array is read
        // again below as the full list.
        valberexUserSettingsComponent.setDefaultLanguage(getResources().getStringArray(R.array.supported_languages)[0]);
        valberexUserSettingsComponent.setDefaultUnits(new UnitSet());
        valberexUserSettingsComponent.setSupportedLanguages(getResources().getStringArray(R.array.supported_languages));
        valberexUserSettingsComponent.setSupportedSpeedUnits(getResources().getStringArray(R.array.supported_speed_units));
        valberexUserSettingsComponent.setSupportedTempUnits(getResources().getStringArray(R.array.supported_temp_units));
        valberexUserMenuComponent.setFacebookUrl(getString(R.string.facebook_url));
        valberexUserMenuComponent.setInstagramUrl(getString(R.string.instagram_url));
        valberexUserMenuComponent.setWebUrl(getString(R.string.web_url));
        valberexUserMenuComponent.setTwitterUrl(getString(R.string.twitter_url));
        valberexUserMenuComponent.setHasGps(getResources().getBoolean(R.bool.has_gps));
        valberexNavigationComponent.setRoutingMode(getResources().getString(R.string.routing_mode));
    }

    public void setDefaultErrorHandler() {
        // Replaces any previously set global handler. Errors RxJava cannot deliver come here and
        // are only logged and printed, not rethrown, so they do not end the process.
        RxJavaPlugins.setErrorHandler(e -> {
            Utils.loge("Uncaught rx error " + e);
            e.printStackTrace();
        });
    }
}
