/*
 * Exposes drawn items as virtual views for touch exploration through ExploreByTouchHelper. Each
 * item gets a fixed 80-pixel-wide box from boundsOf, placed around its center point. Both hit
 * testing and node bounds use that box. The helper reads the items list on every lookup, so
 * replacing or editing the list changes what later touches find.
 */
package ui.accessibility

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper

class AccessibilityOverlay(view: View) {

    /**
     * The item id doubles as the virtual view id, so ids should be unique and must not be -1.
     */
    class ContentItem(
        val itemId: Int,
        val contentDescription: String?,
        val center: PointF,
        val type: AccessibilityOverlay.Companion.ItemType
    )

    var items: MutableList<ContentItem> = ArrayList()
    val touchHelper = VirtualViewHelper(view)

    inner class VirtualViewHelper(view: View) : ExploreByTouchHelper(view) {
        /**
         * Reused for every node so that bounds are not allocated per call.
         */
        var tempRect = Rect()

        /**
         * When boxes overlap, the first matching item in list order wins. It returns -1, the host
         * view's id, when no box contains the point.
         */
        override fun getVirtualViewAt(x: Float, y: Float): Int {
            return items.firstOrNull { boundsOf(it).contains(x, y) }?.itemId
                ?: -1
        }

        /**
         * Adds no ids, so items are reached only by touch through getVirtualViewAt.
         */
        override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>) {}

        override fun onPopulateNodeForVirtualView(
            virtualViewId: Int,
            node: AccessibilityNodeInfoCompat
        ) {
            val item = items.find { it.itemId == virtualViewId }
            if (item != null) {
                node.contentDescription = item.contentDescription ?: ""
                val bounds = boundsOf(item)
                // Float edges are truncated toward zero to whole pixels.
                tempRect.set(
                    bounds.left.toInt(), bounds.top.toInt(),
                    bounds.right.toInt(), bounds.bottom.toInt()
                )
                node.setBoundsInParent(tempRect)
            } else {
                node.contentDescription = ""
                node.setBoundsInParent(tempRect)
            }
        }

        override fun onPerformActionForVirtualView(
            virtualViewId: Int,
            action: Int,
            arguments: Bundle?
        ): Boolean {
            // No actions are handled here; false reports that nothing was performed.
            return false
        }
    }

    companion object {
        // Medicine items sit above their anchor point; everything else is centred on it.
        fun boundsOf(item: ContentItem): RectF = when (item.type) {
            // For a center of (100, 200), a medicine box is (60, 120, 140, 200) and any other box
            // is (60, 160, 140, 240).
            ItemType.MEDICINE -> RectF(
                item.center.x - 40f, item.center.y - 80f,
                item.center.x + 40f, item.center.y
            )
            else -> RectF(
                item.center.x - 40f, item.center.y - 40f,
                item.center.x + 40f, item.center.y + 40f
            )
        }

        enum class ItemType { MEDICINE, MEASUREMENT }
    }
}
