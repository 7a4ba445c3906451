// Stand-in for the Navigation SDK's com.mapbox.navigation.ui.maneuver.view.MapboxTurnIconManeuver:
// an image view for the turn of a primary maneuver. Without the SDK's icon set it keeps the
// maneuver shown and states it as its content description ("turn slight right").
package com.mapbox.navigation.ui.maneuver.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.mapbox.navigation.ui.maneuver.model.PrimaryManeuver

class MapboxTurnIconManeuver @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    var primaryManeuver: PrimaryManeuver? = null
        private set

    fun renderPrimaryTurnIcon(maneuver: PrimaryManeuver) {
        primaryManeuver = maneuver
        contentDescription = listOfNotNull(maneuver.type, maneuver.modifier).joinToString(" ")
    }
}
