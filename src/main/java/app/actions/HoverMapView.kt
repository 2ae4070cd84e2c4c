package app.actions

import android.content.Context
import android.view.MotionEvent
import com.mapbox.mapboxsdk.maps.w_2
import com.mapbox.mapboxsdk.maps.y_2

class HoverMapView(
    context: Context,
    var touchListener: HoverListener?
) : w_2(context) {

    override fun e(context: Context, options: y_2) {
        super.e(context, options)
        contentDescription = ""
    }

    /**
     * The listener's handling does not change the return value, which always comes from the
     * default dispatch.
     */
    override fun dispatchHoverEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            touchListener?.onHoverEvent(event)
        }
        return super.dispatchHoverEvent(event)
    }
}
