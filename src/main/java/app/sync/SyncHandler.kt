package app.sync

import com.peldero.bfc.api.model.DownSyncGenericItem
import com.peldero.bfc.api.model.SyncTimelineResponse

/** Handles one kind of downloaded sync item. */
interface SyncHandler : SyncUploader {
    /** True if this handler can apply [item] — e.g. TemperatureSyncService accepts `type == "temperature"`. */
    fun accepts(item: DownSyncGenericItem): Boolean

    /** Applies one downloaded [item] belonging to [response]. */
    fun applyResponse(response: SyncTimelineResponse, item: DownSyncGenericItem)
}
