package measurement

import app.clinical.PendingTemperatureReading
import app.data.TimelineRepository
import app.jobs.MultiTask
import app.measurements.MeasurementsSource
import ble.service.ReadingTimelineAssigner
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * The manage-measurements screen's data: the readings no timeline holds yet and their assignment
 * to a timeline. Its tasks (MeasurementsSource, MultiTask kind 11) read the two services.
 */
class MeasurementModel(
    @JvmField val timelineRepository: TimelineRepository,
    @JvmField val readingAssigner: ReadingTimelineAssigner,
) {
    /**
     * The timeline repository under the two names ActionDispatcher code 5 reads it by: the media
     * rows of a timeline item come from it, and so do their stored files.
     */
    val repository: TimelineRepository get() = timelineRepository
    val fileStore: TimelineRepository get() = timelineRepository

    /**
     * The model's event stream; the manage-measurements view model built on this model
     * (UnitsViewModel kind 2) publishes through it instead of creating its own subject.
     */
    val events: io.reactivex.rxjava3.subjects.BehaviorSubject<Any> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()

    // The tasks are raw Java sources, so their element type is given here.
    @Suppress("UNCHECKED_CAST")
    fun getUnassignedMeasurements(): Single<List<PendingTemperatureReading>> =
        Single.create(MeasurementsSource(this, 1)) as Single<List<PendingTemperatureReading>>

    /** Emits once the readings are moved to the timeline. */
    @Suppress("UNCHECKED_CAST")
    fun assignMeasurements(readings: List<PendingTemperatureReading>, timelineUuid: String): Observable<Unit> =
        Observable.create(MultiTask(this, readings, timelineUuid)) as Observable<Unit>

    /** Removes the readings from the pending store; emits once they are gone. */
    fun deleteMeasurements(readings: List<PendingTemperatureReading>): Observable<Unit> =
        Observable.fromCallable { readingAssigner.removeReadings(readings) }
}
