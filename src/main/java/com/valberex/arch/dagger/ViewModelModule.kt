/*
 * Registers each screen's ViewModel into the Map<Class<out ViewModel>, Provider<ViewModel>> that
 * ApplicationModule hands to ViewModelFactory. Each @Binds method maps the class named in
 * @ViewModelKey to its concrete type. A class not listed here has no entry in that map. Dagger
 * must be able to build every parameter type, and two methods with the same key fail the build as
 * a duplicate map entry.
 */
package com.valberex.arch.dagger

import androidx.lifecycle.ViewModel

import com.valberex.arch.activity.global.GlobalViewModel
import com.valberex.arch.fragment.authentication.AuthenticationViewModel
import com.valberex.arch.fragment.bluetooth.pair.BluetoothPairViewModel
import com.valberex.arch.fragment.forgotpassword.email.ForgotPasswordEmailViewModel
import com.valberex.arch.fragment.forgotpassword.pin.ForgotPasswordPinViewModel
import com.valberex.arch.fragment.forgotpassword.reset.ForgotPasswordResetViewModel
import com.valberex.arch.fragment.loginwithemail.LoginWithEmailViewModel
import com.valberex.arch.fragment.newmap.MapBleViewModel
import com.valberex.arch.fragment.referraldialog.ReferralDialogViewModel
import com.valberex.arch.fragment.signup.form.SignUpFormViewModel
import com.valberex.arch.fragment.splash.SplashViewModel
import com.valberex.arch.fragment.support.SupportViewModel
import com.valberex.arch.fragment.vehicleDataFragment.VehicleDataViewModel
import com.valberex.arch.fragment.vehiclefeature.VehicleFeatureViewModel
import com.valberex.arch.fragment.welcome.WelcomeViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
internal abstract class ViewModelModule {
    @Binds
    @IntoMap
    @ViewModelKey(AuthenticationViewModel::class)
    abstract fun loginViewModel(viewModel: AuthenticationViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(GlobalViewModel::class)
    abstract fun globalViewModel(viewModel: GlobalViewModel): ViewModel

    /**
     * Keyed by MapBleViewModel, so getViewModel(MapBleViewModel::class.java) resolves to this
     * binding whatever the method is called.
     */
    @Binds
    @IntoMap
    @ViewModelKey(MapBleViewModel::class)
    abstract fun mainActivityViewModel(viewModel: MapBleViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LoginWithEmailViewModel::class)
    abstract fun loginWithEmailViewModel(viewModel: LoginWithEmailViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(WelcomeViewModel::class)
    abstract fun welcomeViewModel(viewModel: WelcomeViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SignUpFormViewModel::class)
    abstract fun signUpFormViewModel(viewModel: SignUpFormViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ReferralDialogViewModel::class)
    abstract fun referralDialogViewModel(viewModel: ReferralDialogViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ForgotPasswordEmailViewModel::class)
    abstract fun forgotPasswordEmailViewModel(viewModel: ForgotPasswordEmailViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ForgotPasswordPinViewModel::class)
    abstract fun forgotPasswordPinViewModel(viewModel: ForgotPasswordPinViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ForgotPasswordResetViewModel::class)
    abstract fun forgotPasswordResetViewModel(viewModel: ForgotPasswordResetViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(VehicleDataViewModel::class)
    abstract fun vehicleDataViewModel(viewModel: VehicleDataViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SplashViewModel::class)
    abstract fun splashViewModel(viewModel: SplashViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SupportViewModel::class)
    abstract fun supportFragmentViewModel(viewModel: SupportViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(BluetoothPairViewModel::class)
    abstract fun bluetoothPairViewModel(viewModel: BluetoothPairViewModel): ViewModel

    /**
     * Adding a ViewModel takes one more method like this, whose key class matches both the
     * parameter type and the class callers request.
     */
    @Binds
    @IntoMap
    @ViewModelKey(VehicleFeatureViewModel::class)
    abstract fun vehicleFeatureViewModel(viewModel: VehicleFeatureViewModel): ViewModel
}
