// Library lambdas that the decompiler merged into MultiComparator (modes 0 to 4 and their
// BY_MODE fields): ExoPlayer's DefaultTrackSelector selection order and SpannedToHtmlConverter's
// span order (2 to 4), and a descending rank and a descending weight order (0, 1) over classes
// that no app file declares; no app file sorts with modes 0 to 4. They reach library internals,
// and the library runs its own. Out of the build.
package comparators

import timeline.EndOrder
import timeline.StartOrder
import timeline.TimelineUtils
import periods.PeriodOrder
import com.google.android.exoplayer2.ui.SpannedToHtmlConverter
import com.google.common.collect.ComparisonChain
import util.sort.SortComparator
import firmware.FirmwareUpdateRequest
import java.util.Collections

object MultiComparatorLibraryBranches {
        @JvmField
        val BY_MODE_0 = MultiComparator(0)
        @JvmField
        val BY_MODE_1 = MultiComparator(1)
        @JvmField
        val BY_MODE_2 = MultiComparator(2)
        @JvmField
        val BY_MODE_3 = MultiComparator(3)
        @JvmField
        val BY_MODE_4 = MultiComparator(4)

    fun compare(mode: Int, lhs: Any?, rhs: Any?): Int {
        when (mode) {
            0 -> {
                // Arguments are swapped, so higher rank sorts first.
                return (rhs as ConversationController.Entry).rank.compareTo(
                    (lhs as ConversationController.Entry).rank
                )
            }
            1 -> {
                // Sorts by weight in descending order, heaviest first.
                return (rhs as FirmwareUpdateRequest).weight - (lhs as FirmwareUpdateRequest).weight
            }
            2 -> {
                val left = lhs as List<TimelineUtils.TimelinePeriod>
                val right = rhs as List<TimelineUtils.TimelinePeriod>
                return ComparisonChain.start()
                    .compare(
                        Collections.max(left, PeriodOrder.START),
                        Collections.max(right, SortComparator.ORDER_BY_ID),
                        BY_MODE_3
                    )
                    .compare(left.size, right.size)
                    .compare(
                        Collections.max(left, StartOrder.ORDER),
                        Collections.max(right, EndOrder.ORDER),
                        PeriodOrder.END
                    )
                    .result()
            }
            3 -> {
                val p1 = lhs as TimelineUtils.TimelinePeriod
                val p2 = rhs as TimelineUtils.TimelinePeriod
                return TimelineUtils.TimelinePeriod.compare(p1, p2)
            }
            4 -> {
                val d1 = lhs as SpannedToHtmlConverter.SpanInfo
                val d2 = rhs as SpannedToHtmlConverter.SpanInfo
                // Every key compares d2 against d1, so later starts come first, then tags in
                // reverse order.
                var result = d2.start.compareTo(d1.start)

                if (result == 0) {
                    result = d2.openingTag.compareTo(d1.openingTag)

                    if (result == 0) {
                        result = d2.closingTag.compareTo(d1.closingTag)
                    }
                }

                return result
            }
        }
        return 0
    }
}
