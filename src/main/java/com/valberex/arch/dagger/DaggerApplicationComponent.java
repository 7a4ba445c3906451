/*
 * Wires the application's object graph: one Context, passed in through the nested Builder, is the
 * root from which every model, use case, networking object and ViewModel provider is built. The
 * constructor runs initialize once, and initialize assigns each Provider field in dependency
 * order, so later factories receive the providers set by earlier steps. Providers wrapped in
 * DoubleCheck hand out one shared instance for the component's life. The plain factory providers
 * may build a fresh object on every get(). Callers reach the graph through viewModelFactory, which
 * looks ViewModel providers up by class, and through debugLogsUseCase.
 */
package com.valberex.arch.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.valberex.arch.activity.global.GlobalViewModel;
import com.valberex.arch.activity.global.GlobalViewModel_Factory;
import com.valberex.arch.data.service.ValberexService;
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter;
import com.valberex.arch.data.service.interceptor.HeaderInterceptor;
import com.valberex.arch.data.service.interceptor.HeaderInterceptor_Factory;
import com.valberex.arch.fragment.authentication.AuthenticationViewModel;
import com.valberex.arch.fragment.authentication.AuthenticationViewModel_Factory;
import com.valberex.arch.fragment.bluetooth.pair.BluetoothPairViewModel;
import com.valberex.arch.fragment.bluetooth.pair.BluetoothPairViewModel_Factory;
import com.valberex.arch.fragment.forgotpassword.email.ForgotPasswordEmailViewModel;
import com.valberex.arch.fragment.forgotpassword.email.ForgotPasswordEmailViewModel_Factory;
import com.valberex.arch.fragment.forgotpassword.pin.ForgotPasswordPinViewModel;
import com.valberex.arch.fragment.forgotpassword.pin.ForgotPasswordPinViewModel_Factory;
import com.valberex.arch.fragment.forgotpassword.reset.ForgotPasswordResetViewModel;
import com.valberex.arch.fragment.forgotpassword.reset.ForgotPasswordResetViewModel_Factory;
import com.valberex.arch.fragment.loginwithemail.LoginWithEmailViewModel;
import com.valberex.arch.fragment.loginwithemail.LoginWithEmailViewModel_Factory;
import com.valberex.arch.fragment.newmap.MapBleViewModel;
import com.valberex.arch.fragment.newmap.MapBleViewModel_Factory;
import com.valberex.arch.fragment.referraldialog.ReferralDialogViewModel;
import com.valberex.arch.fragment.referraldialog.ReferralDialogViewModel_Factory;
import com.valberex.arch.fragment.signup.form.SignUpFormViewModel;
import com.valberex.arch.fragment.signup.form.SignUpFormViewModel_Factory;
import com.valberex.arch.fragment.splash.SplashViewModel;
import com.valberex.arch.fragment.splash.SplashViewModel_Factory;
import com.valberex.arch.fragment.support.SupportViewModel;
import com.valberex.arch.fragment.support.SupportViewModel_Factory;
import com.valberex.arch.fragment.vehicleDataFragment.VehicleDataViewModel;
import com.valberex.arch.fragment.vehicleDataFragment.VehicleDataViewModel_Factory;
import com.valberex.arch.fragment.vehiclefeature.VehicleFeatureViewModel;
import com.valberex.arch.fragment.vehiclefeature.VehicleFeatureViewModel_Factory;
import com.valberex.arch.fragment.welcome.WelcomeViewModel;
import com.valberex.arch.fragment.welcome.WelcomeViewModel_Factory;
import com.valberex.arch.repository.SharedPreferencesManager;
import com.valberex.arch.usecase.AppCheckIsModulePairableUseCase;
import com.valberex.arch.usecase.AppCheckIsModulePairableUseCase_Factory;
import com.valberex.arch.usecase.AppLoginUseCase;
import com.valberex.arch.usecase.AppLoginUseCase_Factory;
import com.valberex.arch.usecase.AppPairVehicleUseCase;
import com.valberex.arch.usecase.AppPairVehicleUseCase_Factory;
import com.valberex.arch.usecase.AppRegisterUseCase;
import com.valberex.arch.usecase.AppRegisterUseCase_Factory;
import com.valberex.arch.usecase.AppResetPasswordResetUseCase;
import com.valberex.arch.usecase.AppResetPasswordResetUseCase_Factory;
import com.valberex.arch.usecase.AppResetPasswordUseCase;
import com.valberex.arch.usecase.AppResetPasswordUseCase_Factory;
import com.valberex.arch.usecase.AppResetPasswordValidatePinUseCase;
import com.valberex.arch.usecase.AppResetPasswordValidatePinUseCase_Factory;
import com.valberex.arch.usecase.AppValidateEmailUseCase;
import com.valberex.arch.usecase.AppValidateEmailUseCase_Factory;
import com.valberex.arch.usecase.BleVersionUseCase;
import com.valberex.arch.usecase.BleVersionUseCase_Factory;
import com.valberex.arch.usecase.BluetoothConnectToModuleUseCase;
import com.valberex.arch.usecase.BluetoothDisconnectFromModuleUseCase;
import com.valberex.arch.usecase.BluetoothDisconnectFromModuleUseCase_Factory;
import com.valberex.arch.usecase.BluetoothFetchAllCharacteristicsAvailableUseCase;
import com.valberex.arch.usecase.BluetoothFetchAllCharacteristicsAvailableUseCase_Factory;
import com.valberex.arch.usecase.BluetoothFetchCharacteristicValueUseCase;
import com.valberex.arch.usecase.BluetoothFetchCharacteristicValueUseCase_Factory;
import com.valberex.arch.usecase.BluetoothFetchMetadataUseCase;
import com.valberex.arch.usecase.BluetoothFetchMetadataUseCase_Factory;
import com.valberex.arch.usecase.BluetoothObserveModuleConnectionStateUseCase;
import com.valberex.arch.usecase.BluetoothScanForModulesUseCase;
import com.valberex.arch.usecase.BluetoothScanForModulesUseCase_Factory;
import com.valberex.arch.usecase.BluetoothSetCharacteristicValueUseCase;
import com.valberex.arch.usecase.BluetoothSetCharacteristicValueUseCase_Factory;
import com.valberex.arch.usecase.DebugLogsUseCase;
import com.valberex.arch.usecase.DebugLogsUseCase_Factory;
import com.valberex.arch.usecase.FirmwareTypeUseCase;
import com.valberex.arch.usecase.FirmwareTypeUseCase_Factory;
import com.valberex.arch.usecase.GetApiKeyUseCase;
import com.valberex.arch.usecase.GetApiKeyUseCase_Factory;
import com.valberex.arch.usecase.LockVehicleUseCase;
import com.valberex.arch.usecase.LockVehicleUseCase_Factory;
import com.valberex.arch.usecase.NotLoggedInGetVehicleImageUseCase;
import com.valberex.arch.usecase.NotLoggedInGetVehicleImageUseCase_Factory;
import com.valberex.arch.usecase.ObserveUserUseCase;
import com.valberex.arch.usecase.ObserveUserUseCase_Factory;
import com.valberex.arch.usecase.StmVersionUseCase;
import com.valberex.arch.usecase.StmVersionUseCase_Factory;
import com.valberex.arch.usecase.SupportEmailUseCase;
import com.valberex.arch.usecase.SupportEmailUseCase_Factory;
import com.valberex.arch.usecase.UpdateLoginDataUseCase;
import com.valberex.arch.usecase.UpdateLoginDataUseCase_Factory;
import com.valberex.arch.usecase.VehicleLockStatusUseCase;
import com.valberex.arch.usecase.VehicleLockStatusUseCase_Factory;
import com.valberex.arch.usecase.VehicleTypeUseCase;
import com.valberex.arch.usecase.VehicleTypeUseCase_Factory;
import com.valberex.arch.usecase.validator.ValidateEmailUseCase_Factory;
import com.valberex.arch.usecase.validator.ValidateIsMinorUseCase_Factory;
import com.valberex.arch.usecase.validator.ValidatePasswordUseCase_Factory;
import com.valberex.arch.usecase.validator.ValidatePinUseCase_Factory;
import com.valberex.arch.usecase.validator.ValidateReferralKeyUseCase;
import com.valberex.arch.usecase.validator.ValidateReferralKeyUseCase_Factory;
import com.valberex.architecture.cmbtWrapper.CMBTAccess;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.model.UserApiContextModel;
import com.valberex.architecture.component.shared.model.ApiKeyModel;
import com.valberex.architecture.component.user.repository.model.SessionModel;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.standinModels.BluetoothRadioStateModel;
import com.valberex.architecture.standinModels.VehicleConfigModel;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The only way to get an instance is builder(), because the constructor is private and needs a
 * Context that the Builder checks for null before calling it.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Each ViewModel provider field is collected by mapOfClassOfAndProviderOfViewModel. None of them
   * is wrapped in DoubleCheck, so unlike the shared dependencies they are not cached by this
   * component.
   */
  private Provider<GlobalViewModel> globalViewModelProvider;

  private Provider<SplashViewModel> splashViewModelProvider;

  private Provider<WelcomeViewModel> welcomeViewModelProvider;

  private Provider<AuthenticationViewModel> authenticationViewModelProvider;

  private Provider<LoginWithEmailViewModel> loginWithEmailViewModelProvider;

  private Provider<ForgotPasswordEmailViewModel> forgotPasswordEmailViewModelProvider;

  private Provider<ForgotPasswordPinViewModel> forgotPasswordPinViewModelProvider;

  private Provider<ForgotPasswordResetViewModel> forgotPasswordResetViewModelProvider;

  private Provider<BluetoothPairViewModel> bluetoothPairViewModelProvider;

  private Provider<SignUpFormViewModel> signUpFormViewModelProvider;

  private Provider<ReferralDialogViewModel> referralDialogViewModelProvider;

  private Provider<VehicleFeatureViewModel> vehicleFeatureViewModelProvider;

  private Provider<SupportViewModel> supportViewModelProvider;

  private Provider<MapBleViewModel> mapBleViewModelProvider;

  private Provider<VehicleDataViewModel> vehicleDataViewModelProvider;

  /**
   * The fields from here down hold the dependencies behind the ViewModels. They are written only
   * in initialize and are read back there by later steps, so each one must be assigned before any
   * step passes it on.
   */
  private Provider<UserModel> userModelProvider;

  private Provider<ObserveUserUseCase> observeUserUseCaseProvider;

  /**
   * Wraps the single Context given to the Builder. Every Context-based module factory receives
   * this same provider, so all of them see one Context instance.
   */
  private Provider<Context> contextProvider;

  private Provider<ApiKeyModel> apiKeyModelProvider;

  private Provider<GetApiKeyUseCase> getApiKeyUseCaseProvider;

  private Provider<NetworkStateModel> networkStateModelProvider;

  private Provider<BluetoothRadioStateModel> bluetoothRadioStateModelProvider;

  private Provider<BluetoothScanForModulesUseCase> bluetoothScanForModulesUseCaseProvider;

  private Provider<CMBTWrapper> cmbtWrapperProvider;

  private Provider<UserApiContextModel> userApiContextModelProvider;

  private Provider<NotLoggedInGetVehicleImageUseCase> notLoggedInGetVehicleImageUseCaseProvider;

  private Provider<NetworkErrorEmitter> networkErrorEmitterProvider;

  private Provider<FirebaseMessaging> firebaseMessagingProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<SessionModel> sessionModelProvider;

  private Provider<UpdateLoginDataUseCase> updateLoginDataUseCaseProvider;

  /**
   * Not wrapped in DoubleCheck, so this provider is not cached here. It is read only by the
   * Retrofit factory, which is itself DoubleCheck-wrapped.
   */
  private Provider<String> apiBaseUrlProvider;

  private Provider<Gson> gsonProvider;

  private Provider<ValberexService> valberexServiceProvider;

  private Provider<AppCheckIsModulePairableUseCase> appCheckIsModulePairableUseCaseProvider;

  private Provider<BluetoothConnectToModuleUseCase> bluetoothConnectToModuleUseCaseProvider;

  private Provider<BluetoothDisconnectFromModuleUseCase> bluetoothDisconnectFromModuleUseCaseProvider;

  private Provider<BluetoothFetchAllCharacteristicsAvailableUseCase> bluetoothFetchAllCharacteristicsAvailableUseCaseProvider;

  private Provider<BluetoothSetCharacteristicValueUseCase> bluetoothSetCharacteristicValueUseCaseProvider;

  private Provider<LockVehicleUseCase> lockVehicleUseCaseProvider;

  private Provider<AppLoginUseCase> appLoginUseCaseProvider;

  private Provider<AppRegisterUseCase> appRegisterUseCaseProvider;

  private Provider<CMBTAccess> cmbtAccessProvider;

  private Provider<BluetoothFetchCharacteristicValueUseCase> bluetoothFetchCharacteristicValueUseCaseProvider;

  private Provider<VehicleLockStatusUseCase> vehicleLockStatusUseCaseProvider;

  private Provider<UserVehicleModel> userVehicleModelProvider;

  private Provider<BluetoothFetchMetadataUseCase> bluetoothFetchMetadataUseCaseProvider;

  private Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider;

  private Provider<AppPairVehicleUseCase> appPairVehicleUseCaseProvider;

  private Provider<AppResetPasswordUseCase> appResetPasswordUseCaseProvider;

  private Provider<VehicleConfigModel> vehicleConfigModelProvider;

  private Provider<FirmwareTypeUseCase> firmwareTypeUseCaseProvider;

  private Provider<VehicleTypeUseCase> vehicleTypeUseCaseProvider;

  private Provider<StmVersionUseCase> stmVersionUseCaseProvider;

  private Provider<BleVersionUseCase> bleVersionUseCaseProvider;

  private Provider<AppValidateEmailUseCase> appValidateEmailUseCaseProvider;

  private Provider<AppResetPasswordValidatePinUseCase> appResetPasswordValidatePinUseCaseProvider;

  private Provider<AppResetPasswordResetUseCase> appResetPasswordResetUseCaseProvider;

  private Provider<ValidateReferralKeyUseCase> validateReferralKeyUseCaseProvider;

  private Provider<HeaderHelper> headerHelperProvider;

  private Provider<HeaderInterceptor> headerInterceptorProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<SupportEmailUseCase> supportEmailUseCaseProvider;

  private Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private Provider<DebugLogsUseCase> debugLogsUseCaseProvider;

  private final DaggerApplicationComponent applicationComponent = this;

  /**
   * Only the providers are set up here. DoubleCheck.provider and the factory create calls store
   * provider references and do not yet ask any of them for a value.
   */
  private DaggerApplicationComponent(Context context) {

    initialize(context);

  }

  /**
   * Callers set the Context on the returned Builder and then call build(). Calling build() without
   * context() throws.
   */
  public static ApplicationComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Gathers the 15 ViewModel providers into a map keyed by ViewModel class, and the size hint of
   * 15 matches the number of put calls. A ViewModel class that has no entry here has no provider
   * for ViewModelFactory to find.
   */
  private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel() {
    // The raw (Provider) casts let a provider of a concrete ViewModel subtype be stored as
    // Provider<ViewModel>. This holds only because each key matches what its provider yields, for
    // example GlobalViewModel.class paired with globalViewModelProvider. A new ViewModel needs its
    // field, an assignment in initialize and a put here, with the size hint kept equal to the
    // entry count.
    return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(15).put(GlobalViewModel.class, (Provider) globalViewModelProvider).put(SplashViewModel.class, (Provider) splashViewModelProvider).put(WelcomeViewModel.class, (Provider) welcomeViewModelProvider).put(AuthenticationViewModel.class, (Provider) authenticationViewModelProvider).put(LoginWithEmailViewModel.class, (Provider) loginWithEmailViewModelProvider).put(ForgotPasswordEmailViewModel.class, (Provider) forgotPasswordEmailViewModelProvider).put(ForgotPasswordPinViewModel.class, (Provider) forgotPasswordPinViewModelProvider).put(ForgotPasswordResetViewModel.class, (Provider) forgotPasswordResetViewModelProvider).put(BluetoothPairViewModel.class, (Provider) bluetoothPairViewModelProvider).put(SignUpFormViewModel.class, (Provider) signUpFormViewModelProvider).put(ReferralDialogViewModel.class, (Provider) referralDialogViewModelProvider).put(VehicleFeatureViewModel.class, (Provider) vehicleFeatureViewModelProvider).put(SupportViewModel.class, (Provider) supportViewModelProvider).put(MapBleViewModel.class, (Provider) mapBleViewModelProvider).put(VehicleDataViewModel.class, (Provider) vehicleDataViewModelProvider).build();
  }

  /**
   * This method depends on the order of its assignments. Java passes the current field value, so
   * handing a factory a field that is not yet assigned would give it null in place of a provider.
   * Several fields are assigned inside argument lists, such as gsonProvider,
   * networkErrorEmitterProvider, userModelProvider and contextProvider. That is what makes them
   * available to every later step.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Context context) {
    // Built inside out: first one shared Gson, then one shared NetworkErrorEmitter made from it,
    // then the GlobalViewModel factory over that emitter. The same gsonProvider is later passed to
    // Retrofit, so both use one Gson. Every use case below that takes the service also takes this
    // emitter.
    this.globalViewModelProvider = GlobalViewModel_Factory.create(networkErrorEmitterProvider = DoubleCheck.provider(NetworkingModule_NetworkErrorEmitterFactory.create(gsonProvider = DoubleCheck.provider(NetworkingModule_GsonFactory.create()))));
    // contextProvider is first assigned here, inside the argument list, so this step must stay
    // ahead of every other use of contextProvider. UserModel is DoubleCheck-wrapped and shared,
    // for example with pairing and the support email. ObserveUserUseCase is not wrapped, so it is
    // not cached the way UserModel is.
    this.splashViewModelProvider = SplashViewModel_Factory.create(observeUserUseCaseProvider = ObserveUserUseCase_Factory.create(userModelProvider = DoubleCheck.provider(MigrationModule_UserModelFactory.create(contextProvider = InstanceFactory.create(context)))));
    // apiKeyModelProvider is set here and reused later by ValidateReferralKeyUseCase, so the
    // Welcome and referral paths read the same ApiKeyModel instance.
    this.welcomeViewModelProvider = WelcomeViewModel_Factory.create(getApiKeyUseCaseProvider = GetApiKeyUseCase_Factory.create(apiKeyModelProvider = DoubleCheck.provider(MigrationModule_ApiKeyModelFactory.create(contextProvider))));
    // The HTTP client gets a header interceptor, which in turn gets a shared HeaderHelper built
    // from the Context. Because the client is DoubleCheck-wrapped, one OkHttpClient serves every
    // consumer of this graph.
    this.okHttpClientProvider = DoubleCheck.provider(NetworkingModule_OkHttpClientFactory.create(headerInterceptorProvider = HeaderInterceptor_Factory.create(headerHelperProvider = DoubleCheck.provider(MigrationModule_HeaderHelperFactory.create(contextProvider)))));
    // This must come before the Retrofit step, which reads apiBaseUrlProvider.
    this.apiBaseUrlProvider = ApplicationModule_ApiBaseUrlFactory.create(contextProvider);
    // Retrofit combines the shared client, the base URL and the Gson created in the first step,
    // and one shared ValberexService is built from that single Retrofit. okHttpClientProvider,
    // apiBaseUrlProvider and gsonProvider must all be assigned before this step.
    this.valberexServiceProvider = DoubleCheck.provider(NetworkingModule_ValberexServiceFactory.create(retrofitProvider = DoubleCheck.provider(NetworkingModule_RetrofitFactory.create(okHttpClientProvider, apiBaseUrlProvider, gsonProvider))));
    // A shared FirebaseMessaging built without the Context. Only AppLoginUseCase receives it.
    this.firebaseMessagingProvider = DoubleCheck.provider(NetworkingModule_FirebaseMessagingFactory.create());
    this.sessionModelProvider = DoubleCheck.provider(MigrationModule_SessionModelFactory.create(contextProvider));
    this.sharedPreferencesProvider = DoubleCheck.provider(PersistenceModule_SharedPreferencesFactory.create(contextProvider));
    // The session model and SharedPreferences are both DoubleCheck-wrapped. So although
    // UpdateLoginDataUseCase itself is not cached, every instance of it works against the same two
    // objects.
    this.updateLoginDataUseCaseProvider = UpdateLoginDataUseCase_Factory.create(sessionModelProvider, sharedPreferencesProvider);
    // AppLoginUseCase is passed to three ViewModels: Authentication, LoginWithEmail and
    // SignUpForm. Its login path also carries FirebaseMessaging and UpdateLoginDataUseCase, which
    // no other use case here receives.
    this.appLoginUseCaseProvider = AppLoginUseCase_Factory.create(valberexServiceProvider, firebaseMessagingProvider, updateLoginDataUseCaseProvider, networkErrorEmitterProvider);
    this.appRegisterUseCaseProvider = AppRegisterUseCase_Factory.create(valberexServiceProvider, networkErrorEmitterProvider);
    this.authenticationViewModelProvider = AuthenticationViewModel_Factory.create(appLoginUseCaseProvider, appRegisterUseCaseProvider);
    // The validator factories are created inline and kept in no field. The same pattern repeats
    // for the email, PIN and reset ViewModels below.
    this.loginWithEmailViewModelProvider = LoginWithEmailViewModel_Factory.create(ValidateEmailUseCase_Factory.create(), ValidatePasswordUseCase_Factory.create(), appLoginUseCaseProvider);
    // The three forgot-password steps each get their own use case over the same shared service and
    // emitter. Each use case is assigned just before the ViewModel that needs it.
    this.appResetPasswordUseCaseProvider = AppResetPasswordUseCase_Factory.create(valberexServiceProvider, networkErrorEmitterProvider);
    this.forgotPasswordEmailViewModelProvider = ForgotPasswordEmailViewModel_Factory.create(ValidateEmailUseCase_Factory.create(), appResetPasswordUseCaseProvider);
    this.appResetPasswordValidatePinUseCaseProvider = AppResetPasswordValidatePinUseCase_Factory.create(valberexServiceProvider, networkErrorEmitterProvider);
    this.forgotPasswordPinViewModelProvider = ForgotPasswordPinViewModel_Factory.create(ValidatePinUseCase_Factory.create(), appResetPasswordValidatePinUseCaseProvider);
    this.appResetPasswordResetUseCaseProvider = AppResetPasswordResetUseCase_Factory.create(valberexServiceProvider, networkErrorEmitterProvider);
    this.forgotPasswordResetViewModelProvider = ForgotPasswordResetViewModel_Factory.create(ValidatePasswordUseCase_Factory.create(), appResetPasswordResetUseCaseProvider);
    // One shared CMBTWrapper goes to both the scan and the disconnect use cases, so they operate
    // on the same wrapper instance.
    this.cmbtWrapperProvider = DoubleCheck.provider(MigrationModule_CmbtWrapperFactory.create(contextProvider));
    this.bluetoothScanForModulesUseCaseProvider = BluetoothScanForModulesUseCase_Factory.create(cmbtWrapperProvider);
    this.userApiContextModelProvider = DoubleCheck.provider(MigrationModule_UserApiContextModelFactory.create(contextProvider));
    this.notLoggedInGetVehicleImageUseCaseProvider = NotLoggedInGetVehicleImageUseCase_Factory.create(userApiContextModelProvider, valberexServiceProvider, networkErrorEmitterProvider);
    this.appCheckIsModulePairableUseCaseProvider = AppCheckIsModulePairableUseCase_Factory.create(valberexServiceProvider, networkErrorEmitterProvider);
    // Unlike most use cases here, the connect and connection-state use cases come from a module
    // and are DoubleCheck-wrapped. As a result, one connection-state instance is shared by
    // pairing, vehicle features, metadata, the version and type lookups, the support email, and
    // locking and lock status.
    this.bluetoothConnectToModuleUseCaseProvider = DoubleCheck.provider(MigrationModule_BluetoothConnectToModuleUseCaseFactory.create(contextProvider));
    this.bluetoothObserveModuleConnectionStateUseCaseProvider = DoubleCheck.provider(MigrationModule_BluetoothObserveModuleConnectionStateUseCaseFactory.create(contextProvider));
    this.bluetoothDisconnectFromModuleUseCaseProvider = BluetoothDisconnectFromModuleUseCase_Factory.create(cmbtWrapperProvider);
    this.userVehicleModelProvider = DoubleCheck.provider(MigrationModule_UserVehicleModelFactory.create(contextProvider));
    // Pairing reads the shared UserModel from the splash wiring and the shared UserVehicleModel
    // assigned just above. userVehicleModelProvider must therefore be set before this step.
    this.appPairVehicleUseCaseProvider = AppPairVehicleUseCase_Factory.create(userModelProvider, userVehicleModelProvider, valberexServiceProvider, networkErrorEmitterProvider);
    // BluetoothPairViewModel takes seven providers: scan, vehicle image, pairable check, connect,
    // connection state, disconnect and pair vehicle. Every one of them is assigned in the steps
    // above.
    this.bluetoothPairViewModelProvider = BluetoothPairViewModel_Factory.create(bluetoothScanForModulesUseCaseProvider, notLoggedInGetVehicleImageUseCaseProvider, appCheckIsModulePairableUseCaseProvider, bluetoothConnectToModuleUseCaseProvider, bluetoothObserveModuleConnectionStateUseCaseProvider, bluetoothDisconnectFromModuleUseCaseProvider, appPairVehicleUseCaseProvider);
    this.appValidateEmailUseCaseProvider = AppValidateEmailUseCase_Factory.create(valberexServiceProvider, networkErrorEmitterProvider);
    // SignUpFormViewModel reuses the register and login use cases created for authentication, adds
    // the minor-age validator and gets a dedicated email-check use case.
    this.signUpFormViewModelProvider = SignUpFormViewModel_Factory.create(ValidateEmailUseCase_Factory.create(), ValidatePasswordUseCase_Factory.create(), ValidateIsMinorUseCase_Factory.create(), appRegisterUseCaseProvider, appLoginUseCaseProvider, appValidateEmailUseCaseProvider);
    this.sharedPreferencesManagerProvider = DoubleCheck.provider(MigrationModule_SharedPreferencesManagerFactory.create(contextProvider));
    // The referral check combines the service and emitter with the shared SharedPreferencesManager
    // from the previous step and the ApiKeyModel also used by WelcomeViewModel.
    this.validateReferralKeyUseCaseProvider = ValidateReferralKeyUseCase_Factory.create(valberexServiceProvider, networkErrorEmitterProvider, sharedPreferencesManagerProvider, apiKeyModelProvider);
    this.referralDialogViewModelProvider = ReferralDialogViewModel_Factory.create(validateReferralKeyUseCaseProvider);
    this.cmbtAccessProvider = DoubleCheck.provider(MigrationModule_CmbtAccessFactory.create(contextProvider));
    // Metadata fetching pairs the shared connection-state use case with one shared CMBTAccess. The
    // same two providers feed the firmware, vehicle type, STM and BLE version use cases and the
    // three characteristic use cases below.
    this.bluetoothFetchMetadataUseCaseProvider = BluetoothFetchMetadataUseCase_Factory.create(bluetoothObserveModuleConnectionStateUseCaseProvider, cmbtAccessProvider);
    this.vehicleFeatureViewModelProvider = VehicleFeatureViewModel_Factory.create(bluetoothObserveModuleConnectionStateUseCaseProvider, bluetoothFetchMetadataUseCaseProvider);
    this.networkStateModelProvider = DoubleCheck.provider(MigrationModule_NetworkStateModelFactory.create(contextProvider));
    this.bluetoothRadioStateModelProvider = DoubleCheck.provider(MigrationModule_BluetoothRadioStateModelFactory.create(contextProvider));
    this.firmwareTypeUseCaseProvider = FirmwareTypeUseCase_Factory.create(bluetoothObserveModuleConnectionStateUseCaseProvider, cmbtAccessProvider);
    this.vehicleTypeUseCaseProvider = VehicleTypeUseCase_Factory.create(bluetoothObserveModuleConnectionStateUseCaseProvider, cmbtAccessProvider);
    this.stmVersionUseCaseProvider = StmVersionUseCase_Factory.create(bluetoothObserveModuleConnectionStateUseCaseProvider, cmbtAccessProvider);
    this.bleVersionUseCaseProvider = BleVersionUseCase_Factory.create(bluetoothObserveModuleConnectionStateUseCaseProvider, cmbtAccessProvider);
    // SupportEmailUseCase takes eleven providers, more than any other step here: connection state,
    // metadata, network and radio state, the user and vehicle models, the four version and type
    // use cases, and the Context. All of them must be assigned above this step.
    this.supportEmailUseCaseProvider = SupportEmailUseCase_Factory.create(bluetoothObserveModuleConnectionStateUseCaseProvider, bluetoothFetchMetadataUseCaseProvider, networkStateModelProvider, bluetoothRadioStateModelProvider, userModelProvider, userVehicleModelProvider, firmwareTypeUseCaseProvider, vehicleTypeUseCaseProvider, stmVersionUseCaseProvider, bleVersionUseCaseProvider, contextProvider);
    this.supportViewModelProvider = SupportViewModel_Factory.create(supportEmailUseCaseProvider);
    this.bluetoothFetchAllCharacteristicsAvailableUseCaseProvider = BluetoothFetchAllCharacteristicsAvailableUseCase_Factory.create(bluetoothObserveModuleConnectionStateUseCaseProvider, cmbtAccessProvider);
    this.bluetoothSetCharacteristicValueUseCaseProvider = BluetoothSetCharacteristicValueUseCase_Factory.create(bluetoothObserveModuleConnectionStateUseCaseProvider, cmbtAccessProvider);
    // Locking and lock-status reading share the connection-state and characteristic-list
    // providers. They differ only in the last argument: setting a characteristic value for
    // locking, fetching one for lock status.
    this.lockVehicleUseCaseProvider = LockVehicleUseCase_Factory.create(bluetoothObserveModuleConnectionStateUseCaseProvider, bluetoothFetchAllCharacteristicsAvailableUseCaseProvider, bluetoothSetCharacteristicValueUseCaseProvider);
    this.bluetoothFetchCharacteristicValueUseCaseProvider = BluetoothFetchCharacteristicValueUseCase_Factory.create(bluetoothObserveModuleConnectionStateUseCaseProvider, cmbtAccessProvider);
    this.vehicleLockStatusUseCaseProvider = VehicleLockStatusUseCase_Factory.create(bluetoothObserveModuleConnectionStateUseCaseProvider, bluetoothFetchAllCharacteristicsAvailableUseCaseProvider, bluetoothFetchCharacteristicValueUseCaseProvider);
    // MapBleViewModel receives both the lock and lock-status use cases. The lock-status provider
    // is reused again by VehicleDataViewModel.
    this.mapBleViewModelProvider = MapBleViewModel_Factory.create(lockVehicleUseCaseProvider, vehicleLockStatusUseCaseProvider);
    this.vehicleConfigModelProvider = DoubleCheck.provider(MigrationModule_VehicleConfigModelFactory.create(contextProvider));
    // VehicleConfigModel is DoubleCheck-wrapped, so every VehicleDataViewModel from this component
    // sees the same config instance alongside the lock-status use case.
    this.vehicleDataViewModelProvider = VehicleDataViewModel_Factory.create(vehicleConfigModelProvider, vehicleLockStatusUseCaseProvider);
    // Assigned last, and no other provider depends on it. The DoubleCheck wrapping means
    // debugLogsUseCase() returns the same instance on every call.
    this.debugLogsUseCaseProvider = DoubleCheck.provider(DebugLogsUseCase_Factory.create(contextProvider));
  }

  /**
   * Each call builds a new map and a new ViewModelFactory. Both are filled with the same provider
   * fields, so two calls give two factories over one set of providers and shared instances.
   */
  @Override
  public ViewModelFactory viewModelFactory() {
    return new ViewModelFactory(mapOfClassOfAndProviderOfViewModel());
  }

  @Override
  public DebugLogsUseCase debugLogsUseCase() {
    return debugLogsUseCaseProvider.get();
  }

  /**
   * Holds the Context until build(), which is the only input this component requires.
   */
  private static final class Builder implements ApplicationComponent.Builder {
    private Context context;

    @Override
    public Builder context(Context context) {
      // A null Context fails here with a NullPointerException, instead of surfacing later when a
      // Context-based provider is first used.
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      // Throws if context() was never called. Each successful build() creates a separate component
      // whose DoubleCheck providers keep their own shared instances, so two builds give two
      // independent graphs.
      Preconditions.checkBuilderRequirement(context, Context.class);
      return new DaggerApplicationComponent(context);
    }
  }
}
