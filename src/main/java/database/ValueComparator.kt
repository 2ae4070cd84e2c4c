package database

/**
 * Casts both sides to SortableItem, so any other type throws ClassCastException.
 */
class ValueComparator<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        a as SortableItem
        b as SortableItem
        // both items are compared by the same constant key, so every pair is equal
        return compareValues(0, 0)
    }
}
