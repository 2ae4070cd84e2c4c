/*
 * Hosts the onboarding profile form, either for the user's own profile or for another family
 * profile, chosen by the IS_MY_PROFILE_PARAM extra. onCreate feeds formItems into an
 * AddProfileAdapter through ProfileSubscriber, loads the form in the matching ProfileMode, and
 * fills it from an existing timeline when a uuid is given or when the form is the user's own. When
 * profileSaved completes, the own-profile flow goes on to AddProfilesActivity, while the other
 * flow finishes. viewModel and datePrinterService are lateinit and set only in setupViewModel,
 * which must have run before onCreate uses them.
 */
package com.peldero.bfc.ui.onboarding.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsOrigin
import app.base2.BaseActivity
import com.peldero.bfc.application.App
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.peldero.bfc.ui.profile.addprofile.FooterLinearLayoutManager
import com.kaz.braunthermometer.R
import app.di.AppComponent3
import app.di.AppModuleFactory as ModuleFactory
import analytics2.AnalyticsEvent
import app.util.applySchedulers
import app.data.TimeFormatter as DatePrinterService
import io.reactivex.rxjava3.core.Single
import app.onboarding.profile.ProfileOnboardingModel as AddProfileModel
import app.onboarding.profile.AddProfileViewModel as NewProfileViewModel
import onboarding.ProfileSubscriber
import timber.log.Timber
import app.util.bind as addTo
import app.ui.pickers.setOnSafeClickListener

class NewProfileActivity : BaseActivity<NewProfileViewModel>() {

