/*
 * Button that labels itself with the debug_menu string and opens DebugMenuActivity when clicked.
 * It starts hidden, so other code must make it visible before it can be used.
 */
package com.valberex.arch.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.valberex.arch.activity.debugmenu.DebugMenuActivity
import com.valberex.blix.R

class DebugMenuButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    init {
        text = context.resources.getString(R.string.debug_menu)
        setOnClickListener {
            val intent = Intent(context, DebugMenuActivity::class.java)
            context.startActivity(intent)
        }
        visibility = View.GONE
    }
}
