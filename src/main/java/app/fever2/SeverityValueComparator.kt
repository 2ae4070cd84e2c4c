package app.fever2

/**
 * A [Comparator] that orders [SeverityScale] items by descending value.
 */
class SeverityValueComparator<T>: Comparator<T> {
    /**
     * Swapping the arguments in compareValues gives descending order; items that are not
     * SeverityScale throw ClassCastException.
     */
    override fun compare(new: T, old: T): Int {
        new as SeverityScale
        old as SeverityScale
        return compareValues(old.value, new.value)
    }

}
