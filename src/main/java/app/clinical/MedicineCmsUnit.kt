/*
 * Holds one medicine unit row with nullable text fields and an isActive number, and renders it as
 * multi-line text.
 */
package app.clinical

data class MedicineCmsUnit(
    val uuid: String?,
    val local: String?,
    val name: String?,
    val isActive: Long?,
) {
    override fun toString() = """
        |MedicineCmsUnit [
        |  UUID: $uuid
        |  local: $local
        |  name: $name
        |  isActive: $isActive
        |]
        """.trimMargin()
}
