/*
 * Custom view that draws a row of evenly spaced circles, with one separately colored circle
 * marking the current step. Colors come from styled attributes, falling back to app color
 * resources. They are loaded lazily on the first size change, which also converts the dp sizes to
 * pixels. onDraw spreads nodeCount circles across the width between the end paddings, then paints
 * the selected circle over them, and the two setters store a value and request a redraw.
 */
package com.valberex.arch.presentation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.valberex.architecture.R
import com.valberex.architecture.Utils

class BreadCrumbProgressView constructor(context: Context, val attrs: AttributeSet) : View(context, attrs) {
    companion object {
        private const val NODE_PADDING =  12
        private const val NODE_RADIUS =  6
        private const val SELECTED_NODE_RADIUS = 6
        private const val START_END_PADDING = 9
        private const val Y_CENTRE =  16
        private const val LINE_WIDTH_DP = 1
    }

    private val nodePaint = Paint()
    private val linePaint = Paint()
    private val selectedPaint = Paint()
    private var nodeCount: Int = 0
    /**
     * Position in the same 0-based sequence that onDraw uses for node centres; no setter bounds it
     * by nodeCount.
     */
    private var currentNode: Int = 1
    private var deselectColor: Int = 0
    private var selectColor: Int = 0
    private var halfLineWidthPx: Float = 0.toFloat()
    private var nodePaddingPx: Float = 0.toFloat()
    private var nodeRadiusPx: Float = 0.toFloat()
    private var selectedNodeRadiusPx: Float = 0.toFloat()
    private var startEndPaddingPx: Float = 0.toFloat()
    private var yCentrePx: Float = 0.toFloat()
    private var nodeDistance: Float = 0.toFloat()

    private fun setupColors() {
        // Style the view using theme values
        val themeStyledAttributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BreadCrumbProgressView, 0, 0
        )
        try {
            deselectColor = themeStyledAttributes.getColor(R.styleable.BreadCrumbProgressView_deselected_node_color,
                ContextCompat.getColor(context, com.valberex.blix.R.color.reg_foreground_color))
            selectColor = themeStyledAttributes.getColor(R.styleable.BreadCrumbProgressView_selected_node_color,
                ContextCompat.getColor(context, com.valberex.blix.R.color.bread_crumb_progress_select_color))

            nodePaint.color = deselectColor
            nodePaint.style = Paint.Style.FILL

            linePaint.color = deselectColor

            selectedPaint.color = selectColor
            selectedPaint.style = Paint.Style.FILL

            invalidate()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while reading attributes is rethrown unchecked, with the cause text in
            // the message.
            throw RuntimeException("BreadCrumbProgressView error getting colors : $e")
        } finally {
            // Recycling in finally releases the typed array whether reading succeeded or threw.
            themeStyledAttributes.recycle()
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(w, h, oldWidth, oldHeight)

        // A value of 0 marks colors as not yet loaded, so a resolved color of 0 makes the
        // attributes reload on every size change.
        if (selectColor == 0 || deselectColor == 0) {
            setupColors()
        }

        // Pixel sizes are set here, so they are ready for the draw that follows layout.
        halfLineWidthPx = Utils.dpToPx(context, LINE_WIDTH_DP.toFloat()) / 2
        nodePaddingPx = Utils.dpToPx(context, NODE_PADDING.toFloat())
        nodeRadiusPx = Utils.dpToPx(context, NODE_RADIUS.toFloat())
        selectedNodeRadiusPx = Utils.dpToPx(context, SELECTED_NODE_RADIUS.toFloat())
        startEndPaddingPx = Utils.dpToPx(context, START_END_PADDING.toFloat())
        yCentrePx = Utils.dpToPx(context, Y_CENTRE.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Set up nodes
        nodeDistance = if (nodeCount > 1) (width - startEndPaddingPx * 2) / (nodeCount - 1) else 0f
        for (i in 0 until nodeCount) {
            nodePaint.color = deselectColor
            canvas.drawCircle(nodeDistance * i + startEndPaddingPx, yCentrePx, nodeRadiusPx, nodePaint)
        }
        // Drawn after the loop so it covers the node at currentNode; it is drawn even when
        // nodeCount is 0.
        canvas.drawCircle(nodeDistance * currentNode + startEndPaddingPx, yCentrePx, selectedNodeRadiusPx, selectedPaint)
    }

    fun setNodeCount(nodeCount: Int) {
        this.nodeCount = nodeCount
        invalidate()
    }

    fun setCurrentNode(currentNode: Int) {
        this.currentNode = currentNode
        invalidate()
    }
}
