/*
 * Starts the add-profile flow for onboarding by overriding startAddProfile in a view model
 * subclass. The work runs through an ActionDispatcher built from the onboarding model and the
 * analytics origin, and its outcome goes to AddProfileResultHandler instances.
 */
package app.onboarding.profile

import android.content.Context
import app.base2.AppStateHolder
import app.core.state.RegionAvailability
import analytics.AnalyticsOrigin
import app.data.TimeFormatter as DatePrinterService
import app.dispatch2.ActionDispatcher
import app.util.DisposableBinder
import app.util.LongUtils
import app.prefs.AppPreferences
import io.reactivex.rxjava3.internal.operators.single.SingleCreate as a_2

class AddProfileViewModel(
    override val model: ProfileOnboardingModel,
    preferencesService: AppPreferences,
    datePrinterService: DatePrinterService,
    context: Context,
    provider: RegionAvailability,
    appStateHolder: AppStateHolder
) : com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel(
    model,
    preferencesService,
    datePrinterService,
    context,
    provider,
    appStateHolder
) {

    override fun startAddProfile(originForAnalytics: AnalyticsOrigin) {
        // The loading flag is raised before the work starts, and this method does not reset it.
        loadingState.onNext(true)
        // The a_2 wrapper builds a single from the dispatcher. The first handler takes success and
        // the second takes error, by their position in subscribe.
        val call = LongUtils.wrap(a_2(ActionDispatcher(model, originForAnalytics)))
            .subscribe(
                AddProfileResultHandler(this, 2),
                AddProfileResultHandler(this, 3)
            )
        DisposableBinder.bind(call, this)
    }
}
