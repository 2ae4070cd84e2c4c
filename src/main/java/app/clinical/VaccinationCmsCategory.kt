/*
 * Holds one vaccination CMS category; all four fields, UUID included, are nullable, and toString
 * prints each on its own line.
 */
package app.clinical

data class VaccinationCmsCategory(
    val UUID: String?,
    val local: String?,
    val name: String?,
    val isActive: Long?
) {
    override fun toString(): String {
        return """
      |VaccinationCmsCategory [
      |  UUID: $UUID
      |  local: $local
      |  name: $name
      |  isActive: $isActive
      |]
      """.trimMargin()
    }
}
