/*
 * A Mapbox map view that hands every non-null hover event to its optional listener before the
 * normal dispatch, and sets an empty content description once it is initialised.
 */
package app.actions

import android.content.Context
import android.view.MotionEvent
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMapOptions

class HoverMapView(
    context: Context,
    var touchListener: HoverListener?
) : MapView(context) {

    override fun initialize(context: Context, options: MapboxMapOptions) {
        super.initialize(context, options)
        contentDescription = ""
    }

    override fun dispatchHoverEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            touchListener?.onHoverEvent(event)
        }
        return super.dispatchHoverEvent(event)
    }
}
