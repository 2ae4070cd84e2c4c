package app.fever2

enum class SnoozeInterval(val value: String, val periodMillis: Long) {
    /**
     * Never carries 1209600000 ms, which is fourteen days and the same period as AfterTwoWeeks.
     */
    Never("never", 1209600000L),
    After12Hours("after12Hours", 43200000L),
    After24Hours("after24Hours", 86400000L),
    After2Days("after2Days", 172800000L),
    After3Days("after3Days", 259200000L),
    After4Days("after4Days", 345600000L),
    After5Days("after5Days", 432000000L),
    After6Days("after6Days", 518400000L),
    AfterOneWeek("afterOneWeek", 604800000L),
    AfterTwoWeeks("afterTwoWeeks", 1209600000L);

    companion object {
        /** A reminder's end of repetition until the user picks one, as CareViewModel falls back to. */
        val default: SnoozeInterval get() = Never

        /**
         * Entries come back in declaration order, starting with Never.
         */
        fun allSnoozeIntervals(): List<SnoozeInterval> {
            return values().toList()
        }
    }
}
