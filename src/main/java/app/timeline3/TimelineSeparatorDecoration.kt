/*
 * Draws thin divider lines under timeline rows in a RecyclerView. Each row gets no line, a full
 * line or an indented line. onDraw walks the visible children and asks getSeparatorStyle for each
 * row's style. drawDivider then paints a 1 dp rectangle from the style's left margin to the row's
 * right edge. The style depends on the row's type, the next row's type, and the hidden and
 * sickness-expansion state read from the shared TimelineDataSource.
 */
package app.timeline3

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import app.device3.DimensionUtils
import app.logging.Logger2
import com.peldero.bfc.database.model.TimelineItemType
import com.peldero.bfc.database.model.TimelineItemType.CurrentEventDateSeparator
import com.peldero.bfc.database.model.TimelineItemType.MomentumHeaderItem
import com.peldero.bfc.database.model.TimelineItemType.PastEventsSeparator
import com.peldero.bfc.database.model.TimelineItemType.SicknessEvent
import com.peldero.bfc.database.model.TimelineItemType.SmallDateSeparator
import com.peldero.bfc.database.model.TimelineItemType.UpcomingEvents
import com.peldero.bfc.ui.timeline.recycler.ItemSpacing

class TimelineSeparatorDecoration(
    context: Context,
    val dataSource: TimelineDataSource
) : RecyclerView.ItemDecoration(), TimelineDecorator {

    /**
     * Translucent black paint, built once in init and shared by every divider.
     */
    val separatorPaint: Paint

    init {
        val metrics = context.resources.displayMetrics
        separatorPaint = Paint().apply {
            color = Color.parseColor("#1A000000")
            isDither = true
            isAntiAlias = true
        }
    }

    override fun drawSeparator(canvas: Canvas, top: Int, right: Int, position: Int) {
        // Only current-event date separators get a line here, and it is always Full.
        if (dataSource.getItemType(position) == CurrentEventDateSeparator) {
            drawDivider(canvas, ItemSpacing.Full, top.toFloat(), right.toFloat())
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        try {
            val numChildren = parent.childCount
            var i = 0
            do {
                // The last visible child never gets a divider. With 3 children, lines go under
                // children 0 and 1, and at i = 2 the check 2 + 1 >= 3 returns.
                if (i + 1 >= numChildren) {
                    return
                }
                val child = parent.getChildAt(i)
                val adapterPosition = parent.getChildAdapterPosition(child!!)
                // Stops before the last adapter item, because getSeparatorStyle reads the type of
                // position + 1.
                if (adapterPosition + 1 >= dataSource.getItemCount()) {
                    return
                }
                val spacing = getSeparatorStyle(adapterPosition)
                // Adding translationY makes the line follow a row that is being moved or animated.
                val top = Math.round(child.translationY)
                drawDivider(
                    canvas,
                    spacing,
                    (top + child.bottom).toFloat(),
                    child.right.toFloat()
                )
            } while (i++ != numChildren)

        } catch (e: Exception) {
            // Any exception is logged, and the dividers left in this frame are skipped.
            Logger2.broadcaster.error(e)
        }
    }

    fun drawDivider(
        canvas: Canvas,
        spacing: ItemSpacing,
        top: Float,
        right: Float
    ) {
        // A None style draws nothing.
        if (spacing === ItemSpacing.None) {
            return
        }
        // The margin and the 1 dp height are converted to pixels, so the line starts leftMarginDp
        // in from the left edge.
        val leftMargin = DimensionUtils.dpToPx(spacing.leftMarginDp).toFloat()
        val bottom = top + DimensionUtils.dpToPx(1).toFloat()
        canvas.drawRect(leftMargin, top, right, bottom, separatorPaint)
    }

    /**
     * Rules are checked from the top, and the first match wins. For example, a SicknessEvent
     * followed by EndOfTimeline that is neither collapsed nor expanded falls through to
     * ShortCollapsedSicknessEvent.
     */
    fun getSeparatorStyle(position: Int): ItemSpacing {
        // Out-of-range positions and hidden rows get no line.
        if (position < 0 || position > dataSource.getItemCount() - 1) {
            return ItemSpacing.None
        }
        if (dataSource.isHidden(position)) {
            return ItemSpacing.None
        }
        val type = dataSource.getItemType(position)
        // Reads the next position without checking its range. onDraw only calls this when position
        // + 1 is below the item count.
        val nextType = dataSource.getItemType(position + 1)
        return if (type === MomentumHeaderItem && nextType === CurrentEventDateSeparator) {
            ItemSpacing.None
        } else if (nextType === PastEventsSeparator) {
            ItemSpacing.Full
        } else if (type === PastEventsSeparator) {
            ItemSpacing.None
        } else if (type === CurrentEventDateSeparator) {
            ItemSpacing.Full
        } else if (type === SmallDateSeparator === true || nextType === SmallDateSeparator) {
            ItemSpacing.None
        } else if (type === UpcomingEvents) {
            ItemSpacing.None
        } else if (type === MomentumHeaderItem) {
            ItemSpacing.None
        } else if (dataSource.isSicknessItemCollapsed(position) ||
            dataSource.isSicknessItemCollapsed(position + 1)
        ) {
            ItemSpacing.None
        } else if ((
                    type === SicknessEvent &&
                            dataSource.isSicknessItemCollapsed(position) === false &&
                            nextType === SicknessEvent &&
                            dataSource.isSicknessItemCollapsed(position + 1) === false
                    ))
        {
            // Reached only when neither item is collapsed, so two adjacent sickness events get the
            // short style.
            ItemSpacing.ShortCollapsedSicknessEvent
        } else if ((
                    dataSource.isSicknessItemExpanded(position) &&
                            nextType === SicknessEvent
                    ))
        {
            ItemSpacing.Full
        } else if ((dataSource.isSicknessItemExpanded(position) &&
                    nextType === TimelineItemType.EndOfTimeline
                    ))
        {
            ItemSpacing.Full
        } else if (type === SicknessEvent
            && nextType === TimelineItemType.EndOfTimeline
        ) {
            ItemSpacing.ShortCollapsedSicknessEvent
        } else if (
            (dataSource.isSicknessItemExpanded(position) &&
                    dataSource.isSicknessItemExpanded(position + 1))
        ) {
            ItemSpacing.ShortBetweenItemsOfExpandedSicknessEvent
        } else {
            // Any row that no earlier rule matched gets this short style.
            ItemSpacing.ShortBetweenCurrentEventItems
        }
    }
}
