/*
 * Groups the two data services used by the doctor editor with a mutable list of pending ids.
 */
package app.doctor

import app.data.TimelineRepository as LocalStores
import app.data.TimelineSync

class DoctorEditorServices(
    @JvmField
    val doctorService: TimelineSync,
    @JvmField
    val timelineService: LocalStores
) {
    @JvmField
    val pendingIds: MutableList<String> = mutableListOf()
}
