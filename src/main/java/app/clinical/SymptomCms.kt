/*
 * Carries one localized symptom entry, linked to its category through categoryUuid.
 */
package app.clinical

data class SymptomCms(

    val uuid: String?,

    val local: String?,

    val name: String?,

    val isActive: Long?,

    val categoryUuid: String?

) {

    /**
     * After trimMargin, the text runs from "SymptomCms [" to "]", one field per line.
     */
    override fun toString(): String {
        return """
  |SymptomCms [
  |  UUID: $uuid
  |  local: $local
  |  name: $name
  |  isActive: $isActive
  |  categoryUuid: $categoryUuid
  |]
  """.trimMargin()
    }

}
