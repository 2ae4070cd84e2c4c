/*
 * Draws a pinned header over a RecyclerView after its items are drawn. onDrawOver finds the header
 * for the first visible adapter position and asks the adapter to create and bind a view holder for
 * it. measureAndLayoutHeader sizes that view, which is then drawn either pushed up by a touching
 * child or fixed at the top. The last header position and id are kept between frames so a header
 * can stay while the item animator runs. When the parent is a HeaderClickAwareRecyclerView, the
 * header view and its vertical offset are set on it during each draw.
 */
package app.timeline3

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.logging.Logger2
import com.peldero.bfc.database.model.TimelineItemType
import com.peldero.bfc.ui.timeline.recycler.HeaderClickAwareRecyclerView

/***
 * This decorator takes care of displaying a date list item as sticky header at the top of the recyclerview
 */
class StickyHeaderDecoration constructor(private val adapter: StickyHeaderAdapter, private val listener: TimelineDecorator) :
    RecyclerView.ItemDecoration() {
    private val paint = Paint()
    /**
     * Last header position drawn, or -1 for none; it is reused when findHeaderPosition returns -1
     * during an animation.
     */
    private var headerPosition: Int = -1
    /**
     * Last bound header id, reused in place of a new lookup while animating.
     */
    private var headerId = -1L

    init {
        // The white paint fills the header's bounds in the fixed case, so rows beneath are covered
        // wherever the header view itself does not draw.
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        paint.isDither = true
    }


    /**
     * Runs after all children are drawn, so the header lands on top; any exception is logged and
     * that frame simply has no header.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        try {
            // Child 0 is the topmost laid-out child; an empty list draws nothing.
            val topChild = parent.getChildAt(0) ?: return
            var topChildPosition = parent.getChildAdapterPosition(topChild)
            if (topChildPosition == RecyclerView.NO_POSITION) {
                Logger2.broadcaster.log("header: NO_POSITION")
                return
            }
            val headerViewPosition = adapter.findHeaderPosition(topChildPosition)
            Logger2.broadcaster.log("header: header position: " + headerViewPosition + ", " + topChildPosition)

            // while items are animating, keep showing the previous header
            val keepPreviousHeader = headerViewPosition == -1 && parent.itemAnimator?.isRunning == true
            val newHeader = if (keepPreviousHeader) headerPosition else headerViewPosition
            // Animating with no earlier header leaves the state untouched and draws nothing.
            if (keepPreviousHeader && newHeader < 0) {
                return
            }

            headerPosition = newHeader
            val headerParent = parent as? HeaderClickAwareRecyclerView
            // No header for this position, so the parent's header reference is cleared.
            if (newHeader == -1) {
                headerParent?.header = null
                return
            }

            // A fresh view holder is created on every frame.
            val headerViewHolder = adapter.createHeaderViewHolder(parent, newHeader)
            val header = headerViewHolder.itemView
            headerParent?.header = header


            var headerHeight = measureAndLayoutHeader(parent, headerViewHolder.itemView)
            val separatorType = TimelineItemType.SmallDateSeparator

            // The scan checks at most four positions for a SmallDateSeparator. With the top child
            // at 10 it checks 10 to 13, and reaching 14 gives -1.
            var nextSeparatorPosition = topChildPosition
            while (
                nextSeparatorPosition < adapter.getItemCount() &&
                adapter.getItem(nextSeparatorPosition).type != separatorType
            ) { ++nextSeparatorPosition
                if (nextSeparatorPosition > topChildPosition + 3) {
                    nextSeparatorPosition = -1
                    break
                }
            }
            if (nextSeparatorPosition != -1) {
                val scrolledTopHeight =
                    parent.findViewHolderForLayoutPosition(nextSeparatorPosition)?.itemView?.let {
                        it.bottom
                    }
                // A separator whose bottom is already at or above the header height sits under the
                // header. With a 48px header and a bottom of 30, the id comes from the separator's
                // position.
                if (scrolledTopHeight != null && scrolledTopHeight <= headerHeight) {
                    topChildPosition = nextSeparatorPosition
                }
            }

            headerId = if (keepPreviousHeader) headerId else adapter.getHeaderId(topChildPosition, newHeader)
            adapter.bindHeaderViewHolder(headerViewHolder, newHeader, headerId)
            // The view is measured again because binding can change its content size.
            headerHeight = measureAndLayoutHeader(parent, header)
            val contactPoint = header.bottom

            var childInContact: View? = null

            // Finds the first child that straddles the header's bottom edge. A section header
            // other than the current one, with a positive top, has its bottom extended by
            // headerHeight minus its height. For example, a 60px header over a 40px child adds 20.
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val childHeaderOffset =
                    if (newHeader != parent.getChildAdapterPosition(child) && adapter.isSectionHeader(parent.getChildAdapterPosition(child)))
                        headerHeight - child.height
                    else
                        0

                val nextFloatingHeight = when {
                    child.top > 0 -> child.bottom + childHeaderOffset
                    else -> child.bottom
                }
                if (nextFloatingHeight > contactPoint) {
                    if (child.top <= contactPoint) {
                        // header displays but moves
                        childInContact = child
                        break
                    }
                }
            }

            // The offset is reset before either drawing branch.
            headerParent?.headerOffset = 0

            // Only a section header or expandable row pushes the header. With the child's top at
            // 30 and a 60px header, the header is translated by -30.
            if (childInContact != null) {
                val childAdapterPosition = parent.getChildAdapterPosition(childInContact)
                if (adapter.isSectionHeader(childAdapterPosition) || adapter.isItemExpandable(childAdapterPosition)) {
                    c.save()
                    val moveY = (childInContact.top - header.height)
                    headerParent?.headerOffset = moveY
                    c.translate(0f, moveY.toFloat())
                    header.draw(c)
                    listener.drawSeparator(c, header.bottom, header.right, newHeader)
                    c.restore()
                    return
                }
            }

            // The result is null for other parent types, and null is not 0, so the header is still
            // drawn.
            val scrollPosition = getScrolledAmount(headerParent)
            Logger2.broadcaster.log("header: scrolled: " + scrollPosition)
            // no sticky header while scrolled to the very top
            if (scrollPosition != 0) {
                c.save()
                c.translate(0f, 0f)
                c.drawRect(
                    0f, 0f, header.width.toFloat(),
                    header.height.toFloat(), paint
                )
                header.draw(c)
                listener.drawSeparator(c, header.bottom, header.right, newHeader)
                c.restore()
            }

        } catch (e: Exception) {
            Logger2.broadcaster.logException(e)
        }
    }

    private fun getScrolledAmount(parent: HeaderClickAwareRecyclerView?) = parent?.computeVerticalScrollOffset()

    /**
     * Measures and lays out the header view and returns its measured height
     */
    fun measureAndLayoutHeader(
        parent: ViewGroup,
        header: View): Int {
        // Width is exactly the parent's and height is unspecified, so the header takes its natural
        // height after padding and its layout params are applied. It needs non-null layoutParams.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)

        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
            parent.paddingLeft + parent.paddingRight, header.layoutParams.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop +
            parent.paddingBottom, header.layoutParams.height)

        header.measure(childWidth, childHeight)
        // Laying out at 0,0 makes bottom equal measuredHeight, which onDrawOver uses as the
        // contact point.
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        return header.measuredHeight
    }


}
