/*
 * Loads a profile together with its latest height and weight measurements. loadProfile records the
 * uuid and defers the vitals history fetch into a Single. That Single is flat-mapped into
 * loadHistoryAndSelect, which fills heightEntry and weightEntry before the base class loads the
 * profile. The view holders read those two fields, so they hold values only after the returned
 * Single has run.
 */
package measurement

import app.data.AnalyticsEventLogger
import app.data.ProfileService
import app.data.TimelineManager
import app.data.TimelineRepository
import app.data.TimelineSync
import app.data.UserService
import app.data.UuidPair
import app.data.VitalsService
import app.medication.VaccinationRepository
import app.network.NetworkMonitor
import app.reminder.notification.LocalNotificationManager
import addprofile.handlers.AddProfileModel
import addprofile.handlers.ProfileData
import io.reactivex.rxjava3.internal.operators.single.SingleCreate as a_2
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap as e_2
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Single as n_2

class MeasurementTimelineRepository(timelineManagmentService: TimelineManager,
                                    timelineService: TimelineRepository,
                                    doctorService: TimelineSync,
                                    networkService: NetworkMonitor,
                                    vaccinationsCMSService: VaccinationRepository,
                                    profileService: ProfileService,
                                    vitalsService: VitalsService,
                                    userService: UserService,
                                    localNotificationService: LocalNotificationManager,
                                    analyticsServiceWrapper: AnalyticsEventLogger): AddProfileModel(timelineManagmentService, timelineService, doctorService, networkService, vaccinationsCMSService, profileService, vitalsService, userService,
                                    localNotificationService, analyticsServiceWrapper) {

    /**
     * Each field takes the first pair in history order whose height or weight half is set, keeping
     * the whole pair. For [(null, w1), (h1, null)], heightEntry is (h1, null) and weightEntry is
     * (null, w1); an empty history gives null for both. super is required because calling
     * loadProfile would re-enter the override and loop.
     */
    fun loadHistoryAndSelect(timelineUuid: String, vitals: List<UuidPair>): n_2<ProfileData> {
        heightEntry = vitals.firstOrNull { it.first != null }
        weightEntry = vitals.firstOrNull { it.second != null }
        return super.loadProfile(timelineUuid)
    }

    var heightEntry: UuidPair? = null
    var weightEntry: UuidPair? = null

    /**
     * Set by loadProfile; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var timelineUuid: String

    /** The loaded profile's timeline row; null before a load or once the row is gone. */
    fun getCurrentProfile(): app.clinical.Timeline? =
        if (::timelineUuid.isInitialized) timelineService.timelines.get(timelineUuid) else null

    // Picks the first height and weight entries from the vitals history, then loads the profile
    override fun loadProfile(timelineUuid: String): Single<ProfileData> {
        this.timelineUuid = timelineUuid
        // The history fetch runs only when the Single is subscribed, not when loadProfile is
        // called; an exception thrown by the fetch becomes the Single's error.
        val history = a_2<List<UuidPair>> { it.onSuccess(vitalsService.getVitalsHistory(timelineUuid)) }
        return e_2<List<UuidPair>, ProfileData>(history) { loadHistoryAndSelect(timelineUuid, it) }
    }

}
