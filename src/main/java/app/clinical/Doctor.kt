/*
 * Holds one doctor row as an immutable value, with flags kept as nullable Long columns; Holder
 * supplies the adapter that turns the tags list into one String column and back.
 */
package app.clinical

import com.squareup.sqldelight.ColumnAdapter

data class Doctor (
    val uuid: String,
    val ownerUuid: String?,
    val tags: List<String>,
    val name: String?,
    val address: String?,
    val type: String?,
    val specialization: String?,
    val phone: String?,
    val email: String?,
    val notes: String?,
    val lastUpdateTimestamp: Long?,
    val isSynced: Long?,
    val isDeleted: Long?,
    val isInCloud: Long?
) {
    /**
     * trimMargin drops each line's indent up to and including the bar, so the output starts at
     * Doctor [ with fields indented two spaces.
     */
    override fun toString(): String = """
  |Doctor [
  |  UUID: $uuid
  |  ownerUUID: $ownerUuid
  |  tags: $tags
  |  name: $name
  |  address: $address
  |  type: $type
  |  specialization: $specialization
  |  phone: $phone
  |  email: $email
  |  notes: $notes
  |  lastUpdateTimestamp: $lastUpdateTimestamp
  |  isSynced: $isSynced
  |  isDeleted: $isDeleted
  |  isInCloud: $isInCloud
  |]
  """.trimMargin()

    // Converts the tags list to and from its stored column value
    class Holder(val tagsAdapter: ColumnAdapter<List<String>, String>)
}
