/*
 * Describes one selectable vaccine or category by key, display text, sort order and category flag.
 * Equality compares all four fields.
 */
package vaccine

data class VaccineItem(

    val key: String,
    val translation: String,
    val cmsOrder: Int,
    val isCategory: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is VaccineItem) {
            return false
        }

        val otherItem = other as VaccineItem
        if (key != otherItem.key) {
            return false
        }
        if (translation != otherItem.translation) {
            return false
        }
        if (cmsOrder != otherItem.cmsOrder) {
            return false
        }
        if (isCategory != otherItem.isCategory) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + translation.hashCode()
        result = 31 * result + cmsOrder.hashCode()
        // The category flag adds 1 or 0 to the hash, consistent with equals.
        result = 31 * result + (if (isCategory) 1 else 0)
        return result
    }
}
