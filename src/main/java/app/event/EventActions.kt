package app.event

/**
 * The screen behind a filter sheet: tells whether a filter is set and takes the new filter list
 * (item type or age group ordinals; empty means no filter).
 */
interface EventActions {
    fun isFilterActive(): Boolean
    fun onFiltersChanged(filters: List<Int>)

    /** The sheet's select-all state as the screen keeps it; screens without one keep nothing. */
    fun onSelectAllChanged(isSelected: Boolean) {}

    fun isSelectAll(): Boolean = false
}
