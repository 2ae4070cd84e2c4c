package com.peldero.bfc.ui.additem.garrevel

import android.view.View
import androidx.appcompat.widget.p_2
import app.dispatch.ActionDispatcher
import app.doctor.DoctorFormViewModel
import app.fever2.FeverRange
import app.garrevel.ManualTemperatureData
import app.garrevel.MeasurementLoadTask
import app.garrevel.ResultConsumer
import app.util.applySchedulers
import app.util.bind
import com.kaz.braunthermometer.R
import com.peldero.bfc.model.TemperatureSite
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/*
 * What AddManualTemperatureActivity asks of its view model (DoctorFormViewModel built with a p_2
 * host, whose q is the TimelineRepository and r the reading being edited).
 */

/** The reading as loaded (null for a new one). */
val DoctorFormViewModel.originalData: ManualTemperatureData? get() = initialState

/** Each loaded reading (ResultConsumer 0 publishes it). */
val DoctorFormViewModel.loadedData: Observable<ManualTemperatureData> get() = stateSubject

/** The view id of the selected stick site (oral, rectal, underarm). */
val DoctorFormViewModel.measuringSiteSelected: Observable<Int>
    get() = stickSite.map { (it as? TemperatureSite)?.let(::siteViewId) ?: View.NO_ID }

/** The view id of the selected two-in-one site (ear, forehead). */
val DoctorFormViewModel.measuringTypeSelected: Observable<Int>
    get() = twoInOneSite.map { (it as? TemperatureSite)?.let(::siteViewId) ?: View.NO_ID }

private fun siteViewId(site: TemperatureSite) = when (site) {
    TemperatureSite.Oral -> R.id.oral
    TemperatureSite.Rectal -> R.id.rectal
    TemperatureSite.Underarm -> R.id.underarm
    TemperatureSite.Ear -> R.id.ear
    TemperatureSite.Forehead -> R.id.forehead
}

/**
 * Publishes the measurement sites, then loads the reading with temperatureUuid into the form (on
 * the io pool; ResultConsumer 0 takes it, 1 the error). A null id leaves the form as a new reading.
 */
fun DoctorFormViewModel.load(timelineUuid: String, temperatureUuid: String?) {
    this.timelineUuid = timelineUuid
    loadMeasurementSites()
    if (temperatureUuid == null) return
    Single.create(MeasurementLoadTask(host as p_2, temperatureUuid, 0))
        .applySchedulers()
        .subscribe(ResultConsumer(this, 0), ResultConsumer(this, 1))
        .bind(this)
}

/** Takes the typed reading (null when the text does not parse) and re-checks for changes. */
fun DoctorFormViewModel.captureTemperature(value: Double?) {
    reading.temperature = value
    checkForChanges()
}

/** A reading within the extended graph range of its unit (34.0-43.0 C, 93.0-108.0 F). */
fun DoctorFormViewModel.isTemperatureValid(): Boolean {
    val value = reading.temperature ?: return false
    val unit = reading.temperatureUnit
    return value >= FeverRange.extendedMinThreshold(unit) && value <= FeverRange.extendedMaxThreshold(unit)
}

/**
 * Saves the reading: a loaded one (with a uuid) is updated in place (ActionDispatcher kind 24,
 * ResultConsumer 4/5), a new one is created on the timeline (MeasurementLoadTask 1, ResultConsumer
 * 2/3). On success hasChanges completes, which closes the screen.
 */
fun DoctorFormViewModel.addToTimeline() {
    loadingState.onNext(true)
    if (reading.uuid != null) {
        Observable.create(ActionDispatcher(host as p_2))
            .applySchedulers()
            .subscribe(ResultConsumer(this, 4), ResultConsumer(this, 5))
            .bind(this)
    } else {
        Single.create(MeasurementLoadTask(host as p_2, timelineUuid, 1))
            .applySchedulers()
            .subscribe(ResultConsumer(this, 2), ResultConsumer(this, 3))
            .bind(this)
    }
}
