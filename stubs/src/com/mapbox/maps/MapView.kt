// Stand-in for the Mapbox Maps SDK's com.mapbox.maps.MapView (the Maps SDK is not served). A
// plain View, no renderer: it holds the MapboxMap (style and camera), the plugins with their
// state (location puck, annotations, camera animations, gestures, ornaments) and draws its
// state as text. A long press is turned into the coordinate under the finger and given to the
// map's long-click listeners.
package com.mapbox.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.attribution.AttributionPlugin
import com.mapbox.maps.plugin.compass.CompassPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.maps.plugin.logo.LogoPlugin
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin

open class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val mapboxMap = MapboxMap(this)

    internal val locationComponentPlugin = LocationComponentPlugin(this)
    internal val annotationPlugin = AnnotationPlugin(this)
    internal val cameraAnimationsPlugin = CameraAnimationsPlugin(mapboxMap)
    internal val gesturesPlugin = GesturesPlugin(mapboxMap)
    internal val logoPlugin = LogoPlugin()
    internal val attributionPlugin = AttributionPlugin()
    internal val compassPlugin = CompassPlugin()
    internal val scaleBarPlugin = ScaleBarPlugin()

    private var lastTouchX = -1f
    private var lastTouchY = -1f
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = 12f * context.resources.displayMetrics.scaledDensity
    }

    init {
        setWillNotDraw(false)
        isLongClickable = true
        setOnLongClickListener {
            // The position of the last finger-down is used. A long click with no finger-down seen,
            // as from performLongClick, lands at the view's centre. The SDK's own gesture handling
            // takes the point of the press itself.
            val x = if (lastTouchX >= 0) lastTouchX else width / 2f
            val y = if (lastTouchY >= 0) lastTouchY else height / 2f
            gesturesPlugin.onLongClick(x.toDouble(), y.toDouble())
        }
    }

    fun getMapboxMap(): MapboxMap = mapboxMap

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.x
            lastTouchY = event.y
        }
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val camera = mapboxMap.getCameraState()
        val style = mapboxMap.getStyle()
        val lines = listOf(
            "Map: ${style?.styleURI ?: "no style"}",
            "Center ${"%.5f".format(camera.center.latitude())}, ${"%.5f".format(camera.center.longitude())}  zoom ${"%.1f".format(camera.zoom)}",
            "Layers: ${style?.getStyleLayerIds()?.joinToString() ?: "-"}",
            "Annotations: ${annotationPlugin.annotationCount()}",
            "Puck: ${locationComponentPlugin.puckDescription()}"
        )
        var y = textPaint.textSize * 1.5f
        for (line in lines) {
            canvas.drawText(line, textPaint.textSize, y, textPaint)
            y += textPaint.textSize * 1.4f
        }
    }
}
