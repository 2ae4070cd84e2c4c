package app.validate

import app.clinical.SicknessEvent
import app.timelinesource.EventTimelineSource
import countryselection.CountrySelectionViewModel
import events.Event

// The event-edit half of CountrySelectionViewModel in the forms the timeline event sheets call.

private val CountrySelectionViewModel.source: EventTimelineSource
    get() = model as EventTimelineSource

val CountrySelectionViewModel.startTime: Long get() = getStartTime()
val CountrySelectionViewModel.endTime: Long get() = getEndTime()

/** Whether the edit sheet may save, as updateContinueEnabled decides it. */
val CountrySelectionViewModel.shouldContinue get() = canContinueSubject
/** A finished save of the edit sheet. */
val CountrySelectionViewModel.showLoading get() = source.saved
/** A finished delete of the options sheet. */
val CountrySelectionViewModel.showProgress get() = source.deleted
/** A failed request of the options sheet. */
val CountrySelectionViewModel.hideProgress get() = source.failed

/** Binds the draft to the stored event: its description is the title. */
fun CountrySelectionViewModel.updateData(record: SicknessEvent) {
    source.record = record
    bindEvent(Event(record.description, record.startTimestamp, record.endTimestamp))
}

fun CountrySelectionViewModel.updateName(name: String) {
    source.title = name
}

fun CountrySelectionViewModel.updateSelectedStartDate(millis: Long) {
    source.startTime = millis
}

fun CountrySelectionViewModel.updateSelectedEndDate(millis: Long) {
    source.endTime = millis
}
