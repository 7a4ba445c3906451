/*
 * Hosts the main map screen, with a sliding dashboard panel, a side drawer and overlay fragments,
 * and routes every request from its fragment listener interfaces to fragment transactions,
 * activity starts or model updates. Observable models bound in bindModels drive whether the drawer
 * is enabled, the keep-screen-on flag, the redirect on logout and the firmware update screen.
 * onCreate registers a location-provider receiver and schedules a terms check five seconds later.
 * onResume binds the location observer service and, while recording is active, the trip recording
 * service; onStop unbinds both; onDestroy stops them. Starting navigation also starts trip
 * recording, and stopping navigation stops recording and shows the trip saving fragment.
 */
package com.valberex.architecture.activity.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.valberex.arch.PermissionTask;
import com.valberex.arch.PermissionsUtilKt;
import com.valberex.arch.activity.NavigationActivity;
import com.valberex.arch.dagger.DaggerHelpersKt;
import com.valberex.arch.fragment.newmap.MapBleViewModel;
import com.valberex.arch.fragment.newmap.NewMapFragment;
import com.valberex.arch.fragment.newmap.OnLockButtonCovered;
import com.valberex.arch.fragment.newmap.OnLockPressed;
import com.valberex.arch.presentation.insurance.InsuranceActivity;
import com.valberex.architecture.R;
import com.valberex.architecture.StravaHelper;
import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.firmwareUpdate.FirmwareUpdateActivity_;
import com.valberex.architecture.activity.tripdetail.TripDetailActivity_;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel;
import com.valberex.architecture.component.events.fragment.EventsFragmentListener;
import com.valberex.architecture.component.location.LocationObserverService_;
import com.valberex.architecture.component.menu.fragment.AfterUpdateWaitModel;
import com.valberex.architecture.component.menu.fragment.TopMenuFragment;
import com.valberex.architecture.component.menu.fragment.TopMenuFragmentListener;
import com.valberex.architecture.component.menu.fragment.UserMenuFragmentListener;
import com.valberex.architecture.component.navigation.info.fragment.NavigationInfoFragmentListener;
import com.valberex.architecture.component.navigation.model.NavigationStateModel;
import com.valberex.architecture.component.navigation.model.RouteCalculationDestinationModel;
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.settings.fragment.SettingsFragmentListener;
import com.valberex.architecture.component.shared.BaseActivity;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.model.ApiKeyModel;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.support.fragment.FaqDetailFragmentListener;
import com.valberex.architecture.component.support.fragment.SupportFragment;
import com.valberex.architecture.component.support.fragment.SupportFragmentListener;
import com.valberex.architecture.component.support.fragment.SupportFragment_;
import com.valberex.architecture.component.terms.TermsHelper;
import com.valberex.architecture.component.triprecording.fragment.TripSavingFragmentListener;
import com.valberex.architecture.component.triprecording.fragment.TripSavingFragment_;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel;
import com.valberex.architecture.component.triprecording.service.TripRecordingService_;
import com.valberex.architecture.component.user.ValberexUserComponent;
import com.valberex.architecture.component.user.ReauthenticationFailedHandler;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.component.vehicle.fragment.VehicleDataFragmentListener;
import com.valberex.architecture.component.vehicle.fragment.info.VehicleInfoFeatureFragmentListener;
import com.valberex.architecture.fragment.BaseViewFragment;
import com.valberex.architecture.fragment.NavigationInfoViewFragment_;
import com.valberex.architecture.fragment.SettingsViewFragment;
import com.valberex.architecture.fragment.SettingsViewFragment_;
import com.valberex.architecture.fragment.SocialViewFragment;
import com.valberex.architecture.fragment.SocialViewFragment_;
import com.valberex.architecture.fragment.vehicle.VehicleFragment;
import com.valberex.architecture.fragment.vehicle.VehicleFragment_;
import com.valberex.architecture.view.BaseView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.androidannotations.api.builder.FragmentBuilder;

