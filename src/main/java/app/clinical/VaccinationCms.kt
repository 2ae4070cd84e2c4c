/*
 * Holds one vaccination CMS entry, linked to a category by categoryUuid; every field, UUID
 * included, may be null.
 */
package app.clinical

data class VaccinationCms(
    val UUID: String?,
    val local: String?,
    val name: String?,
    val isActive: Long?,
    val categoryUuid: String?
) {
    override fun toString(): String {
        return """
      |VaccinationCms [
      |  UUID: $UUID
      |  local: $local
      |  name: $name
      |  isActive: $isActive
      |  categoryUuid: $categoryUuid
      |]
      """.trimMargin()
    }
}
