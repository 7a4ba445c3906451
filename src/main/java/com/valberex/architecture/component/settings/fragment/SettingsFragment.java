/*
 * Controller for the settings screen. It reacts to view taps, keeps the displayed language and
 * units in step with their models, and performs sign-out. Taps either forward to the screen
 * listener for navigation or ask the presenter to show choosers and dialogs, filled with the
 * current value and the supported options from the settings component. Picking a unit or language
 * stores the new value, finishes the current activity and starts the main activity, so screens
 * reload with it. Sign-out always ends with the user model cleared, whether or not the server
 * request succeeds.
 */
package com.valberex.architecture.component.settings.fragment;

import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.main.MainActivity_;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.CacheStorage;
import com.valberex.architecture.component.network.network.DeleteRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.settings.ValberexUserSettingsComponent;
import com.valberex.architecture.component.settings.model.UnitSet;
import com.valberex.architecture.component.settings.model.UserUnitsModel;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.support.model.FaqModel;
import com.valberex.architecture.component.triprecording.TripSavingHelper;
import com.valberex.architecture.component.user.repository.model.SessionModel;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel;
import com.valberex.architecture.component.user.repository.model.UserModel;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public class SettingsFragment
        extends BaseControllerFragment<SettingsFragmentListener, SettingsViewPresenter>
        implements SettingsViewListener {

    /**
     * The listener reads the model at call time, so it always shows the latest stored language.
     */
    private final ObservableListener userLanguageBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            getPresenter().showPreferredLanguage(userLanguageModel.getData());
        }
    };
    @Bean
    ValberexUserSettingsComponent settingsComponent;
    @Bean
    UserLanguageModel userLanguageModel;
    /**
     * The listener pushes the current units to the presenter on every change of the units model.
     */
    private final ObservableListener userUnitsBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            getPresenter().showPreferredUnits(userUnitsModel.getData());
        }
    };
    @Bean
    UserModel userModel;
    @Bean
    SessionModel sessionModel;
    @Bean
    VolleyHandler volleyHandler;
    @Bean
    HeaderHelper headerHelper;
    @Bean
    CacheStorage cacheStorage;
    @Bean
    FaqModel faqModel;
    @Bean
    TripSavingHelper tripSavingHelper;
    @Override
    protected void bindModels() {
        // These two bindings are the only automatic view updates. Every other presenter call
        // happens in response to a tap.
        bind(userUnitsModel, userUnitsBinder);
        bind(userLanguageModel, userLanguageBinder);
    }

    @Override
    public void onProfileClicked() {
        getListener().onUserProfileSettingsViewRequested();
    }

    @Override
    public void onSignOutClicked() {
        // Without a session there is nothing to revoke on the server, so the user is cleared
        // locally at once.
        if (!sessionModel.isDataAvailable()) {
            userModel.clear();
        } else {
            getPresenter().showSignOutProgress();

            // Sends a DELETE to the session's own link with the standard headers, and shows
            // progress until either callback runs.
            DeleteRequest request = new DeleteRequest(
                    sessionModel.getSelfLink(),
                    headerHelper.getHeaders(),
                    response -> {
                        getPresenter().hideSignOutProgress();
                        // Observable.just(1) only moves deleteAll onto the io scheduler. The
                        // subscription goes to addDisposable, and clear below runs without waiting
                        // for the deletion to finish.
                        addDisposable(Observable.just(1)
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer integer) throws Exception {
                                        tripSavingHelper.deleteAll();
                                    }
                                }));
                        userModel.clear();
                    },
                    (error, message) -> {
                        // On a failed request the progress is hidden and the user is still
                        // cleared, but saved trips are not deleted.
                        getPresenter().hideSignOutProgress();
                        userModel.clear();
                    });
            // The call returns at once. Both callbacks run later, when the queue finishes the
            // request.
            volleyHandler.getRequestQueue().add(request);
        }
    }

    @Override
    public void onLanguageClicked() {
        // Passes the stored language together with the supported list, so the chooser can mark the
        // current choice.
        getPresenter().displayAvailableLanguages(userLanguageModel.getData(), settingsComponent.getSupportedLanguages());
    }

    @Override
    public void onTempUnitsClicked() {
        getPresenter().displayAvailableTempUnits(userUnitsModel.getData(), settingsComponent.getSupportedTempUnits());
    }

    @Override
    public void onSpeedUnitsClicked() {
        getPresenter().displayAvailableSpeedUnits(userUnitsModel.getData(), settingsComponent.getSupportedSpeedUnits());
    }

    @Override
    public void onTempUnitsSelected(String tempUnit) {
        UnitSet unitSet = userUnitsModel.getData();
        // Only the exact string "°F" selects Fahrenheit, and any other value, such as "°C",
        // selects Celsius. The stored UnitSet is changed in place and then written back through
        // setData.
        unitSet.tempUnit = tempUnit.equals("\u00b0F") ? UnitSet.TEMP_FAHRENHEIT : UnitSet.TEMP_CELCUIS;
        Utils.logEvent("temperature_units", unitSet.tempUnit == UnitSet.TEMP_FAHRENHEIT ? "fahrenheit" : "celsius");
        userUnitsModel.setData(unitSet);
        // Throws if the fragment is no longer attached to an activity. The restart that follows
        // rebuilds screens with the new units.
        Objects.requireNonNull(getActivity()).finish();
        MainActivity_.intent(getContext()).start();
    }

    @Override
    public void onSpeedUnitsSelected(String speedUnit) {
        UnitSet unitSet = userUnitsModel.getData();

        // Only the exact string "mph" selects miles, and any other value selects km/h.
        unitSet.speedUnit = speedUnit.equals("mph") ? UnitSet.SPEED_MPH : UnitSet.SPEED_KMH;
        Utils.logEvent("distance_units", unitSet.speedUnit == UnitSet.SPEED_MPH ? "miles" : "km");
        userUnitsModel.setData(unitSet);
        Objects.requireNonNull(getActivity()).finish();
        MainActivity_.intent(getContext()).start();
    }

    @Override
    public void onLanguageSelected(String language) {
        // Cached responses and FAQ entries are cleared before the language changes, so content
        // fetched in the old language is not reused after the restart.
        cacheStorage.clearCache();
        faqModel.clear();
        Utils.logEvent("language_changed", language);
        userLanguageModel.setData(language);
        Objects.requireNonNull(getActivity()).finish();
        MainActivity_.intent(getContext()).start();
    }

    @Override
    public void onTermsAndConditionsClicked() {
        getPresenter().showTermsAndConditionsDialog();
    }

    @Override
    public void onDevicesClicked() {
        getPresenter().showDevicesClicked();
    }

    @Override
    public void onPrivacyPolicyClicked() {
        getPresenter().showPrivacyPolicyDialog();
    }

    @Override
    public void onNavigationSettingsClicked() {
        // Navigation requests go to the listener, while dialogs and choosers go to the presenter.
        getListener().onNavigationSettingsViewRequested();
    }
}
