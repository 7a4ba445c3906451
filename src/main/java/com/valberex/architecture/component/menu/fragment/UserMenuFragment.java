/*
 * Binds seven models to four listeners that set the visibility of user menu items through the
 * presenter: social buttons, the find-vehicle button, the vehicle alert and the insurance button.
 * Each listener is passed to bind with an array of models and recomputes its whole result from
 * their current data when any of them changes. View clicks go two ways. Navigation items become
 * listener requests, and social items open the URL held in the menu model.
 */
package com.valberex.architecture.component.menu.fragment;

import android.location.Location;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.location.model.LocationModel;
import com.valberex.architecture.component.menu.model.GpsStateModel;
import com.valberex.architecture.component.menu.model.UserMenuModel;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.component.vehicle.fragment.info.VehicleDiagnosticsStateModel;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoModel;
import com.valberex.architecture.view.menu.UserMenuView;

import java.util.Objects;

public class UserMenuFragment
        extends BaseControllerFragment<UserMenuFragmentListener, UserMenuViewPresenter>
        implements UserMenuViewListener {
    GpsStateModel gpsStateModel;
    UserVehicleModel userVehicleModel;
    UserMenuModel userMenuModel;
    UserLanguageModel userLanguageModel;
    VehicleDiagnosticsStateModel vehicleDiagnosticsStateModel;
    VehicleUpdateInfoModel vehicleUpdateInfoModel;
    LocationModel locationModel;


    /**
     * Requires the view to exist already, or requireNonNull throws.
     */
    public void afterViews() {
        ((UserMenuView) Objects.requireNonNull(getView())).setListener(this);
    }

    @Override
    protected void bindModels() {
        bind(userMenuModel, socialMediaButtonsBinder);
        // An array binding re-runs the same listener when any model in the array changes.
        bind(new Observable[]{userVehicleModel, gpsStateModel}, gpsButtonBinder);
        bind(new Observable[]{vehicleDiagnosticsStateModel, vehicleUpdateInfoModel}, vehicleAlertBinder);
        bind(new Observable[]{userLanguageModel, locationModel}, insuranceButtonBinder);
    }

    /**
     * Logs the stored language, then matches it against "de" ignoring case, so "DE" and "de" both
     * count.
     */
    private boolean langIsGerman() {
        Utils.logd("KLTest LANG = "+userLanguageModel.getData());
        return userLanguageModel.getData().equalsIgnoreCase("de");
    }

    private boolean insuranceEnabled() {
        // Reads a boolean resource flag, so the feature can be switched per resource
        // configuration.
        return getResources().getBoolean(R.bool.insurance_enabled);
    }

    private final ObservableListener insuranceButtonBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // The location may be null before a fix is known. Because && binds tighter than ||,
            // the forced flag alone is enough, and otherwise all four conditions must hold. For
            // example, enabled, language "DE" and a null location leave the button hidden.
            Location location =locationModel.getData();
            // Shown when forced, or when enabled for German users located inside Germany
            if (Utils.forceInsuranceShowInsuranceButton() ||
                    insuranceEnabled()  && langIsGerman()
                      && location!=null
            && Utils.insideRegion(
                    locationModel.getData().getLatitude(), locationModel.getData().getLongitude(), Utils.germanyPolyline())) {
                getPresenter().showInsuranceButton();
            } else {
                getPresenter().hideInsuranceButton();
            }
        }
    };

    private final ObservableListener vehicleAlertBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // isDataAvailable is checked before each getData. The alert shows when the diagnostics
            // list is non-empty or the update flag is true. For example, an empty list with the
            // update flag true still shows it.
            if (vehicleDiagnosticsStateModel.isDataAvailable() && vehicleDiagnosticsStateModel.getData().size()>0 ||
                    vehicleUpdateInfoModel.isDataAvailable() && vehicleUpdateInfoModel.getData()) {
                getPresenter().showVehicleAlert();
            } else {
                getPresenter().hideVehicleAlert();
            }
        }
    };

    private final ObservableListener gpsButtonBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // This needs loaded vehicle data with a "location" link and GPS on. Both
            // userVehicleModel and gpsStateModel are bound, so a change in either re-runs this
            // check.
            if (userVehicleModel.isDataAvailable()
                    && userVehicleModel.getData().hasLink("location")
                    && gpsStateModel.getData()) {
                getPresenter().showFindVehicleButton();
            } else {
                getPresenter().hideFindVehicleButton();
            }
        }
    };

    private final ObservableListener socialMediaButtonsBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Each social button is decided separately: it is shown only when menu data is loaded
            // and its URL is non-null. If the Facebook URL is set and the Twitter URL is null,
            // only Facebook is shown.
            if (userMenuModel.isDataAvailable() && userMenuModel.getData().getFacebookUrl() != null) {
                getPresenter().showFacebookButton();
            } else {
                getPresenter().hideFacebookButton();
            }

            if (userMenuModel.isDataAvailable() && userMenuModel.getData().getWebUrl() != null) {
                getPresenter().showWebButton();
            } else {
                getPresenter().hideWebButton();
            }

            if (userMenuModel.isDataAvailable() && userMenuModel.getData().getInstagramUrl() != null) {
                getPresenter().showInstagramButton();
            } else {
                getPresenter().hideInstagramButton();
            }

            if (userMenuModel.isDataAvailable() && userMenuModel.getData().getTwitterUrl() != null) {
                getPresenter().showTwitterButton();
            } else {
                getPresenter().hideTwitterButton();
            }
        }
    };

    @Override
    public void onDashboardClicked() {
        getListener().onDashboardViewRequested();
    }

    @Override
    public void onMapClicked() {
        getListener().onMapViewRequested();
    }

    @Override
    public void onEventsClicked() {
        getListener().onEventsViewRequested();
        // The analytics event is logged after the request is forwarded, with no parameters.
        Utils.logEvent("activity_feed_clicked", null);
    }

    @Override
    public void onFindVehicleClicked() {
        getListener().onFindVehicleViewRequested();
    }

    @Override
    public void onSupportClicked() {
        getListener().onSupportViewRequested();
    }

    @Override
    public void onSettingsClicked() {
        getListener().onSettingsViewRequested();
    }

    @Override
    public void onFacebookClicked() {
        // The URL is read from the model at click time. The binder shows this button only when the
        // model has loaded data with a non-null URL.
        Utils.openUrl(Objects.requireNonNull(getContext()), userMenuModel.getData().getFacebookUrl());
    }

    @Override
    public void onTwitterClicked() {
        Utils.openUrl(Objects.requireNonNull(getContext()), userMenuModel.getData().getTwitterUrl());
    }

    @Override
    public void onInstagramClicked() {
        Utils.openUrl(Objects.requireNonNull(getContext()), userMenuModel.getData().getInstagramUrl());
    }

    @Override
    public void onWebClicked() {
        Utils.openUrl(Objects.requireNonNull(getContext()), userMenuModel.getData().getWebUrl());
    }

    @Override
    public void onVehicleClicked() {
        getListener().onVehicleViewRequested();
    }

    @Override
    public void onInsuranceClicked() {
        getListener().onInsuranceViewRequested();
    }
}
