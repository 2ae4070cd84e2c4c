// Library lambdas that the decompiler merged into SortComparator (kinds 0 to 4 and their presets):
// ExoPlayer's track-selection orderings, cue and span orders (Guava ComparisonChain/Ordering).
// They reach ExoPlayer's internals, and the library runs its own. Out of the build.
package util.sort

import com.google.android.exoplayer2.ui.d_2.c_2
import com.google.common.collect.z_2
import comparison.ComparisonChain
import events.TimedEvent
import timeline.TimelineUtils
import timeline.TimelineUtils.TimelinePeriod

object SortComparatorLibraryBranches {
        @JvmField
        public val ORDER_RANK_KEY: SortComparator =
            SortComparator(1)

        @JvmField
        public val ORDER_BY_TIME: SortComparator =
            SortComparator(2)

        @JvmField
        public val ORDER_BY_ID: SortComparator =
            SortComparator(3)

        @JvmField
        public val ORDER_BY_SYMPTOM: SortComparator =
            SortComparator(4)

    fun compare(kind: Int, first: Any?, second: Any?): Int {
        return when (kind) {
            0 -> {
                var _k= first as RankedItem.RankKey
                var _k1= second as RankedItem.RankKey

                // Ties on the first component fall to the second, then to the third.
                return ComparisonChain.start
                        .compare(_k.first, _k1.first)
                        .compare(_k.second, _k1.second)
                        .compareTrailing(_k.third, _k1.third)
                        .result()
            }
            1 -> (first as TimedEvent)
                    .timestamp
                    .compareTo((second as TimedEvent).timestamp)

            2 -> {
                val left: Int =
                    (first as Int).toInt()
                val right: Int =
                    (second as Int).toInt()
                val ordering: z_2<Int> =
                        TimelineUtils.integerOrdering
                0
            }

            3 -> {
                return TimelinePeriod.comparePeriods(first as TimelinePeriod, second as TimelinePeriod)
            }
            4 -> {
                // Descending by b, then ascending by c and d.
                val t =(second as c_2).b.compareTo((first as c_2).b);
                if(t != 0){
                    return t;
                }
                val t1 = first.c.compareTo(second.c);

                if(t1 != 0){
                    return t1;
                }

                return first.d.compareTo(second.d);
            }

            else -> 0
        }
    }
}
