package app.fever2

// Orders SeverityScale items by descending value.
class SeverityValueComparatorCopy<T> : Comparator<T> {
    /**
     * With the parameter names swapped the result is still descending, and the casts fail for
     * items that are not SeverityScale.
     */
    override fun compare(old: T, new: T): Int {
        new as SeverityScale
        old as SeverityScale
        return compareValues(new.value, old.value)
    }
}
