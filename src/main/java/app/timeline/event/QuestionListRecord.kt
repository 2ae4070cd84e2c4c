/*
 * Holds a question list's stored fields and converts them to its database model.
 */
package app.timeline.event

import app.clinical.QuestionListDb
import com.peldero.bfc.database.model.Question

/**
 * The nullable timelineUUID is forced non-null when the record is wrapped in a QuestionListEvent.
 */
data class QuestionListRecord(val UUID: String,
                        val timelineUUID: String?,
                        val deviceOfOriginSerial: String?,
                        val deviceModel: String?,
                        val mobileUuid: String?,
                        val version: Long?,
                        val isDeleted: Boolean,
                        val userCreatedTimestamp: Long?,
                        val creationTimestamp: Long?,
                        val lastUpdateTimestamp: Long?,
                        val isSynced: Boolean,
                        val title: String?,
                        val questions: List<Question>,
                        val isInCloud: Boolean) {
    /**
     * Booleans become 1 or 0 flags and the other fields pass through in order. The questions list
     * is left out of the database model, so it is lost in this conversion.
     */
    fun toDbModel() =
        QuestionListDb(UUID,
                       timelineUUID,
                       deviceOfOriginSerial,
                       deviceModel,
                       mobileUuid,
                       version,
                       if (isDeleted) 1 else 0,
                       userCreatedTimestamp,
                       creationTimestamp,
                       lastUpdateTimestamp,
                       if (isSynced) 1 else 0,
                       title,
                       if (isInCloud) 1 else 0)
}
