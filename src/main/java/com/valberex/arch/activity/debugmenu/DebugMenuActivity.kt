/*
 * An activity whose whole screen comes from the activity_debug_menu layout passed to its
 * constructor.
 */
package com.valberex.arch.activity.debugmenu

import androidx.appcompat.app.AppCompatActivity

import com.valberex.blix.R

class DebugMenuActivity : AppCompatActivity(R.layout.activity_debug_menu)
