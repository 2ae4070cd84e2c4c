package database

/** An item that ValueComparator accepts; it orders every pair of them as equal. */
interface SortableItem
