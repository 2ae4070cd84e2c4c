/*
 * Carries one localized medicine entry, linked to its category through categoryUuid.
 */
package app.clinical

data class MedicineCms(

    val uuid: String?,

    val local: String?,

    val name: String?,

    val isActive: Long?,

    val categoryUuid: String?

) {

    /**
     * After trimMargin, the text runs from "MedicineCms [" to "]", one field per line.
     */
    override fun toString(): String {
        return """
  |MedicineCms [
  |  UUID: $uuid
  |  local: $local
  |  name: $name
  |  isActive: $isActive
  |  categoryUuid: $categoryUuid
  |]
  """.trimMargin()
    }

}
