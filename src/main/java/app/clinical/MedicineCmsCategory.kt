/*
 * Carries one localized medicine category; MedicineCms rows point to it through categoryUuid.
 */
package app.clinical

data class MedicineCmsCategory(

    val uuid: String?,

    val local: String?,

    val name: String?,

    val isActive: Long?

) {

    /**
     * Prints the fields one per line between "MedicineCmsCategory [" and "]".
     */
    override fun toString(): String {
        return """
  |MedicineCmsCategory [
  |  UUID: $uuid
  |  local: $local
  |  name: $name
  |  isActive: $isActive
  |]
  """.trimMargin()
    }

}
