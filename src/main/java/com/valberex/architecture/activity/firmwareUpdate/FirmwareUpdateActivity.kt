/*
 * Hosts the firmware update fragment and blocks back navigation while the view model's state says
 * the update can't be dismissed. afterViews starts collecting the state into backButtonAllowed.
 * The toolbar's navigation button goes through onBackPressed, so it follows the same rule.
 * viewModel is lateinit, so it must be assigned before afterViews and onDestroy run.
 */
package com.valberex.architecture.activity.firmwareUpdate

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.valberex.arch.fragment.FirmwareUpdateViewModel
import com.valberex.arch.presentation.FirmwareUpdateFragment_
import com.valberex.architecture.R
import com.valberex.architecture.component.shared.BaseActivity
import com.google.android.material.appbar.MaterialToolbar

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

open class FirmwareUpdateActivity : BaseActivity() {
    /**
     * Starts true, so back works until the first state arrives.
     */
    private var backButtonAllowed = true
    lateinit var viewModel: FirmwareUpdateViewModel

    override fun afterViews() {
        super.afterViews()
        setupObservers()
    }

    override fun bindModels() {

    }

    private fun setupObservers() {
        lifecycleScope.launch {
            viewModel.state
                .onEach { state ->
                    backButtonAllowed = state.isDismissible
                }
                .launchIn(this)
        }

        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()
        // Adds the fragment only when the container is empty, so a restart or a restored fragment
        // isn't replaced by a new one.
        if (supportFragmentManager.findFragmentById(R.id.content) == null) {
            supportFragmentManager.beginTransaction().replace(
                R.id.content,
                FirmwareUpdateFragment_.builder().build() as Fragment
            ).commit()
        }
    }

    override fun onBackPressed() {
        if (backButtonAllowed) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Releases the view model before the base class tears down the activity.
        viewModel.release()
        super.onDestroy()
    }
}
