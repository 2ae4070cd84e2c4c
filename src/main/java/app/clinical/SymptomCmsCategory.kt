/*
 * Carries one localized symptom category; SymptomCms rows point to it through categoryUuid.
 */
package app.clinical

data class SymptomCmsCategory(

    val uuid: String?,

    val local: String?,

    val name: String?,

    val isActive: Long?

) {

    /**
     * Prints the fields one per line between "SymptomCmsCategory [" and "]".
     */
    override fun toString(): String {
        return """
  |SymptomCmsCategory [
  |  UUID: $uuid
  |  local: $local
  |  name: $name
  |  isActive: $isActive
  |]
  """.trimMargin()
    }

}
