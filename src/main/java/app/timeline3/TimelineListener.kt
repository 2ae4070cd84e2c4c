/*
 * Receives user actions from timeline rows and passes them on with the event, measurement or URL
 * involved. The actions are taps on headers, chevrons, links, dates, add and close, edit, reassign
 * and delete requests, changes to single temperature readings, note views and edits, and selection
 * changes among upcoming events.
 */
package app.timeline3

import app.chart.model.TemperatureReading
import app.clinical.MediaFileReference
import app.clinical.TemperatureMeasurement
import app.timeline.event.QuestionListEvent
import app.timeline.event.SicknessEvent
import app.timeline.event.TimelineEvent
import app.timeline.event.UpcomingEvents

interface TimelineListener {

    fun onItemHeaderClick(item: TimelineEvent<*>)
    fun onUrlClick(url: String)
    fun onEventClick(item: TemperatureMeasurement)
    fun onEditItem(item: TimelineEvent<*>)
    fun onReassignItem(item: TimelineEvent<*>)
    fun onDeleteItem(item: TimelineEvent<*>)
    fun onAddClick()
    fun onDateClick(reference: MediaFileReference)
    /**
     * Gets both the measurement and the reading inside it, so the handler knows which reading was
     * chosen.
     */
    fun onEventEdit(event: TemperatureMeasurement, reading: TemperatureReading)
    fun onEventDelete(event: TemperatureMeasurement, reading: TemperatureReading)
    fun onMoreClick(item: QuestionListEvent)
    fun onNoteClick(item: SicknessEvent)
    fun onNoteEdit(item: SicknessEvent)
    fun onSelectionChanged(event: UpcomingEvents)
    fun onCloseClick()
    fun onItemChevronClick(item: TimelineEvent<*>)
}