public class MainActivity extends BaseActivity
        implements NavigationInfoFragmentListener, TripSavingFragmentListener, UserMenuFragmentListener,
        SettingsFragmentListener, VehicleDataFragmentListener, EventsFragmentListener, SupportFragmentListener,
        FaqDetailFragmentListener, TopMenuFragmentListener, ReauthenticationFailedHandler, VehicleInfoFeatureFragmentListener {

    /**
     * Its data is passed as the API key to the delayed terms check in onCreate.
     */
    ApiKeyModel apiKeyModel;

    VolleyHandler volleyHandler;

    /**
     * Null data means logged out: userViewBinder then leaves this screen. The user id feeds the
     * terms check, and the vehicle gates onFindVehicleViewRequested.
     */
    UserModel userModel;

    UserVehicleModel userVehicleModel;

    UserLanguageModel userLanguageModel;

    /**
     * True while navigating; drives drawer enablement and, in WHEN_NAVIGATING mode, the
     * keep-screen-on flag.
     */
    NavigationStateModel navigationStateModel;

    ValberexUserComponent valberexUserComponent;

    /**
     * True while a trip is being recorded; onResume uses it to decide whether to rebind the
     * recording service.
     */
    TripRecordingStateModel tripRecordingStateModel;

    ScreenTimeoutSettingStateModel screenTimeoutSettingStateModel;

    /**
     * When its data becomes true, updateInProgressBinder opens the firmware update screen.
     */
    AfterUpdateWaitModel afterUpdateWaitModel;

    /**
     * Disconnected through disconnectIntentionally when the activity is destroyed.
     */
    CMBTWrapper cmbtWrapper;

    HeaderHelper headerHelper;

    /**
     * Holds the view model state subscription and is disposed in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final TermsHelper termsHelper = new TermsHelper();
    private final DataNotificationHelper dataNotificationHelper = new DataNotificationHelper();

    /**
     * Hidden while the navigation info fragment is shown and shown again when it is removed.
     */
    TopMenuFragment topMenuViewFragment;

    MainActivityDrawer drawerLayout;

    SlidingUpPanelLayout slidingUpPanelLayout;

    FloatingActionButton lockButton;

    /**
     * Receives the map listener in afterViews, which links map taps, route requests and navigation
     * end to this activity.
     */
    NewMapFragment newMapFragment;

    /**
     * Hidden when route calculation completes, and shown when navigation starts or the navigation
     * info fragment is removed.
     */
    DashFragmentAnimator dashFragmentAnimator;

    OverlayFragmentManager overlayFragmentManager;

    /**
     * Cleared when navigation is stopped.
     */
    protected RouteCalculationDestinationModel routeCalculationDestinationModel;

    /**
     * Null until setRoutes is called; returned as is to the map through requestRoutes.
     */
    private List<RouteDetails> routes;

    /**
     * Both bound flags are set when bindService is called and cleared only by the unbind helpers,
     * so a pending or disconnected binding is still released.
     */
    private boolean locationObserverServiceBound = false;
    private boolean tripRecordingServiceBound = false;
    /**
     * While true, dispatchTouchEvent swallows every touch event. It is set while the trip saving
     * fragment slides in and cleared once the panel reaches EXPANDED.
     */
    private boolean touchesDisabled;
    /**
     * Used to add the trip saving fragment and to find it again for removal.
     */
    private static final String TRIP_SAVING_VIEW_FRAGMENT_TAG = "com.valberex.architecture.activity.main.MainActivity.TRIP_SAVING_VIEW_FRAGMENT_TAG";
    /**
     * Used to detect an existing navigation info fragment and to find it for removal.
     */
    private static final String NAVIGATION_INFO_VIEW_FRAGMENT_TAG = "com.valberex.architecture.activity.main.MainActivity.NAVIGATION_INFO_FRAGMENT";

    /**
     * When non-null at afterViews, the social overlay opens directly on that message.
     */
    String messageDetailUrl;

    /**
     * Starts already disposed, so the dispose call in onDestroy is harmless even if no timer was
     * ever stored.
     */
    private Disposable timerDisposable = Disposables.disposed();

    private FirebaseAnalytics firebase;

    /**
     * Assigned in afterViews. The lock button click and the panel listener push events to it, and
     * the state subscription reads from it.
     */
    private MapBleViewModel viewModel;

    /**
     * One-shot listener: onNewIntent completes it with the redirect data, otherwise onResume
     * reports that no response arrived. Either path then sets it to null.
     */
    public StravaHelper.StravaRedirectIntentListener stravaLinkListener;

    private final ObservableListener keepScreenOnBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Three-way choice. ALWAYS keeps the screen on, WHEN_NAVIGATING defers to navigation
            // and recording state, and any other setting clears the flag.
            if (screenTimeoutSettingStateModel.getData() == ScreenTimeoutSettingStateModel.State.ALWAYS) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else if (screenTimeoutSettingStateModel.getData() == ScreenTimeoutSettingStateModel.State.WHEN_NAVIGATING) {
                setScreenTimeoutBasedOnNavigationState();
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    };

    private final ObservableListener userViewBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // The OK button in handleReAuthenticationFailed clears userModel, which reaches this
            // branch.
            if (userModel.getData() == null) {
                navigateToLoggedOut();
            }
        }
    };

    private final ObservableListener drawerStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // The drawer stays usable only while the user is neither navigating nor recording. For
            // example, recording true disables it.
            if (!navigationStateModel.getData() && !tripRecordingStateModel.getData()) {
                drawerLayout.enableDrawer();
            } else {
                drawerLayout.disableDrawer();
            }
        }
    };

    private final ObservableListener updateInProgressBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Only a true value acts; a change back to false does nothing here.
            if (afterUpdateWaitModel.getData()) {
                onShowFirmwareUpdateScreen();
            }
        }
    };

    /**
     * Registered as a field initializer so registration happens before the activity starts. The
     * callback starts the location service only when every requested permission was granted and
     * GPS is on. An empty result map leaves areAllGranted true.
     */
    private final ActivityResultLauncher<String[]> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), isGranted -> {
                boolean areAllGranted = true;
                for (Boolean i: isGranted.values()) {
                    if (!i) {
                        areAllGranted = false;
                        break;
                    }
                }
                if (areAllGranted) {
                    if (hasLocationSettingsSwitchedOn()) {
                        LocationObserverService_.intent(getApplicationContext()).start();
                    }
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        firebase = FirebaseAnalytics.getInstance(this);
        // Runs before super.onCreate and setContentView, so the layout is inflated with the user's
        // chosen language.
        setLocaleFromUserLanguageModel();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both actions reach the receiver, but its onReceive acts only on
        // PROVIDERS_CHANGED_ACTION.
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_PROVIDER_CHANGED);
        registerReceiver(locationSettingsBroadcastReceiver, filter);

        // After five seconds on the main thread, the terms check runs; timerDisposable lets
        // onDestroy cancel it if it is still pending. If no terms were shown, the data
        // notification follows.
        timerDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(n ->
                        termsHelper.showTermsIfRequired(this, volleyHandler, headerHelper, userModel.getUserId().toString(), apiKeyModel.getData(),
                            new TermsHelper.ShowedTermsListener() {
                                @Override
                                public void showedTerms() {
                                    Utils.logd("showedTerms");
                                }

                                @Override
                                public void didNotShowTerms() {
                                    // The data notification is skipped when the activity is no
                                    // longer at least STARTED, for example after it went to the
                                    // background during the delay.
                                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                        dataNotificationHelper.showDataNotificationIfRequired(MainActivity.this);
                                    }
                                }
                }));

        // The click is only reported to the view model; the button's look is updated from the view
        // model state in observeViewModelActions.
        lockButton.setOnClickListener(view -> viewModel.pushEvent(OnLockPressed.INSTANCE));

        Utils.logEvent("main_screen_opened", null);
    }

    @Override
    protected void afterInject() {
        super.afterInject();

        // Receive re-authentication failures from the user component
        valberexUserComponent.setReauthenticationFailedHandler(this);
    }

    /**
     * Called from outside this class; the map reads the list back through requestRoutes.
     */
    public void setRoutes(List<RouteDetails> routes) {
        this.routes = routes;
    }

    private void setLocaleFromUserLanguageModel() {
        // Without stored language data, the current configuration locale is left unchanged.
        if (!userLanguageModel.isDataAvailable()) {
            return;
        }
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // The stored string becomes the Locale's language, and updateConfiguration applies it to
        // this Resources instance before views are inflated.
        config.locale = new Locale(userLanguageModel.getData());
        resources.updateConfiguration(config, dm);
    }

    @Override
    protected void bindModels() {
        // Binding an array makes the single listener re-run when any of the listed models changes.
        bind(new com.valberex.architecture.component.shared.observable.Observable[]{navigationStateModel, tripRecordingStateModel}, drawerStateBinder);
        bind(userModel, userViewBinder);
        // screenTimeoutSettingStateModel is bound together with both state models, so a change to
        // the setting or to either state re-evaluates the flag.
        bind(new com.valberex.architecture.component.shared.observable.Observable[]{navigationStateModel, tripRecordingStateModel, screenTimeoutSettingStateModel}, keepScreenOnBinder);
        bind(afterUpdateWaitModel, updateInProgressBinder);
    }

    private void setScreenTimeoutBasedOnNavigationState() {
        // Keeps the screen on when either state is true. For example, navigating false and
        // recording true still adds the flag.
        if (navigationStateModel.getData() || tripRecordingStateModel.getData()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void afterViews() {
        // Must run before observeViewModelActions and before any lock button or panel event,
        // because both of those use viewModel.
        viewModel = DaggerHelpersKt.getViewModelByActivity(MapBleViewModel.class, this);
        if (messageDetailUrl != null) {
            overlayFragmentManager.show(SocialViewFragment.class, SocialViewFragment_.builder().messageDetailsUrl(messageDetailUrl));
        }

        // Map listener: a tapped location becomes a new navigation destination, and the map pulls
        // routes and reports navigation end through it.
        newMapFragment.setListener(new NewMapFragment.Listener() {
            @Override
            public void onLocationSelectedOnMap(LatLng latLng) {
                firebase.logEvent("set_destination_on_map", null);
                // An existing navigation info fragment is removed first so that only one fragment
                // with this tag exists. hideNavigationInfoFragment requires that fragment to be
                // present.
                if (getSupportFragmentManager().findFragmentByTag(NAVIGATION_INFO_VIEW_FRAGMENT_TAG) != null) {
                    hideNavigationInfoFragment();
                }
                showNavigationInfoFragment(latLng);
            }

            @Override
            public List<RouteDetails> requestRoutes() {
                return routes;
            }

            @Override
            public void navigationEndedByMap() {
                onStopNavigationRequested();
            }
        });

        observeViewModelActions();

        // The panel listener tells the view model whether the lock button is covered.
        slidingUpPanelLayout.addPanelSlideListener(slidingUpPanelListener);
    }

    private void observeViewModelActions() {
        // Each state sets visibility, icon and tint. Locked swaps the primary and on-primary
        // colors between background and icon.
        disposables.add(viewModel.state()
                .subscribe(state -> {
                    lockButton.setVisibility(state.getLockButtonVisible() ? View.VISIBLE : View.GONE);
                    lockButton.setImageResource(state.getLockButtonLocked() ? R.drawable.ic_locked : R.drawable.ic_unlocked);
                    if (state.getLockButtonLocked()) {
                        lockButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                        lockButton.setImageTintList(getResources().getColorStateList(R.color.colorOnPrimary));
                    } else {
                        lockButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorOnPrimary));
                        lockButton.setImageTintList(getResources().getColorStateList(R.color.colorPrimary));
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A redirect delivered through onNewIntent arrives before onResume and nulls the listener,
        // so a listener still set here means no redirect came back.
        if (stravaLinkListener != null) {
            stravaLinkListener.onResponseNotReceived();
            stravaLinkListener = null;
        }

        // The check also hands the permission launcher to the permission helper, whose callback
        // starts the service once every permission is granted.
        if (hasLocationPermissionsAndSettings()) {
            // The flag prevents a second binding. The service is also started so it keeps running
            // after onStop unbinds it.
            if (!locationObserverServiceBound) {
                bindService(
                        LocationObserverService_.intent(getApplicationContext()).get(),
                        locationObserverServiceConnection, Context.BIND_AUTO_CREATE);
                locationObserverServiceBound = true;
            }

            LocationObserverService_.intent(getApplicationContext()).start();
        }

        // The recording service is rebound only while recording is active and not already bound.
        if (tripRecordingStateModel.getData() && !tripRecordingServiceBound) {
            bindService(
                    TripRecordingService_.intent(getApplicationContext()).get(),
                    tripRecordingServiceConnection, Context.BIND_AUTO_CREATE);
            tripRecordingServiceBound = true;
        }

        // Bindings are recreated on each resume and all listeners are notified at once, so drawer,
        // screen flag and redirects reflect the current model values right away.
        simpleModelListenerBinder.createAllBindings();
        simpleModelListenerBinder.notifyAllListeners();
    }

    private boolean hasLocationPermissionsAndSettings() {
        // Despite its name, this variable holds the GPS provider check.
        boolean bluetoothSettingsOn = hasLocationSettingsSwitchedOn();
        PermissionTask[] locationPermissions = new PermissionTask[]{
                PermissionTask.LOCATION,
                PermissionTask.BLUETOOTH
        };
        // The result is true only when the LOCATION and BLUETOOTH permission tasks are both
        // granted and GPS is enabled.
        boolean permissionsAreGranted = PermissionsUtilKt.handlePermission(locationPermissions, this, requestPermissionLauncher);
        return permissionsAreGranted && bluetoothSettingsOn;
    }

    private boolean hasLocationSettingsSwitchedOn() {
        LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        boolean isGpsProviderEnabled = false;
        // Any exception, including one from a null manager, leaves the result false.
        try {
            isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }
        return isGpsProviderEnabled;
    }

    /**
     * Called by the receiver when GPS turns on; it re-checks permissions before starting the
     * service.
     */
    private void startLocationMonitoring() {
        if (hasLocationPermissionsAndSettings()) {
            LocationObserverService_.intent(getApplicationContext()).start();
        }
    }

    private void navigateToLoggedOut() {
        Intent i = new Intent(MainActivity.this, NavigationActivity.class);
        startActivity(i);
        // Finishing means Back from the logged-out screen does not return here.
        this.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbinding pairs with the binding made in onResume. Services that were also started keep
        // running until onDestroy stops them.
        unbindLocationService();
        unbindTripRecordingService();
    }

    private void unbindLocationService() {
        // Any exception from unbindService is ignored, and the flag is cleared in every case, so a
        // repeated call does nothing.
        if (locationObserverServiceBound) {
            try {
                unbindService(locationObserverServiceConnection);
            } catch (Exception e) {
            }
            locationObserverServiceBound = false;
        }
    }

    private void unbindTripRecordingService() {
        // Same pattern as unbindLocationService: exceptions are ignored and the flag is always
        // cleared.
        if (tripRecordingServiceBound) {
            try {
                unbindService(tripRecordingServiceConnection);
            } catch (Exception e) {
            }
            tripRecordingServiceBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        slidingUpPanelLayout.removePanelSlideListener(slidingUpPanelListener);
        // Cancels the delayed terms check if it has not yet fired.
        timerDisposable.dispose();
        // Both services are stopped only here, so trip recording and location observing outlive
        // onStop but not the activity.
        TripRecordingService_.intent(getApplicationContext()).stop();
        LocationObserverService_.intent(getApplicationContext()).stop();
        unregisterReceiver(locationSettingsBroadcastReceiver);
        requestPermissionLauncher.unregister();
        cmbtWrapper.disconnectIntentionally();
        disposables.dispose();
    }

    @Override
    public void onBackPressed() {
        // Fragments get Back in FragmentManager order, and the first BaseViewFragment or
        // BaseControllerFragment that returns true consumes it.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseViewFragment && ((BaseViewFragment) fragment).onBackPressed()) return;
            if (fragment instanceof BaseControllerFragment && ((BaseControllerFragment) fragment).onBackPressed()) return;
        }

        // With no overlay shown and an expanded, touchable panel, Back collapses the panel instead
        // of leaving the activity.
        if (!overlayFragmentManager.fragmentIsShown() && slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED && slidingUpPanelLayout.isTouchEnabled()) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only an intent with data counts as the Strava redirect. Clearing the listener keeps
        // onResume from reporting a missing response.
        if (stravaLinkListener != null && intent.getData() != null) {
            stravaLinkListener.onRedirectReceived(intent.getData());
            stravaLinkListener = null;
        }

        // A notification carrying messageDetailUrl opens that message.
        if (intent.hasExtra("messageDetailUrl")) {
            showMessageDetailsFromNotification(intent.getStringExtra("messageDetailUrl"));
        }
    }

    private void showMessageDetailsFromNotification(String messageUrl) {
        // Reuses the current overlay when it is already the social view; otherwise a new social
        // overlay opens on the message.
        final Fragment overlayFragment = getSupportFragmentManager().findFragmentByTag("com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG");
        if (overlayFragment instanceof SocialViewFragment) {
            ((SocialViewFragment) overlayFragment).showMessageDetailsViewFragment(messageUrl);
        } else {
            overlayFragmentManager.show(SocialViewFragment.class, SocialViewFragment_.builder().messageDetailsUrl(messageUrl));
        }
    }

    @Override
    public void hideTripSavingFragment() {
        // Collapse and touch re-enable happen first. Removal waits 400 ms, and requireNonNull
        // throws if no fragment carries the tag.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        slidingUpPanelLayout.setTouchEnabled(true);
        // commitAllowingStateLoss lets the delayed removal run even if state was saved in the
        // meantime.
        new Handler().postDelayed(() ->
                getSupportFragmentManager()
                        .beginTransaction()
                        .remove(Objects.requireNonNull(Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag(TRIP_SAVING_VIEW_FRAGMENT_TAG))))
                        .commitAllowingStateLoss(), 400);
    }

    private void showNavigationInfoFragment(com.valberex.architecture.component.shared.LatLng destinationLatLng) {
        // destinationLatLng is null when this comes from onNavigationViewRequested. The top menu
        // is hidden and the drawer disabled while the fragment is shown.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.navigationInfoFragmentContainer, NavigationInfoViewFragment_.builder().destinationLatLng(destinationLatLng).build(), NAVIGATION_INFO_VIEW_FRAGMENT_TAG)
                .hide(topMenuViewFragment)
                .commitAllowingStateLoss();
        drawerLayout.disableDrawer();
    }

    @Override
    public void hideNavigationInfoFragment() {
        // Requires the tagged fragment to exist, otherwise requireNonNull throws. This reverses
        // every step of showNavigationInfoFragment and re-shows the dash.
        getSupportFragmentManager()
                .beginTransaction()
                .remove(Objects.requireNonNull(Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag(NAVIGATION_INFO_VIEW_FRAGMENT_TAG))))
                .show(topMenuViewFragment)
                .commitAllowingStateLoss();
        drawerLayout.enableDrawer();
        dashFragmentAnimator.show();
    }

    @Override
    public void onRouteCalculationComplete() {
        dashFragmentAnimator.hide();
    }

    @Override
    public void onNavigationStarted() {
        firebase.logEvent("start_navigation", null);
        // Setting the state triggers drawerStateBinder and keepScreenOnBinder. Trip recording then
        // starts with navigation.
        navigationStateModel.setData(true);
        dashFragmentAnimator.show();
        startTripRecordingService();
    }

    @Override
    public void onStopNavigationRequested() {
        // Order: state off, destination cleared, info fragment removed, then recording stopped,
        // which shows the trip saving fragment.
        navigationStateModel.setData(false);
        routeCalculationDestinationModel.clear();
        hideNavigationInfoFragment();
        onStopTripRecordingRequested();
    }

    @Override
    public void onDashboardViewRequested() {
        overlayFragmentManager.hide();
        // The panel expands only after the drawer has closed, through the close callback.
        drawerLayout.closeDrawerWithListener(() ->
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED));
    }

    @Override
    public void onMapViewRequested() {
        overlayFragmentManager.hide();
        // Same as onDashboardViewRequested but collapses the panel, showing the map.
        drawerLayout.closeDrawerWithListener(() ->
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED));
    }

    @Override
    public void onEventsViewRequested() {
        closeDrawerAndShowFragment(SocialViewFragment.class, SocialViewFragment_.builder());
    }

    @Override
    public void onSupportViewRequested() {
        closeDrawerAndShowFragment(SupportFragment.class, SupportFragment_.builder());
    }

    @Override
    public void onSettingsViewRequested() {
        closeDrawerAndShowFragment(SettingsViewFragment.class, SettingsViewFragment_.builder());
    }

    @Override
    public void onVehicleViewRequested() {
        closeDrawerAndShowFragment(VehicleFragment.class, VehicleFragment_.builder());
    }

    public void closeDrawerAndShowFragment(final Class<?> clazz, final FragmentBuilder builder) {
        // The overlay is shown only after the drawer has finished closing.
        drawerLayout.closeDrawerWithListener(() ->
                overlayFragmentManager.show(clazz, builder));
    }

    @Override
    public void onFindVehicleViewRequested() {
        // Does nothing unless a user with a vehicle is loaded.
        if (userModel.isDataAvailable() && userModel.getData().getVehicle() != null) {
            drawerLayout.closeDrawerWithListener(null);
            // This local variable shadows the field and is looked up by container id; if it is not
            // found, nothing is shown.
            NewMapFragment newMapFragment = (NewMapFragment) getSupportFragmentManager().findFragmentById(R.id.newMapFragment);
            if (newMapFragment != null) {
                newMapFragment.showVehicleLocation();
            }
        }
    }

    @Override
    public void onInsuranceViewRequested() {
        closeDrawerAndShowActivity();
    }

    private void closeDrawerAndShowActivity() {
        // The insurance activity starts from the drawer-closed callback.
        drawerLayout.closeDrawerWithListener(() -> {
            Intent i = new Intent(MainActivity.this, InsuranceActivity.class);
            startActivity(i);
        });
    }

    @Override
    public void onUserProfileSettingsViewRequested() {
        // When the current overlay is another type, the ClassCastException is caught and printed.
        // When there is no overlay, requireNonNull throws a NullPointerException that this catch
        // does not handle.
        try {
            ((SettingsViewFragment) Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG")))
                    .showUserProfileSettingsViewFragment();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNavigationSettingsViewRequested() {
        // Same lookup and cast as onUserProfileSettingsViewRequested, ending on the navigation
        // settings view.
        try {
            ((SettingsViewFragment) Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG")))
                    .showNavigationSettingsViewFragment();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPairVehicleClicked() {
        Intent myIntent = new Intent(getApplicationContext(), NavigationActivity.class);
        // The extra tells NavigationActivity to begin at BLE pairing; this activity is not
        // finished.
        myIntent.putExtra("start_from_ble_pairing", true);
        startActivity(myIntent);
    }

    @Override
    public void onMessageDetailsViewRequested(String url) {
        // Same lookup-and-cast pattern, expecting the social overlay.
        try {
            ((SocialViewFragment) Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG")))
                    .showMessageDetailsViewFragment(url);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTripDetailsViewRequested(String tripDetailsUrl) {
        TripDetailActivity_.intent(MainActivity.this).tripDetailUrl(tripDetailsUrl).start();
        // Zero resources disable the transition animation for the trip detail screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onFriendsViewRequested(int preferredViewContainerId) {
        // Forwards the container id so the social fragment places the friends view there.
        try {
            ((SocialViewFragment) Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG")))
                    .showFriendsFragment(preferredViewContainerId);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectFacebookViewRequested(int preferredContainerId) {
        // Same pattern, forwarding the container id for the Facebook connect view.
        try {
            ((SocialViewFragment) Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG")))
                    .showConnectFacebookFragment(preferredContainerId);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void showTripSavingFragment() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.tripSavingFragmentContainer, TripSavingFragment_.builder().build(), TRIP_SAVING_VIEW_FRAGMENT_TAG)
                .commitAllowingStateLoss();
        // Panel touch is disabled. If the container is visible, every touch is also swallowed
        // until the panel reaches EXPANDED.
        slidingUpPanelLayout.setTouchEnabled(false);
        if (findViewById(R.id.tripSavingFragmentContainer).getVisibility() == View.VISIBLE) {
            touchesDisabled = true;
        }
        // One-shot listener: the first EXPANDED state clears the touch block and removes the
        // listener.
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    touchesDisabled = false;
                    slidingUpPanelLayout.removePanelSlideListener(this);
                }
            }
        });
        // After 400 ms the panel is expanded. If it is already EXPANDED, no state change fires, so
        // the block is cleared here directly.
        new Handler().postDelayed(() -> {
            if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                touchesDisabled = false;
            }
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }, 400);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When touchesDisabled is true, the event is reported as handled without being dispatched
        // to any view.
        return touchesDisabled || super.dispatchTouchEvent(ev);
    }

    SlidingUpPanelLayout.PanelSlideListener slidingUpPanelListener = new SlidingUpPanelLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) { }

        @Override
        public void onPanelStateChanged(View panel,
                                        SlidingUpPanelLayout.PanelState previousState,
                                        SlidingUpPanelLayout.PanelState newState) {
            // Covered means any state other than COLLAPSED. For example, EXPANDED or DRAGGING
            // sends true.
            viewModel.pushEvent(new OnLockButtonCovered(newState != SlidingUpPanelLayout.PanelState.COLLAPSED));
        }
    };

    @Override
    public void onDrawerViewRequested() {
        drawerLayout.toggleDrawerState();
    }

    @Override
    public void onNavigationViewRequested() {
        // A null destination opens the navigation info fragment without a preselected point.
        showNavigationInfoFragment(null);
    }

    @Override
    public void onStartTripRecordingRequested() {
        firebase.logEvent("start_trip_recording", null);

        startTripRecordingService();
    }

    private void startTripRecordingService() {
        // The flag is set as soon as bindService is called. Starting the service as well keeps it
        // alive after onStop unbinds it.
        bindService(TripRecordingService_.intent(getApplicationContext()).get(), tripRecordingServiceConnection, Context.BIND_AUTO_CREATE);
        tripRecordingServiceBound = true;
        TripRecordingService_.intent(this).start();
    }

    @Override
    public void onStopTripRecordingRequested() {
        // Unbinds before stopping so the stop request can end the service, then shows the trip
        // saving fragment.
        unbindTripRecordingService();
        TripRecordingService_.intent(this).stop();
        showTripSavingFragment();
    }

    @Override
    public void handleReAuthenticationFailed() {
        // The dialog is shown only while the activity is at least STARTED. OK clears userModel,
        // which makes userViewBinder navigate to the logged-out screen, and Cancel does nothing.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.text_re_authentication_failed);
            builder.setPositiveButton(R.string.btn_ok, (di, i) -> userModel.clear());
            builder.setNegativeButton(R.string.btn_cancel, (di, i) -> { });
            BaseView.styleAndShowDialog(this, builder, getString(R.string.title_authentication_failed));
        }
    }

    @Override
    public void onVehicleUnpaired() {
        // Pops the top back stack entry when the vehicle is unpaired.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onShowFirmwareUpdateScreen() {
        // Also reached from updateInProgressBinder when afterUpdateWaitModel turns true.
        FirmwareUpdateActivity_.intent(this).start();
    }

    private final ServiceConnection locationObserverServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The flag is already set when bindService is called.
            locationObserverServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The binding remains and is redelivered when the service restarts; it is still unbound.
        }
    };

    private final BroadcastReceiver locationSettingsBroadcastReceiver = new BroadcastReceiver() {
        @SuppressLint("UnsafeProtectedBroadcastReceiver")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only PROVIDERS_CHANGED_ACTION is handled. GPS on starts monitoring after a
            // permission check, and GPS off unbinds and stops the location service.
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            String action = intent.getAction();
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    startLocationMonitoring();
                } else {
                    if (locationObserverServiceBound) {
                        unbindLocationService();
                    }
                    // The stop runs whether or not the service was bound.
                    stopService(LocationObserverService_.intent(getApplicationContext()).get());
                }
            }
        }
    };

    private final ServiceConnection tripRecordingServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The flag is already set when bindService is called in startTripRecordingService or
            // onResume.
            tripRecordingServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The binding remains and is redelivered when the service restarts; it is still unbound.
        }
    };
}
