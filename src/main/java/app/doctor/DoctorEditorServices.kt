package app.doctor

import app.data.TimelineRepository as LocalStores
import app.data.TimelineSync

class DoctorEditorServices(
    @JvmField
    val doctorService: TimelineSync,
    val timelineService: LocalStores
) {
    /**
     * Starts empty for each instance and can be changed by any holder.
     */
    val pendingIds: MutableList<String> = mutableListOf()
}
