/*
 * Shows one profile read-only, chosen by the timeline id in the "TIMELINE_UUID_PARAM" intent
 * extra. setupViewModel fills the BaseActivity services, the view model and the formatter;
 * onCreate then builds the adapter, connects it to the view model's action, item and error
 * streams, and only after that asks the view model to load the profile. onResume reloads
 * measurements for the same id each time the screen comes to the front, which includes returning
 * from the edit screen. The edit button opens AddProfileActivity through a result launcher
 * registered while the activity is constructed. Profiles1Adapter reuses the add-profile adapter
 * but supplies its own holders for weight, height and date of birth.
 */
package com.peldero.bfc.ui.profile.viewprofile

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import analytics.AnalyticsOrigin
import app.base2.BaseActivity
import app.data.TimeFormatter
import app.di.AppComponent3
import app.di.AppModuleFactory
import app.dispatch2.ActionDispatcher
import app.profile.doctor.AllergyItem
import app.profile.doctor.AvatarItem
import app.profile.doctor.CallbackAdapter
import app.profile.doctor.DateOfBirthItem
import app.profile.doctor.HeaderItem
import app.profile.doctor.ProfileListItem
import app.profile.doctor.ProfileTextItem
import measurement.DateOfBirthViewHolder
import measurement.HeightViewHolder
import measurement.MeasurementProfileViewModel
import measurement.MeasurementTimelineRepository
import measurement.ViewProfileCallback
import measurement.WeightViewHolder
import io.reactivex.rxjava3.internal.functions.Functions as RxFunctions
import app.time.Timestamp
import app.ui.pickers.setOnSafeClickListener
import addprofile.handlers.ProfileErrorHandlers
import com.peldero.bfc.application.App
import com.peldero.bfc.database.model.Gender
import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import com.kaz.braunthermometer.R
import contract.PassthroughContract
import kotlinx.android.synthetic.main.activity_view_profile.*

class ViewProfileActivity : BaseActivity<MeasurementProfileViewModel>() {
    
    override lateinit var viewModel: MeasurementProfileViewModel
    private lateinit var datePrinterService: TimeFormatter
    // Copied from the extra in onCreate and left null when the extra is absent; the other methods
    // read the extra from the intent directly.
    private var timelineUuid: String? = null
    // Sent as FIRST_NAME_PARAM when the edit screen opens; nothing in this class assigns it, so it
    // is null unless something outside sets it.
    var profileName: String? = null


    // This must run before onCreate reads viewModel or datePrinterService, since both are
    // lateinit and throw if read unassigned. Besides building the view model, it fills the
    // services held by BaseActivity.
    override fun setupViewModel() {
        // The cast throws ClassCastException if the application's component is not an
        // AppComponent3.
        val appComponent = App.appComponent as AppComponent3
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        awsConfigService = appComponent.deviceRepositoryProvider.get()
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        navigationManager = appComponent.feverCareCallbacksProvider.get()
        networkService = appComponent.networkProvider.get()

        // Each activity instance builds its own repository from ten providers and hands it only to
        // the view model below.
        val measurementTimelineRepository = MeasurementTimelineRepository(
                appComponent.timelineManagerProvider.get(),
                appComponent.timelineRepositoryProvider.get(),
                appComponent.timelineSyncProvider.get(),
                appComponent.networkProvider.get(),
                appComponent.vaccinationRepositoryProvider.get(),
                appComponent.profileServiceProvider.get(),
                appComponent.vitalsServiceProvider.get(),
                appComponent.userServiceProvider.get(),
                appComponent.localNotificationManagerProvider.get(),
                appComponent.analyticsEventLoggerProvider.get()
        )

        viewModel = MeasurementProfileViewModel(
                measurementTimelineRepository,
                appComponent.settingsProvider.get(),
                appComponent.timeFormatterProvider.get(),
                AppModuleFactory.provideApplicationContext(appComponent.appModule),
                appComponent.newTaskRunner(),
                appComponent.newNetworkClient()
        )

        // Kept for the adapter, which passes it to the date-of-birth holder.
        datePrinterService = appComponent.timeFormatterProvider.get()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_view_profile)

        // With no extra the screen still loads, but onResume loads no measurements and the edit
        // button does nothing.
        intent.getStringExtra("TIMELINE_UUID_PARAM")?.let {
            timelineUuid = it
        }

        val supportFragmentManager = supportFragmentManager
        val viewModel = this.viewModel
        val datePrinterService = datePrinterService
        // Both lateinit values are read here, so this line throws if setupViewModel has not
        // assigned them.
        val adapter = Profiles1Adapter(supportFragmentManager, viewModel, datePrinterService)
        recyclerView.adapter = adapter

        // The action, item and error subscriptions are all made before loadProfileData is called,
        // so every subscriber is attached before loading starts.
        viewModel.profileActions.subscribe(
            ActionDispatcher(adapter, this),
            ProfileErrorHandlers.INSTANCE_1, ViewProfileCallback(this, 2))

