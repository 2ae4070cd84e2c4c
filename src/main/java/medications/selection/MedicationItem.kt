package medications.selection

/**
 * A list row: a category header when isCategory is true, otherwise a selectable medication with
 * its key.
 */
class MedicationItem(val name: String, val isCategory: Boolean, val key: String)
