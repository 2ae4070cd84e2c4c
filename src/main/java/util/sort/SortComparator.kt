package util.sort

import app.symptom.SymptomItem
import com.google.android.exoplayer2.ui.d_2.c_2
import com.google.common.collect.z_2
import comparison.ComparisonChain
import events.TimedEvent
import timeline.TimelineUtils
import timeline.TimelineUtils.TimelinePeriod

/**
 * kind picks the comparison. Any value outside 0 to 4 uses the String and SymptomItem rules.
 */
class SortComparator(
    val kind : Int
) : java.util.Comparator<Any> {

    /**
     * The shared presets use kinds 1 to 5, so kind 0 is reached only by constructing directly.
     */
    companion object {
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

        @JvmField
        public val ORDER_BY_STRING: SortComparator =
            SortComparator(5)
    }


    /**
     * Arguments are cast to the type each kind expects, so mismatched input throws
     * ClassCastException.
     */
    override fun compare(first: Any?, second: Any?): Int {
        return when(this.kind){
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

            else -> {
                // Plain strings sort in descending order.
                if(first is String && second is String)
                    return -first.compareTo(second);

                // A string sorts just before the items of its own category.
                if(first is String && second is SymptomItem){
                    if(first == second.category){
                        return -1;
                    }

                    return -first.compareTo(second.category);
                }

                if(first is SymptomItem && second is String){
                    if(first.category == second){
                        return 1;
                    }

                    return -first.category.compareTo(second.toString());
                }

                // Items in the same category sort by name ascending. Different categories sort
                // descending.
                val cat = (first as SymptomItem).category.compareTo((second as SymptomItem).category);

                if(cat == 0) return first.name.compareTo(second.name);

                return -first.category.compareTo(second.category);
            }
        }
    }
}
