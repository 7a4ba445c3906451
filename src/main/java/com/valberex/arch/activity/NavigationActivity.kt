/*
 * Hosts the app's navigation graph and opens it either at a Bluetooth pairing screen or at the
 * splash screen, based on an intent extra. onCreate reads that flag before super.onCreate so the
 * right theme or splash screen applies, then gets the shared GlobalViewModel, connects the toolbar
 * to the NavController and starts observing. Each destination change sets the app bar's
 * visibility, system-window fitting and status bar icon tint. Failure actions from the ViewModel
 * become toasts while the activity is started, and new intents are passed to an
 * AuthenticationFragment when it is the first hosted fragment.
 */
package com.valberex.arch.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import com.valberex.arch.activity.global.GlobalViewModel
import com.valberex.arch.activity.global.RequestFailedApiError
import com.valberex.arch.activity.global.RequestFailedNoNetwork
import com.valberex.arch.activity.global.RequestFailedUnknownError
import com.valberex.arch.dagger.getViewModel
import com.valberex.arch.fragment.authentication.AuthenticationFragment
import com.valberex.arch.view.showApiErrorToast
import com.valberex.arch.view.showNoInternetToast
import com.valberex.arch.view.showUnknownErrorToast
import com.valberex.blix.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

class NavigationActivity : AppCompatActivity(R.layout.activity_navigation), NavController.OnDestinationChangedListener {

    private lateinit var navController: NavController

    private lateinit var appBarLayout: AppBarLayout

    private lateinit var coordinatorLayout: CoordinatorLayout

    private lateinit var viewModel: GlobalViewModel

    /**
     * Set once in onCreate; initNavConfigurations reads it to pick the start destination, pass a
     * graph argument and force the Up arrow.
     */
    private var startFromBlePairing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Missing extras or a missing key both give false, so a plain launch takes the splash
        // path.
        startFromBlePairing = intent.extras?.getBoolean(START_FROM_BLE_PAIRING, false) ?: false
        // Must run before super.onCreate inflates the layout given in the constructor; the pairing
        // entry skips the splash screen and sets a theme directly.
        if (startFromBlePairing) {
            setTheme(R.style.Theme_Valberex_New_Light)
        } else {
            installSplashScreen()
        }
        super.onCreate(savedInstanceState)
        viewModel = getViewModel(GlobalViewModel::class.java)
        // appBarLayout here and coordinatorLayout in initNavConfigurations must be assigned before
        // initObservers adds the destination listener, because onDestinationChanged writes to both
        // lateinit fields.
        initViews()
        initNavConfigurations()
        initObservers()
    }

    override fun onDestroy() {
        // Removes the listener added in initObservers so the controller stops calling into a
        // destroyed activity.
        navController.removeOnDestinationChangedListener(this)
        super.onDestroy()
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        val navHostFragment =
            this.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NavHostFragment
        // Used only for the log line; firstOrNull yields null when the host has no child fragment.
        val fragmentList = navHostFragment.childFragmentManager.fragments
        val fragment = fragmentList.firstOrNull()
        Timber.d("Going to: ${destination.displayName}, from: $fragment")

        appBarLayout.visibility =
            if (destination.id == R.id.welcomeFragment) View.GONE else View.VISIBLE

        // The welcome screen and the referral key dialog draw under the system bars, while every
        // other destination gets inset padding.
        coordinatorLayout.fitsSystemWindows =
            destination.id != R.id.welcomeFragment && destination.id != R.id.referralKeyDialog
        handleStatusBarIcons(destination.id)
    }

    private fun handleStatusBarIcons(navigationDestinationId: Int) {
        // Splash and welcome take their icon tint from a resource; all other destinations use the
        // else branch.
        when (navigationDestinationId) {
            R.id.splashFragment,
            R.id.welcomeFragment -> changeStatusbarIconsWelcome()
            else -> changeStatusbarIconsToLogin()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Tries the controller first, then the default handling; if neither handles it, falls back
        // to a back press but still returns false.
        val normallyHandled = navController.navigateUp() || super.onSupportNavigateUp()
        if (!normallyHandled) onBackPressed()
        return normallyHandled
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val navHostFragment =
            this.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NavHostFragment
        // Only the first child fragment is checked, and only the intent's data URI is passed on.
        val fragment = navHostFragment.childFragmentManager.fragments[0]
        if (fragment is AuthenticationFragment) {
            (fragment as AuthenticationFragment).onNewIntent(intent.data)
        }
    }

    private fun initObservers() {
        navController.addOnDestinationChangedListener(this)

        // Collection is paused while the activity is below STARTED, so no toast is shown in the
        // background.
        lifecycleScope.launchWhenStarted {
            viewModel.viewActions
                .distinctUntilChanged()
                .onEach { action ->
                    when (action) {
                        is RequestFailedApiError -> this@NavigationActivity.showApiErrorToast(action.error)
                        is RequestFailedNoNetwork -> this@NavigationActivity.showNoInternetToast()
                        is RequestFailedUnknownError -> this@NavigationActivity.showUnknownErrorToast()
                    }
                }.launchIn(this)
        }
    }

    private fun initViews() {
        appBarLayout = findViewById(R.id.appBarLayout)
    }

    private fun initNavConfigurations() {
        //Setup navigation
        val navHostFragment =
            this.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NavHostFragment
        navController = navHostFragment.navController
        // Inflated by hand so the start destination can be chosen before the graph is set.
        val navGraph = navHostFragment.navController.navInflater.inflate(R.navigation.nav_graph)
        if (startFromBlePairing) {
            navGraph.setStartDestination(R.id.bluetoothPairFragment)
        } else {
            navGraph.setStartDestination(R.id.splashFragment)
        }
        // Handed to the start destination as its arguments under "start_from_pairing".
        val navControllerArgs = Bundle().apply {
            putBoolean("start_from_pairing", startFromBlePairing)
        }
        navController.setGraph(
            navGraph,
            navControllerArgs
        )

        coordinatorLayout = findViewById(R.id.mainCoordinatorLayout)

        // Setup action bar
        val mainGraph = navController.graph
        // Built from the graph, so the start destination counts as top level and shows no Up
        // arrow; the pairing branch below turns it on anyway.
        val appBarConfiguration =
            AppBarConfiguration.Builder(mainGraph)
                .setFallbackOnNavigateUpListener { onSupportNavigateUp() }
                .build()
        val toolbar: MaterialToolbar = findViewById(R.id.topAppBar)
        setSupportActionBar(toolbar)
        setupActionBarWithNavController(navController, appBarConfiguration)
        if (startFromBlePairing) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun changeStatusbarIconsWelcome() {
        changeStatusBarIconsColor(resources.getBoolean(R.bool.welcome_status_bar_icons_dark))
    }

    private fun changeStatusbarIconsToLogin() {
        changeStatusBarIconsColor(!"blix".equals("super73"))
    }

    private fun changeStatusBarIconsColor(isDarkIcons: Boolean) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23; older devices keep their
        // default icons.
        if (Build.VERSION.SDK_INT >= 23) {
            val view = window.decorView
            if (isDarkIcons) {
                // Assigning replaces any other system UI flags; 0 clears them all, giving light
                // icons.
                view.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                view.systemUiVisibility = 0
            }
        }
    }

    companion object {
        /**
         * Intent extra key that onCreate reads to choose the pairing entry.
         */
        const val START_FROM_BLE_PAIRING = "start_from_ble_pairing"
    }
}
