package com.valberex.arch.presentation.insurance

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts the insurance photo upload screen; its done button finishes this activity.
 */
class InsurancePhotoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, InsurancePostPhotosFragment.newInstance())
                .commit()
        }
    }
}
