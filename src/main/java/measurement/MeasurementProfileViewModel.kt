/*
 * Adds measurement-profile behaviour on top of AddProfileViewModel. It exposes the
 * MeasurementTimelineRepository as a public field so view holders can read the selected height and
 * weight entries, and it formats short dates for them. It also loads the profile through that
 * repository. The read-only properties at the end hand out inherited members under other names.
 */
package measurement

import android.content.Context
import app.base2.AppStateHolder
import app.core.state.RegionAvailability
import app.data.TimeFormatter
import app.prefs.AppPreferences
import org.joda.time.DateTime as b_2
import app.profile.doctor.CallbackAdapter
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import app.util.bind as bindTo
import app.util.applySchedulers
import timber.log.Timber

class MeasurementProfileViewModel(@JvmField val timelineRepository: MeasurementTimelineRepository,
                                  preferencesService: AppPreferences,
                                  override val datePrinterService: TimeFormatter,
                                  context: Context,
                                  regionAvailability: RegionAvailability,
                                  appNavigationHolder: AppStateHolder) : AddProfileViewModel(timelineRepository, preferencesService, datePrinterService, context, regionAvailability, appNavigationHolder)  {

    fun formatDate(timestamp: b_2): String {
        return datePrinterService.formatShortDate(timestamp)
    }

    override fun loadMeasurements(timelineUuid: String) {
        val profile = timelineRepository.loadProfile(timelineUuid).applySchedulers()
        // The loaded profile reaches the view model only through CallbackAdapter; a failure is
        // logged and nothing else is done with it.
        val observer = ConsumerSingleObserver(CallbackAdapter(this), Timber.Forest::e)
        profile.subscribe(observer)
        observer.bindTo(this)
    }

    val profileModel get() = timelineRepository
    val profileActions get() = profileFormEvents
    val profileItemsStream get() = refreshEvents
    val errorStream get() = errorEvents
    fun loadProfileData() = getProfileStatus()
}
