/*
 * Carries one Momentum row, keyed by a non-null uuid, with a nullable type, score, timestamps, a
 * timeline link and a JSON text payload.
 */
package app.clinical

data class Momentum(
    val uuid: String,
    val type: String?,
    val priorityScore: Long?,
    val creationTimestamp: Long?,
    val isActive: Long?,
    val dismissTimestamp: Long?,
    val timelineUuid: String?,
    val dataJson: String?,
) {
    /**
     * trimMargin cuts each line up to its bar and drops the blank first and last lines, and null
     * fields print as null.
     */
    override fun toString() = """
        |Momentum [
        |  UUID: $uuid
        |  type: $type
        |  priorityScore: $priorityScore
        |  creationTimestamp: $creationTimestamp
        |  isActive: $isActive
        |  dismissTimestamp: $dismissTimestamp
        |  timelineUuid: $timelineUuid
        |  dataJson: $dataJson
        |]
        """.trimMargin()
}