    /**
     * Same caching as in AddProfilesActivity: views that are not found are not stored.
     */
    private val viewCache = mutableMapOf<Int, View>()
    override lateinit var viewModel: NewProfileViewModel
    /**
     * Set in setupViewModel and handed to the form adapter in onCreate.
     */
    lateinit var datePrinterService: DatePrinterService
    override fun getAnchorView(): View? = findCachedView(R.id.toolbar) as Toolbar?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_profile)
        (findCachedView(R.id.recyclerView) as RecyclerView).layoutManager = FooterLinearLayoutManager(this, false)
        // The adapter gets the fragment manager, the view model and the onboarding origin used for
        // analytics.
        val addProfileAdapter = AddProfileAdapter(supportFragmentManager, viewModel,
                datePrinterService = datePrinterService, originForAnalytics = AnalyticsOrigin.ONBOARDING)
        (findCachedView(R.id.recyclerView) as RecyclerView).adapter = addProfileAdapter

        // A missing extra reads as false, which selects the other-profile flow.
        val isMyProfile = intent.getBooleanExtra("IS_MY_PROFILE_PARAM", false)
        if (isMyProfile) {
            (findCachedView(R.id.toolbarTitle) as TextView).setText(R.string.create_my_profile)
            (findCachedView(R.id.closeButton) as ImageButton).setImageDrawable(getDrawable(R.drawable.ic_profile_form_back))
            // Only the own-profile flow logs this analytics event.
            viewModel.logAnalyticsEvent(AnalyticsEvent.USER_ACCOUNT_CREATION_PROFILE_FORM)
        } else {
            (findCachedView(R.id.toolbarTitle) as TextView).setText(R.string.create_a_profile)
            (findCachedView(R.id.closeButton) as ImageButton).setImageDrawable(getDrawable(R.drawable.ic_profile_form_close))
        }
        // Only completion reacts; items and errors are ignored. For the own profile, the list
        // opens while this screen stays in the back stack; otherwise the screen finishes.
        viewModel.profileSaved.subscribe({}, {}, {
            if (isMyProfile) {
                AddProfilesActivity.start(this)
            } else {
                finish()
            }
        })
        // ProfileSubscriber receives the adapter, the own-profile flag and this activity.
        viewModel.formItems.subscribe(ProfileSubscriber(addProfileAdapter, isMyProfile, this))
        val uuid = intent.getStringExtra("TIMELINE_UUID_PARAM")
        // The own-profile flag alone decides between the two onboarding modes.
        viewModel.loadData(if (isMyProfile) AddProfileViewModel.ProfileMode.ONBOARDING_MY_PROFILE else AddProfileViewModel.ProfileMode.ONBOARDING_NEW_PROFILE)
        viewModel.addProfileRequest.onNext(viewModel.profileRequest)
        // An explicit uuid wins and loads that timeline, logging errors with Timber; without one,
        // only the own-profile flow loads the user's timeline, with errors ignored, and a new
        // family profile starts empty.
        if (uuid != null) {
            viewModel.model.loadTimeline(uuid)
                    .applySchedulers()
                    .subscribe({ viewModel.updateTimelineData(it) }, { Timber.e(it) })
                    .addTo(viewModel)
        } else if (isMyProfile) {
            Single.fromCallable(viewModel.model::loadMyTimeline)
                    .applySchedulers()
                    .subscribe({ viewModel.updateTimelineData(it) }, {})
                    .addTo(viewModel)
        }
        // Completion of closeScreen finishes the screen; the subscription is bound to the
        // activity.
        viewModel.closeScreen
                .doOnComplete { finish() }
                .subscribe()
                .addTo(this)
        (findCachedView(R.id.closeButton) as ImageButton).setOnSafeClickListener {
            onBackPressed()
        }
    }

    /**
     * Returns early with null when findViewById finds nothing, so that id is not cached.
     */
    fun findCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) {
            findViewById(resId) ?: return null
        }
    }

    /**
     * Requires App.appComponent to be an AppComponent3, or the cast throws ClassCastException.
     */
    override fun setupViewModel() {
        val component = App.appComponent as AppComponent3

        bleSyncService = component.bleSyncServiceProvider.get()
        fluMapService = component.fluMapServiceProvider.get()
        navigationManager = component.feverCareCallbacksProvider.get()
        networkService = component.networkProvider.get()
        pendingMeasurementHandlingService = component.stepNotifierProvider.get()
        awsConfigService = component.deviceRepositoryProvider.get()

        viewModel = NewProfileViewModel(
            AddProfileModel(
                component.onboardingServiceProvider.get(),
                component.sessionStoreFactoryProvider.get(),
                component.userServiceProvider.get(),
                component.syncServiceImplProvider.get(),
                component.syncStateObserverProvider.get(),
                component.localNotificationManagerProvider.get(),
                component.timelineManagerProvider.get(),
                component.timelineRepositoryProvider.get(),
                component.timelineSyncProvider.get(),
                component.networkProvider.get(),
                component.vaccinationRepositoryProvider.get(),
                component.profileServiceProvider.get(),
                component.vitalsServiceProvider.get(),
                component.analyticsEventLoggerProvider.get(),
            ),
            component.settingsProvider.get(),
            component.timeFormatterProvider.get(),
            ModuleFactory.provideApplicationContext(component.appModule),
            component.newTaskRunner(),
            component.newNetworkClient(),
        )
        // Fetched again from timeFormatterProvider after the view model is built; this field is
        // the one the form adapter uses.
        datePrinterService = component.timeFormatterProvider.get()
    }

    override fun onBackPressed() {
        // Cases are checked in order. Own profile: back happens only after ignoreOnboarding
        // succeeds, and a failure is ignored, so the screen stays. Otherwise, when
        // startCreatingAccount returns true, a confirm-leaving dialog appears and back happens
        // only on confirm; else back is immediate.
        when {
            intent.getBooleanExtra("IS_MY_PROFILE_PARAM", false) -> Single.fromCallable(viewModel.model::ignoreOnboarding)
                    .applySchedulers()
                    .subscribe({
                        super.onBackPressed()
                    }, {})
                    .addTo(this)
            viewModel.startCreatingAccount() -> {
                showRedButtonDialogRes(R.string.confirm_leaving) {
                    super.onBackPressed()
                }
            }
            else -> super.onBackPressed()
        }
    }

    companion object {

        /**
         * A null timelineUuid is still put and reads back as null, so the form starts without a
         * timeline unless it is the own profile.
         */
        fun start(activity: Activity, timelineUuid: String? = null, isMyProfile: Boolean = false) {
            activity.startActivity(Intent(activity, NewProfileActivity::class.java).apply {
                putExtra("IS_MY_PROFILE_PARAM", isMyProfile)
                putExtra("TIMELINE_UUID_PARAM", timelineUuid)
            })
        }

        /** The onboarding form: with formWizard it is the user's own profile, which goes on to the profiles list. */
        fun startNewProfileActivity(context: Activity, formWizard: Boolean) = start(context, isMyProfile = formWizard)

    }

}
