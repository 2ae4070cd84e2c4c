/*
 * Converts density-independent pixels to pixels with the system display metrics.
 */
package app.device3

import android.content.res.Resources
import android.util.TypedValue

class DimensionUtils {
    companion object {
        fun dpToPx(dp: Int): Float {
            // Resources.getSystem() needs no Context; at density 2.0, 8 dp gives 16.0 px.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics)
        }
    }
}