        toolbarCloseButton.setOnSafeClickListener {
            finish()
        }

        // ON_ERROR_MISSING is RxJava's default error consumer, which passes the error to
        // RxJavaPlugins.onError wrapped as OnErrorNotImplementedException.
        viewModel.profileItemsStream.subscribe(
                CallbackAdapter(adapter),
                RxFunctions.ON_ERROR_MISSING,
                RxFunctions.EMPTY_ACTION
            )

        viewModel.errorStream.subscribe(ViewProfileCallback(this, 3), RxFunctions.ON_ERROR_MISSING, RxFunctions.EMPTY_ACTION)

        viewModel.loadProfileData()


        toolbarEditButton.setOnSafeClickListener {
            // The extra is read again on each click; without it the click does nothing.
            intent.getStringExtra("TIMELINE_UUID_PARAM")?.let {
                val addProfileIntent = Intent(this, AddProfileActivity::class.java)
                addProfileIntent.putExtra("TIMELINE_UUID_PARAM", it)
                addProfileIntent.putExtra("FIRST_NAME_PARAM", profileName)
                // The second argument is the launch options, left null.
                addProfileLauncher.launch(addProfileIntent, null)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not just the first, so measurements are fetched again after the
        // edit screen closes.
        intent.getStringExtra("TIMELINE_UUID_PARAM")?.let {
            viewModel.loadMeasurements(it)
        }
    }

    // Registration has to happen before the activity is started; this init block runs during
    // construction, ahead of the addProfileLauncher initializer below because Kotlin runs
    // initializers in declaration order.
    init {
        registerForActivityResult(PassthroughContract(), ViewProfileCallback(this, 0))
    }

    // The launcher used by the edit button.
    private val addProfileLauncher =
        registerForActivityResult(PassthroughContract(), ViewProfileCallback(this, 1))

    override fun getAnchorView() = appBarLayout
    // Looks the view up with findViewById on each call; nothing is cached here.
    fun findCachedViewById(id: Int): android.view.View? = findViewById(id)

    // The constructor parameters are not properties, so the subclass keeps its own copies in
    // viewModel2 and datePrinterService2 for the holders it creates.
    class Profiles1Adapter(supportFragmentManager: FragmentManager,
                                 viewModel: MeasurementProfileViewModel,
                                 datePrinterService: TimeFormatter)
        : AddProfileAdapter(supportFragmentManager, viewModel, false, datePrinterService, AnalyticsOrigin.FAMILY_TAB) {

        private val viewModel2 = viewModel
        private val datePrinterService2 = datePrinterService


        // Weight and height share the height-weight layout, date of birth uses the text-field
        // layout, and every other type is left to the parent adapter.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddProfileViewHolder {
            return if (viewType == AddProfileItemType.WEIGHT.viewType) {
                WeightViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_view_profile_height_weight, parent, false), viewModel2)
            } else if (viewType == AddProfileItemType.HEIGHT.viewType) {
                HeightViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_view_profile_height_weight, parent, false), viewModel2)
            } else if (viewType == AddProfileItemType.DATE_OF_BIRTH.viewType) {
                DateOfBirthViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_add_profile_text_field, parent, false), viewModel2, datePrinterService2)
            } else {
                super.onCreateViewHolder(parent, viewType)
            }
        }
        fun updateHeaders() = removeVaccinationHeader()
        fun updateSections() = sortVaccinations()

        // Replaces the parent's list with this empty one; baseItems is never added to it in this
        // class.
        private val items2 = ArrayList<AddProfileItem<*>>()
        override val items: MutableList<AddProfileItem<*>>
            get() = items2

        // Fifteen fixed items grouped under three headers: personal information, medical team and
        // allergies.
        val baseItems = listOf(
            AvatarItem(null as Uri?),
            HeaderItem(R.string.personal_information),
            ProfileTextItem(variant = 0),
            DateOfBirthItem(""),
            DateOfBirthItem(Timestamp()),
            ProfileListItem(Gender.MALE),
            ProfileTextItem(variant = 2),
            ProfileListItem(2),
            AvatarItem(null as Float?),
            DateOfBirthItem(null as Float?),
            ProfileListItem(2),
            HeaderItem(R.string.medical_team, R.string.build_a_medical_team),
            ProfileListItem(2),
            HeaderItem(R.string.allergies),
            AllergyItem()
        )
    }

    companion object {
        /**
         * Puts the id under the same key that onCreate, onResume and the edit button read.
         */
        fun start(context: Context, timelineUuid: String) {
            val intent = Intent(context, ViewProfileActivity::class.java)
            intent.putExtra("TIMELINE_UUID_PARAM", timelineUuid)
            context.startActivity(intent)
        }
    }
}
