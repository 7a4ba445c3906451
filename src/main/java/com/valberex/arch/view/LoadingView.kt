/*
 * Compound loading view that inflates view_new_loading into itself and styles it from XML
 * attributes. It takes optional text and one color that the progress indicator and the text share.
 */
package com.valberex.arch.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valberex.arch.utils.getColorByAttr
import com.valberex.blix.R
import com.google.android.material.progressindicator.CircularProgressIndicator

class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_new_loading, this)
        context.obtainStyledAttributes(attrs, com.valberex.architecture.R.styleable.LoadingView, 0, 0).apply {
            // index 0: loading text, index 1: indicator color
            getText(0)?.also {
                findViewById<TextView>(R.id.loadingView).text = it
            }
            // The fallback colorPrimary is resolved before getColor runs. The theme must therefore
            // define it even when a color attribute is given, or getColorByAttr throws.
            getColor(1, context.getColorByAttr(R.attr.colorPrimary)).also { color ->
                findViewById<CircularProgressIndicator>(R.id.progressIndicator).setIndicatorColor(color)
                findViewById<TextView>(R.id.loadingView).setTextColor(color)
            }
            recycle()
        }
    }
}
