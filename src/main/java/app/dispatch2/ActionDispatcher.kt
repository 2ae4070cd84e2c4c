/*
 * Runs many small callbacks from one class. Each constructor stores an action code together with a
 * typed target and argument. The RxJava entry points (Completable, Observable, Single, Consumer
 * and Callable) cast those two fields back to their real types and run the work for that code.
 * Work that produces a value runs in the Observable subscribe: it either emits directly or hands
 * the emitter to a suspend function run under runBlocking. The Single subscribe wraps its emitter
 * so it reuses those same branches. Reactions to emitted values run in accept, which updates views
 * and adapters or starts activities. Because target and argument are stored as Any, an instance
 * must reach only the entry point its code belongs to; otherwise the casts throw
 * ClassCastException.
 */
package app.dispatch2

import app.onboarding.profile.ProfileOnboardingModel as AccountModel
import app.reminder.notification.LocalNotificationManager as AlarmScheduler
import app.reminder.notification.NotificationPayload
import app.core.state.RegionAvailability as ThemeHolder
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.measurements.AssignMeasurementsViewModel
import app.measurements.SelectableMeasurement
import ble.service.ReadingTimelineAssigner
import app.splash.SplashServices as BleSessionModel
import app.medication.VaccinationRepository as CategoryRepository
import app.medication.CategoryWithMembers
import com.google.android.material.slider.Slider
import com.peldero.bfc.database.model.Gender
import com.peldero.bfc.ui.mainnav.MainNavActivity
import com.peldero.bfc.ui.measurements.manage.ManageAction
import com.peldero.bfc.ui.onboarding.pairing.OnboardingPairingActivity
import com.peldero.bfc.ui.onboarding.privacy.PrivacyPolicyActivity
import com.peldero.bfc.ui.onboarding.profile.AddProfilesActivity
import com.peldero.bfc.ui.onboarding.profile.NewProfileActivity
import com.peldero.bfc.ui.onboarding.terms.TermsOfUseActivity
import com.peldero.bfc.ui.onboarding.welcome.WelcomeActivity
import com.peldero.bfc.ui.passwordwall.PasswordWallActivity
import com.peldero.bfc.ui.passwordwall.passwordManager
import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter as ProfileAdapter
import com.peldero.bfc.ui.profile.viewprofile.ViewProfileActivity
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import com.mapbox.geojson.Feature
import com.mapbox.geojson.MultiPolygon
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.turf.TurfJoins
import app.data.TimelineSync as DoctorRepository
import app.data.TimelineRepository as LocalStores
import app.data.ReminderService
import app.data.TimelineRepository
import doctors.DoctorPicker
import app.repeat.EndRepeatBottomSheet
import app.repeat.RepeatTypeAdapter as EndRepeatTypeAdapter
import app.clinical.Doctor
import app.clinical.PendingTemperatureReading
import app.clinical.Reminder
import analytics2.AnalyticsEvent
import analytics2.AnalyticsParam
import app.actions.FluMapModel
import holders.VaccinationHolder
import app.profile.doctor.DateOfBirthHolder as VaccineDialog
import app.chart.model.ChartDataSet as ReminderLoad
import java.util.Optional
import java.util.UUID
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import measurement.MeasurementModel
import media.Media
import notifications.NotificationHandler
import app.keyrecovery.PairingModel
import app.prefs.AppPreferences as AppPreferencesHolder
import prefsutil.PreferenceUtils
import addprofile.handlers.AddProfileModel
import addprofile.handlers.ProfileData
import ble.device.TimelineAgeBucket as ReadingType
import countryselection.CountrySelectionModel
import repeattype.RepeatTypeAdapter as ReminderTypeAdapter
import repeattype.RepeatTypeDialog as ReminderTypeBottomSheet
import app.reminder2.RepeatTypeAdapter
import app.reminder2.ReminderFragment as RepeatTypeDialog
import requests.AnalyticsRequest as Launcher
import app.care.ReminderModel
import analytics.AnalyticsOrigin
import tracking.AnalyticsValue as ValueHolder
import app.fever2.SnoozeInterval as EndRepeatType
import app.fever2.MediaType
import app.fever2.OnboardingStep
import types.ProfileColor
import app.fever2.ReminderInterval as ReminderFrequency
import app.fever2.ReminderFrequency as ReminderType
import vaccine.VaccineData
import vaccine.VaccineItem
import vaccine.VaccineViewModel
import app.player.GalleryAudioFragment as VoiceFragment

/**
 * Implements several callback interfaces at once so one instance can be passed to whichever RxJava
 * factory or listener a call site needs; action alone decides which method has meaningful work.
 * Code 0 goes through the Completable subscribe and code 18 through onDateSet. Code 8 is served by
 * both call and the Observable subscribe. Codes 4, 6, 10, 12, 13, 17, 19, 22, 23, 24, 25 and 26 go
 * through accept. Codes 1, 2, 3, 5, 7, 9, 11, 14, 15, 16, 20, 21, 27, 28 and 29 go through the
 * Observable subscribe.
 */
class ActionDispatcher : CompletableOnSubscribe, ObservableOnSubscribe<Any>, io.reactivex.rxjava3.core.SingleOnSubscribe<Any>, Consumer<Any>, v1.d_2.a_2,
    java.util.concurrent.Callable<Any> {

    /**
     * Set only by the constructors, each of which pairs one code with one combination of target
     * and argument types. Codes 26 and 29 have no case of their own and land in the else branches
     * of accept and the Observable subscribe respectively.
     */
    @JvmField
    val action: Int

    /**
     * The object a branch works on, cast back to the type its constructor took. If an instance
     * reaches a method for another code, the cast throws ClassCastException before any work is
     * done.
     */
    @JvmField
    val target: Any

    /**
     * Null is possible only through constructors with a nullable parameter (codes 2, 10, 12, 21,
     * 22, 23, 25, 26 and 28), and those branches cast to the nullable type so null passes through.
     */
    @JvmField
    val argument: Any?

    override fun subscribe(emitter: CompletableEmitter) {
        (target as app.devicedetails.DeviceDetailsModel).run {
            (argument as String).let { pairedDeviceUuid ->
                try {
                    // Reached for code 0 regardless of action, since only ChatFragment targets use
                    // this subscribe. runBlocking holds the calling thread until unpairDevice returns. An
                    // exception thrown synchronously goes to the emitter instead of to the
                    // caller.
                    runBlocking {
                        // unpairDevice receives the emitter and must complete or fail it itself;
                        // nothing here signals completion on success.
                        unpairDevice(pairedDeviceUuid, emitter)
                    }
                } catch (e: Exception) {
                    // If unpairDevice already signalled the emitter before throwing, RxJava's
                    // Completable emitter does not deliver this second terminal event to the
                    // subscriber; it passes it to RxJavaPlugins.onError instead.
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Code 8 as a Single.fromCallable source (the welcome screen with exactly one region to offer):
     * stores the region and returns Unit once it is stored; an exception goes to the Single's error.
     */
    override fun call(): Any {
        // No action check happens here; both casts assume the instance came from the code-8
        // constructor.
        val model = target as CountrySelectionModel
        val regionCode = argument as String
        // runBlocking keeps the Callable synchronous, so whatever scheduler subscribes is blocked
        // for the whole update.
        runBlocking { model.regionService.updateSelectedRegion(regionCode) }
        // Unit is returned because Callable<Any> must yield a non-null value, and
        // Single.fromCallable turns a null result into an error.
        return Unit
    }

    /** Callers that want a Single get the first value of the Observable branches above. */
    override fun subscribe(emitter: io.reactivex.rxjava3.core.SingleEmitter<Any>) = subscribe(SingleAsObservableEmitter(emitter))

    /** Code 18: the month picker's choice becomes the profile's birth date (the 1st of that month). */
    override fun onDateSet(year: Int, month: Int) {
        (target as VaccineDialog).run {
            // The field refreshed below is the one handed to the code-18 constructor.
            val field = argument as CustomTextInputLayout
            // The +1 shifts the picker's month up by one before storing, so month 0 is stored as
            // month 1; the day is always fixed at 1.
            viewModel.setBirthDate(year, month + 1, 1)
            // Reads the stored value back instead of formatting year and month directly, so the
            // field shows exactly what the view model kept.
            field.editText?.setText(datePrinterService.formatLocalized(viewModel.getBirthDateValue()))
            // Runs last, after the text has been set.
            updateHintColor(field)
        }
    }

    /**
     * Handles one value emitted by a stream; what the emission holds depends on action. Code 26,
     * and any code without a case here, takes the else branch, which casts target to
     * RepeatTypeDialog.
     */
    override fun accept(emission: Any) {
        when (action) {
            // Reconciles the view model's measurements with a fresh list of readings. Items are
            // matched by reading uuid, and each surviving item keeps its selected flag.
            4 -> {
                (target as AssignMeasurementsViewModel).apply {
                    (argument as ManageAction).let { reason ->
                        (emission as List<PendingTemperatureReading>).apply {
                            // One temperature unit is read once and applied to every rebuilt item.
                            val offlineUnit = (repositories.preferences as AppPreferencesHolder).temperatureUnit()
                            // newResults holds incoming readings whose uuid is not yet among the
                            // current measurements, that is, readings just added.
                            val newResults = this.filter { pair ->
                                !measurements.map {
                                    it.reading.uuid
                                }
                                    .contains(pair.uuid)
                            }

                            // oldResults holds current items whose reading uuid no longer appears
                            // in the incoming list, that is, readings that were removed.
                            val oldResults = measurements.filter { s ->
                                !this.map {
                                    it.uuid
                                }
                                    .contains(s.reading.uuid)
                            }
                            // When both lists hold the same uuids nothing is rebuilt, except for
                            // Filter, which re-runs filtering on unchanged data. Example: current
                            // A,B and incoming A,B,C give newResults [C], so the update runs.
                            if (newResults.size > 0 || oldResults.size > 0 || reason == ManageAction.Filter) {
                                // The rebuilt list follows the emission's order. An item found in
                                // the old list keeps its selected flag; a new one starts
                                // unselected.
                                this.map { result ->
                                    measurements.find { m ->
                                        m.reading.uuid == result.uuid
                                    }.let {
                                        SelectableMeasurement(
                                            it?.selected ?: false, offlineUnit, result
                                        )
                                    }
                                }
                                    .apply {
                                        // measurements is replaced as a whole, and newMeasurements
                                        // keeps only the rebuilt items whose readings are in
                                        // newResults.
                                        measurements = this
                                        newMeasurements = filter { m -> newResults.any { it.uuid == m.reading.uuid } }
                                        // Fed with whether the rebuilt list is empty.
                                        emptySubject.d(measurements.isEmpty())
                                    }
                                if (reason in listOf(
                                        ManageAction.Reading, ManageAction.Sync
                                    )
                                ) {
                                    // a reading of a type outside the current filter clears the filter
                                    newResults.any { n ->
                                        !selectedTypes.contains(ReadingType.fromName(n.ageSmarRange).ordinal)
                                    }.let { hasUnfilteredType ->
                                        if (hasUnfilteredType) {
                                            // An empty selectedTypes means no filter at all, which
                                            // is how the filter just below treats it.
                                            selectedTypes = emptyList()
                                        }
                                    }
                                }
                                // Example: selectedTypes [1] keeps only items whose age range maps
                                // to ordinal 1; an empty selectedTypes lets every item through.
                                filteredMeasurements = measurements.filter { f ->
                                    selectedTypes.isEmpty() || selectedTypes.contains(
                                        ReadingType.fromName(
                                            f.reading.ageSmarRange
                                        ).ordinal
                                    )
                                }
                                filteredSubject.d(filteredMeasurements)
                                // measurements hidden by the filter lose their selection
                                (measurements - filteredMeasurements).forEach { m ->
                                    m.selected = false
                                }
                                // Every reason except Delete, including Filter, ends with refresh.
                                if (reason !in listOf(ManageAction.Delete)) {
                                    refresh()
                                }
                            }
                        }
                    }
                }
            }
            // Moves the voice playback UI to the emitted position, a Long offset measured in the
            // same units as viewModel.duration.
            6 -> {
                (target as View).run {
                    (argument as VoiceFragment).run {
                        (emission as Long).let { offset ->
                            findViewById<TextView>(R.id.voiceListeningElapsedTime).run {
                                // The elapsed label shows the raw offset, formatted by
                                // datePrinterService.
                                text = datePrinterService.formatDuration(offset)
                            }
                            // The slider value is the offset as a share of duration, scaled to
                            // 0–100 and capped at 100. Example: offset 45 with duration 90 gives
                            // 0.5, so 50; an offset past the end stays at 100.
                            findViewById<Slider>(R.id.voiceListeningTrack).run {
                                (offset.toFloat() / viewModel.duration).run {
                                    ((if (this > 1f) 1f else this).times(100f)).let {
                                        value = it
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Routes the welcome screen by onboarding step. destination is the notification
            // payload carried through to the main screen or the password wall.
            10 -> {
                (target as WelcomeActivity).run {
                    (argument as NotificationPayload?).let { destination ->
                        when (emission as OnboardingStep?) {
                            OnboardingStep.CreateProfiles -> {
                                // hasLabel picks between the profile list screen and the
                                // new-profile form in wizard mode.
                                if (viewModel.repository.hasLabel()) {
                                    AddProfilesActivity.Companion.start(this)
                                    // Each start in this and the pairing step is followed by
                                    // setupLayout, and the welcome screen is not finished, so it
                                    // stays below the started screen.
                                    setupLayout()
                                } else {
                                    NewProfileActivity.Companion.startNewProfileActivity(
                                        context = this, formWizard = true
                                    )
                                    setupLayout()
                                }
                            }

                            OnboardingStep.PairDevice -> {
                                OnboardingPairingActivity.start(this)
                                setupLayout()
                            }

                            // Sync starts before onboarding is left. The payload travels under the
                            // NOTIFICATION_DATA extra, and the welcome screen finishes so Back
                            // does not return to it.
                            OnboardingStep.AllDone -> {
                                viewModel.sessionManager.startSyncService()
                                startActivity(
                                    Intent(this, MainNavActivity::class.java)
                                        .putExtra("NOTIFICATION_DATA", destination)
                                )
                                finish()
                            }

                            OnboardingStep.PasswordWall -> {
                                // The password wall receives the same payload, so code 12 can pass
                                // it on to the main screen after unlocking.
                                PasswordWallActivity.start(this, destination)
                                finish()
                            }

                            // Both acceptance screens start without finishing the welcome screen
                            // and without calling setupLayout.
                            OnboardingStep.PrivacyPolicyAcceptanceRequired -> {
                                PrivacyPolicyActivity.start(this)
                            }

                            OnboardingStep.TermsAndConditionsAcceptanceRequired -> {
                                TermsOfUseActivity.start(this)
                            }

                            OnboardingStep.Loading -> {
                                // Swaps in the progress layout. The else branch below calls
                                // setupLayout again only when no rootView is found, which covers a
                                // null or unlisted step arriving after this swap.
                                setContentView(R.layout.progress_layout)
                                showProgress(null)
                            }
                            else -> {
                                // The nullable findViewById returns null when the view is absent,
                                // so setupLayout runs only when the current layout lacks rootView.
                                if (findViewById<RelativeLayout?>(R.id.rootView) == null) {
                                    setupLayout()
                                }
                            }
                        }
                    }
                }
            }
            // Same routing for the password wall, but no branch calls setupLayout, and a null or
            // unlisted step does nothing.
            12 -> {
                (target as PasswordWallActivity).run {
                    (argument as NotificationPayload?).let { destination ->
                        when (emission as OnboardingStep?) {
                            OnboardingStep.CreateProfiles -> {
                                // The profile-existence check reads viewModel.model here, while
                                // code 10 reads viewModel.repository.
                                if (viewModel.model.hasLabel()) {
                                    AddProfilesActivity.Companion.start(this)
                                } else {
                                    NewProfileActivity.Companion.startNewProfileActivity(
                                        context = this, formWizard = true
                                    )
                                }
                            }

                            OnboardingStep.PairDevice -> {
                                OnboardingPairingActivity.start(this)
                            }

                            OnboardingStep.PrivacyPolicyAcceptanceRequired -> {
                                PrivacyPolicyActivity.start(this)
                            }

                            OnboardingStep.TermsAndConditionsAcceptanceRequired -> {
                                TermsOfUseActivity.start(this)
                            }

                            OnboardingStep.Loading -> {
                                setContentView(R.layout.progress_layout)
                                showProgress(null)
                            }
                            OnboardingStep.AllDone -> {
                                // The activity's password is passed to unlock before the main
                                // screen starts, and this screen then finishes.
                                passwordManager().unlock(password)
                                startActivity(
                                    Intent(this, MainNavActivity::class.java)
                                        .putExtra("NOTIFICATION_DATA", destination)
                                )
                                finish()
                            }
                            else -> Unit
                        }
                    }
                }
            }
            // Shows an emitted profile on the add-profile screen; ProfileData is the same type
            // code 14 emits.
            13 -> {
                (target as ProfileAdapter).let { adapter ->
                    (argument as AddProfileActivity).run {
                        (emission as ProfileData).let { newProfile ->
                            adapter.addDoctorsFromProfile(newProfile, true)
                            // The toolbar shows only the profile's first name.
                            findViewById<TextView>(R.id.addProfileToolbarTitle).text = newProfile.firstName
                        }
                    }
                }
            }
            // Turns categories and their members into a flat display list, plus a list of
            // preselected members ordered like keys. Note that target holds the keys and argument
            // the view model, the reverse of most constructors.
            17 -> {
                (target as List<String>).let { keys ->
                    (argument as VaccineViewModel).run {
                        (emission as List<CategoryWithMembers>).apply {
                            val list = mutableListOf<VaccineItem>()
                            // Holds one placeholder per key, with empty key and name, so matches
                            // can be written by index. A key that never matches leaves its
                            // placeholder in the emitted list.
                            val newList = MutableList(keys.size) {
                                VaccineItem(
                                    "", "", 0, false
                                )
                            }
                            // Counts every category and member in order, so each item carries its
                            // position in the full flattened sequence, even when a member is moved
                            // into newList.
                            var dpPos = 0
                            forEach {
                                val dp = it.category
                                list.add(
                                    VaccineItem(
                                        dp.key, nameProvider.nameFor(dp), dpPos, true
                                    )
                                )
                                dpPos++
                                it.members.forEach { c ->
                                    val m = VaccineItem(
                                        c.key, nameProvider.nameFor(c), dpPos, false
                                    )
                                    // A member whose key is in keys goes into that key's slot
                                    // instead of list. Example: keys [x,y] and category C with
                                    // members x,z give list [C(0), z(2)] and newList [x(1),
                                    // placeholder].
                                    val index = keys.indexOf(c.key)
                                    if (index >= 0) {
                                        newList[index] = m
                                    } else {
                                        list.add(m)
                                    }
                                    dpPos++
                                }
                            }
                            itemsSubject.d(list)
                            // newList has one slot per key, so it is empty only when keys is
                            // empty; selections are pushed whenever any key was given.
                            if (newList.isNotEmpty()) {
                                selectedItemsSubject.d(newList)
                            }
                        }
                    }
                }
            }
            // Rebuilds the profile screen's adapter from its fixed base items plus one holder per
            // vaccine, all inserted at position 12.
            19 -> {
                (target as ViewProfileActivity.Profiles1Adapter).let { adapter ->
                    (argument as ViewProfileActivity).run {
                        (emission as ProfileData).let { newProfile ->
                            adapter.items.clear()
                            // Starting again from baseItems drops the vaccine holders left by any
                            // earlier emission.
                            adapter.items.addAll(adapter.baseItems)
                            // inserted one by one at the same position, so reversed to keep their order
                            newProfile.vaccines.map {
                                VaccinationHolder(it)
                            }.reversed().forEach { item ->
                                adapter.items.add(12, item)
                                // Example: vaccines [a,b] are reversed to [b,a]; b goes in at 12,
                                // then a goes in at 12 ahead of it, which leaves a,b in order.
                                // baseItems needs at least 12 entries, or add throws
                                // IndexOutOfBoundsException.
                                adapter.notifyItemInserted(12)
                            }
                            adapter.updateHeaders()
                            adapter.updateSections()
                            // Runs after the per-item notifications and the header and section
                            // updates, so the whole list is redrawn at the end.
                            adapter.notifyDataSetChanged()
                            (findCachedViewById(R.id.toolbarTitle) as TextView).text = newProfile.name

                            profileName = newProfile.name

                            // The timeline is reloaded using the uuid held by profileModel, not
                            // any uuid from the emitted data.
                            viewModel.loadTimeline(viewModel.profileModel.timelineUuid)
                        }
                    }
                }
            }
            // Handles the save result. After a successful save the inputs stay disabled and the
            // reminder is scheduled; a false result only re-enables the inputs.
            22 -> {
                (target as FeverCheckReminderActivity).run {
                    (argument as Reminder?).let { reminder ->
                        (emission as Boolean).let { saved ->
                            setInputEnabled(!saved)
                            if (saved) {
                                // reminder comes from a nullable constructor parameter and is
                                // passed to scheduleReminder as it is, including null.
                                viewModel.scheduleReminder(reminder)
                            }
                        }
                    }
                }
            }
            // Same handling as code 22, for the medication reminder screen.
            23 -> {
                (target as MedicationReminderActivity).run {
                    (argument as Reminder?).let { reminder ->
                        (emission as Boolean).let { saved ->
                            setInputEnabled(!saved)
                            if (saved) {
                                viewModel.scheduleReminder(reminder)
                            }
                        }
                    }
                }
            }
            // Installs a new adapter once the list of reminder types arrives. The current
            // selection and the sheet itself are passed to the adapter.
            24 -> {
                (target as ReminderTypeBottomSheet).let { sheet ->
                    (argument as ReminderType).let { selectedType ->
                        (emission as List<ReminderType>).let { reminderTypes ->
                            (sheet.findCachedViewById(R.id.repeatTypesRecycler) as RecyclerView).apply {
                                adapter =
                                    ReminderTypeAdapter(
                                        sheet.requireContext(),
                                        reminderTypes, selectedType, sheet
                                    )
                            }
                        }
                    }
                }
            }
            // Same pattern for end-repeat types. requireView throws IllegalStateException if the
            // sheet has no view yet, and selectedType may be null.
            25 -> {
                (target as EndRepeatBottomSheet).let { sheet ->
                    (argument as EndRepeatType?).let { selectedType ->
                        (emission as List<EndRepeatType>).let { repeatTypes ->
                            sheet.requireView().findViewById<RecyclerView>(R.id.endRepeatTypesRecycler).apply {
                                adapter =
                                    EndRepeatTypeAdapter(
                                        sheet.requireContext(),
                                        repeatTypes, selectedType, sheet
                                    )
                            }
                        }
                    }
                }
            }
            else -> {
                (target as RepeatTypeDialog).let { dialog ->
                    (argument as ReminderFrequency?).let { selectedFrequency ->
                        (emission as List<ReminderFrequency>).let { repeatTypes ->
                            dialog.requireView().findViewById<RecyclerView>(R.id.repeatTypesRecycler).run {
                                // Code 26: the dialog gets a new adapter over the emitted
                                // frequencies, with a possibly null selection.
                                adapter =
                                    RepeatTypeAdapter(dialog.requireContext(), repeatTypes, selectedFrequency, dialog)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Branches that run a suspend function hand the emitter to it and emit nothing themselves. The
     * others end with one b call on success or one c call from their catch. Codes without a case
     * reach the FluMapModel branch.
     */
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        when (action) {
            // Tracks the advice-details open event with the holder's key as its type parameter.
            1 -> {
                (target as ThemeHolder).run {
                    (argument as ValueHolder).let { valueHolder ->
                        try {
                            val map =
                                mutableMapOf<String, Any>(AnalyticsParam.TYPE_KEY.key to valueHolder.key)
                            if (map.isNotEmpty()) {
                                // The tracker receives a HashMap copy of the one-entry map.
                                analyticsService.tracker.trackEventWithParams(AnalyticsEvent.FEVERCAREADVICE_DETAILS_OPEN, HashMap(map))
                            }
                            // Emits Unit without onComplete, as every direct branch of this method
                            // does.
                            emitter.onNext(Unit)
                        } catch (e: Exception) {
                            app.logging.Logger2.broadcaster.d(e)
                            emitter.onError(e)
                        }
                    }
                }
            }
            // Clears every shown notification, then reports whether the payload's reminder can
            // still be found. A null payload skips the lookup and reports false.
            2 -> {
                (target as NotificationHandler).run {
                    (argument as NotificationPayload?).let { destination ->
                        try {
                            notificationCenter.cancelAll()
                            val reminder = if (destination == null) {
                                null
                            } else {
                                reminderRepository.find(destination.reminderUuid)
                            }
                            emitter.onNext(reminder != null)
                        } catch (e: Exception) {
                            app.logging.Logger2.broadcaster.d(e)
                            emitter.onError(e)
                        }
                    }
                }
            }
            3 -> {
                (target as MeasurementModel).run {
                    (argument as List<PendingTemperatureReading>).let { items ->
                        try {
                            // Emits Unit once the readings are removed; any failure reaches
                            // onError without being logged.
                            readingAssigner.removeReadings(items)
                            emitter.onNext(Unit)
                        } catch (e: Exception) {
                            emitter.onError(e)
                        }
                    }
                }
            }
            // Converts each stored media row for the timeline item into a Media with its type and
            // a file Uri, and emits them all as one list, which may be empty.
            5 -> {
                (target as MeasurementModel).run {
                    (argument as String).let { timelineItemUuid ->
                        try {
                            val timelines = (repository as TimelineRepository)
                            timelines.mediaDao.getTimelineItemsFor(
                                timelineItemUuid
                            ).map {
                                // The row's type is matched against MediaType.value. An unmatched
                                // value leaves type null, and the !! below then throws into the
                                // catch, failing the whole list.
                                val type =
                                    MediaType.values().firstOrNull { t1: MediaType ->
                                        t1.value == it.type
                                    }
                                // A row with a null localFileReference also throws here, and the
                                // file path comes from the local store.
                                Media(
                                    type!!, Uri.fromFile((fileStore as LocalStores).fileFor(it.localFileReference!!))
                                )
                            }.let {
                                emitter.onNext(it)
                            }
                        } catch (e: Exception) {
                            emitter.onError(e)
                        }
                    }
                }
            }
            7 -> {
                (target as ThemeHolder).run {
                    (argument as AnalyticsEvent).let { event ->
                        try {
                            analyticsService.tracker.trackEvent(event)
                            emitter.onNext(Unit)
                        } catch (e: Exception) {
                            app.logging.Logger2.broadcaster.d(e)
                            emitter.onError(e)
                        }
                    }
                }
            }
            // Makes the same region choice as call(), but selectRegion receives the emitter and
            // signals it itself.
            8 -> {
                (target as CountrySelectionModel).run {
                    (argument as String).let { countryCode ->
                        try {
                            runBlocking {
                                selectRegion(countryCode, emitter)
                            }
                        } catch (e: Exception) {
                            app.logging.Logger2.broadcaster.d(e)
                            emitter.onError(e)
                        }
                    }
                }
            }
            // Unlike its neighbours, this branch has no try/catch and no logging. An exception out
            // of runBlocking leaves subscribe, and Observable.create then hands it to the
            // subscriber's onError.
            9 -> {
                (target as AccountModel).run {
                    (argument as AnalyticsOrigin).let { originForAnalytics ->
                        runBlocking {
                            signOut(originForAnalytics, emitter)
                        }
                    }
                }
            }
            // verifyCode receives the emitter, and only exceptions thrown synchronously are logged
            // and sent to onError here.
            11 -> {
                (target as PairingModel).run {
                    (argument as String).let { code ->
                        try {
                            runBlocking {
                                verifyCode(code, emitter)
                            }
                        } catch (e: Exception) {
                            app.logging.Logger2.broadcaster.d(e)
                            emitter.onError(e)
                        }
                    }
                }
            }
            // Loads a profile into profileData for editing, emits it, and keeps a copy with
            // separate lists as originalProfile.
            14 -> {
                (target as AddProfileModel).run {
                    (argument as String).let { uuid ->
                        try {
                            val profile = timelineRepository.getTimeline(uuid)
                            // Main profiles are timelines whose ownerUuid is null or empty.
                            val mainTimelines = timelineRepository.getTimelines().filter {
                                it.ownerUuid.isNullOrEmpty()
                            }

                            // one colour is taken for every main profile listed before this one
                            val iterator = mainTimelines.iterator()
                            // One colour is added for each main profile before this one. Example:
                            // with P1,P2,P3, loading P3 adds two colours and loading P1 adds none;
                            // a profile not among them adds one per main profile. usedColors is
                            // appended to here, never cleared.
                            while (iterator.hasNext() && iterator.next().uuid != profile.uuid) {
                                usedColors.add(ProfileColor.pick(usedColors))
                            }

                            profileData.run {
                                name = profile.firstName ?: ""
                                lastName = profile.lastName ?: ""
                                // With no birth date, dob falls back to the current time while
                                // dobText stays null.
                                dob = profile.birthDate?.let { org.joda.time.DateTime(it) } ?: org.joda.time.DateTime()
                                dobText = profile.birthDate
                                placeOfBirth = profile.placeOfBirth ?: ""
                                // A null or unknown gender name falls back to OTHER.
                                gender =
                                    Gender.values().firstOrNull { g -> g.name == profile.gender }
                                        ?: Gender.OTHER
                                clinicNotes = profile.notes ?: ""
                                vaccines = timelineRepository.vaccineDao.findFor(profile).toMutableList()

                                // Each vaccination entry found for the profile uuid becomes a
                                // VaccineData carrying its doses as name/value pairs.
                                val records = timelineRepository.vaccinationDao.findEntries(
                                    uuid, 0L, null
                                ).map { se ->
                                    val dose = doseMapper.dosesFor(se).map { di ->
                                        Pair(
                                            di.name,
                                            di.value
                                        )
                                    }.toMutableList()
                                    val vaccinationDate = org.joda.time.DateTime(se.date)
                                    // A missing doctor becomes an empty string.
                                    val doctor = se.doctor ?: ""
                                    val vaccinationId = se.uuid
                                    VaccineData(
                                        dose,
                                        vaccinationDate,
                                        doctor,
                                        uuid = vaccinationId
                                    )
                                }
                                vaccinations = records.toMutableList()
                                doctors = timelineRepository.doctorDao.findByTimeline(uuid).toMutableList()
                                ownerUuid = profile.ownerUuid
                                // active is true only when a current profile exists and has the
                                // same uuid.
                                active = activeProfiles.current()?.let { it.uuid == profile.uuid } ?: false
                            }
                            val current = profileData
                            // The birth-date text is recorded before any edits.
                            originalDob = current.dobText
                            val copy = current.copy()
                            // The three lists are replaced with new lists of the same elements, so
                            // adding to or removing from profileData's lists leaves
                            // originalProfile unchanged; the elements themselves are shared.
                            copy.vaccinations = profileData.vaccinations.toMutableList()
                            copy.vaccines = profileData.vaccines.toMutableList()
                            copy.doctors = profileData.doctors.toMutableList()
                            originalProfile = copy
                            timeline = profile
                            // Emits the same object that profileData holds, not the copy.
                            emitter.onNext(profileData)
                        } catch (e: Exception) {
                            emitter.onError(e)
                        }
                    }
                }
            }
            // Emits the stored doctors minus those already added; membership is tested with
            // Doctor's equals.
            15 -> {
                (target as DoctorPicker).run {
                    (argument as List<Doctor>).let { alreadyAddedDoctors ->
                        try {
                            (doctorRepository as DoctorRepository).getDoctors().let { doctorsHistory ->
                                doctorsHistory.filter {
                                    !alreadyAddedDoctors.contains(it)
                                }.let {
                                    emitter.onNext(it)
                                }
                            }
                        } catch (e: Exception) {
                            app.logging.Logger2.broadcaster.d(e)
                            emitter.onError(e)
                        }
                    }
                }
            }
            16 -> {
                (target as androidx.appcompat.widget.p_2).run {
                    (argument as List<String>).let { excludedKeys ->
                        try {
                            // The result of the cast repository's vaccinationCategories call for
                            // excludedKeys is emitted as one item.
                            emitter.onNext((q as CategoryRepository).vaccinationCategories(excludedKeys))
                        } catch (e: Exception) {
                            app.logging.Logger2.broadcaster.d(e)
                            emitter.onError(e)
                        }
                    }
                }
            }
            // Deletes a reminder: cancels its alarms, removes its stored rows, reschedules
            // everything else and emits true.
            20 -> {
                (target as Launcher).run {
                    (argument as Reminder).let { reminder ->
                        try {
                            (alarmScheduler as AlarmScheduler).let { scheduler ->
                                try {
                                    // A failure while cancelling alarms is logged and swallowed by
                                    // the inner catch, so the deletions below still run.
                                    scheduler.alarmScheduler.cancelAlarmsFor(
                                        reminder.uuid,
                                        scheduler.reminderService.timeRepo.getByReminderUuid(reminder.uuid)
                                    )
                                } catch (e: Exception) {
                                    app.logging.Logger2.broadcaster.d(e)
                                }
                            }
                            (reminderService as ReminderService).run {
                                // Both deletions are keyed by the reminder's uuid: first through
                                // deleteByUuid, then deleteByTag.
                                database.getTemperatureDao().deleteByUuid(
                                    reminder.uuid
                                )
                            }
                            (reminderService as ReminderService).run {
                                timeRepo.db.getReadingDao().deleteByTag(reminder.uuid)
                            }
                            (alarmScheduler as AlarmScheduler).scheduleAll()
                            // scheduleAll has already run after both deletions, so it works only
                            // from the remaining data.
                            emitter.onNext(true)
                        } catch (e: Exception) {
                            app.logging.Logger2.broadcaster.d(e)
                            emitter.onError(e)
                        }
                    }
                }
            }
            21 -> {
                (target as ReminderModel).run {
                    (argument as ReminderLoad?).let { reminder ->
                        try {
                            // Every notification is rescheduled. The scheduled event is logged
                            // only for a non-null argument, and true is emitted either way.
                            localNotificationService.scheduleAll()
                            if (reminder != null) {
                                analyticsServiceWrapper.logNotificationScheduled(reminder)
                            }
                            emitter.onNext(true)
                        } catch (e: Exception) {
                            emitter.onError(e)
                        }
                    }
                }
            }
            27 -> {
                (target as BleSessionModel).run {
                    (argument as Context).let { context ->
                        try {
                            // Splash setup: applies the locale to the given context and stores a
                            // fresh random uuid under bleSessionUuid on every run.
                            languageService.applyLocale(context)
                            val sessionPreferences = preferencesService
                            val sessionUuid = UUID.randomUUID().toString()
                            PreferenceUtils.putString(sessionPreferences.sharedPreferences, "bleSessionUuid", sessionUuid)
                            // The download runs on a new scope on the IO dispatcher, and Unit is
                            // emitted without waiting. Failures inside the coroutine do not reach
                            // this catch or the emitter.
                            CoroutineScope(coroutineProvider.ioDispatcher()).launch {
                                app.splash.downloadCms(this@run)
                            }
                            emitter.onNext(Unit)
                        } catch (e: Exception) {
                            app.logging.Logger2.broadcaster.d(e)
                            emitter.onError(e)
                        }
                    }
                }
            }
            28 -> {
                (target as BleSessionModel).run {
                    (argument as NotificationPayload?).let { destination ->
                        try {
                            runBlocking {
                                // initAnalytics receives the emitter wrapped as
                                // ObservableAsSingleEmitter; only synchronous exceptions are
                                // caught here.
                                app.splash.initAnalytics(this@run, destination, ObservableAsSingleEmitter(emitter))
                            }
                        } catch (e: Exception) {
                            app.logging.Logger2.broadcaster.d(e)
                            emitter.onError(e)
                        }
                    }
                }
            }
            else -> {
                (target as FluMapModel).run {
                    (argument as LatLng).let { position ->
                        try {
                            // the last region containing the position wins
                            var region: Feature? = null
                            // Each entry pairs a feature with a nullable geometry, and entries
                            // without geometry are skipped. A region that stays null is emitted as
                            // an empty Optional.
                            for (entry in features) {
                                val geometry = entry.second ?: continue
                                if (geometry is MultiPolygon) {
                                    if (TurfJoins.inside(
                                            Point.fromLngLat(
                                                position.longitude, position.latitude
                                            ), geometry
                                        )
                                    ) {
                                        // The loop does not break after a match, so the scan runs
                                        // through every entry.
                                        region = entry.first
                                    }
                                    continue
                                }
                                // Geometries that are not MultiPolygon are taken as Polygon and
                                // wrapped as a one-polygon MultiPolygon, so both shapes go through
                                // the same TurfJoins.inside call. Any other geometry type leaves polygon
                                // null, and the !! throws into the catch.
                                val polygon = geometry as? Polygon
                                // Point.fromLngLat takes longitude first, the GeoJSON order, while
                                // LatLng's fields are read by name.
                                val point = Point.fromLngLat(position.longitude, position.latitude)
                                if (TurfJoins.inside(
                                        point, MultiPolygon.fromLngLats(
                                            mutableListOf(
                                                polygon!!.coordinates()
                                            )
                                        )
                                    )
                                ) {
                                    region = entry.first
                                }
                            }
                            // Optional wraps a region that may be null, because RxJava rejects
                            // null items with a NullPointerException.
                            emitter.onNext(Optional.ofNullable(region))
                        } catch (e: Exception) {
                            app.logging.Logger2.broadcaster.d(e)
                            emitter.onError(e)
                        }
                    }
                }
            }
        }
    }

    /**
     * Each constructor fixes the code for its parameter types. One target type can map to several
     * codes depending on the argument: MeasurementModel with a String is code 5, and with a
     * reading list it is code 3.
     */
    constructor(target: View, argument: VoiceFragment) {
        action = 6
        this.target = target
        this.argument = argument
    }

    constructor(target: androidx.appcompat.widget.p_2, argument: List<String>) {
        action = 16
        this.target = target
        this.argument = argument
    }

    constructor(target: ReminderTypeBottomSheet, argument: ReminderType) {
        action = 24
        this.target = target
        this.argument = argument
    }

    constructor(target: EndRepeatBottomSheet, argument: EndRepeatType?) {
        action = 25
        this.target = target
        this.argument = argument
    }

    constructor(target: WelcomeActivity, argument: NotificationPayload?) {
        action = 10
        this.target = target
        this.argument = argument
    }

    constructor(target: PasswordWallActivity, argument: NotificationPayload?) {
        action = 12
        this.target = target
        this.argument = argument
    }

    constructor(target: ProfileAdapter, argument: AddProfileActivity) {
        action = 13
        this.target = target
        this.argument = argument
    }

    constructor(target: ViewProfileActivity.Profiles1Adapter, argument: ViewProfileActivity) {
        action = 19
        this.target = target
        this.argument = argument
    }

    constructor(target: FeverCheckReminderActivity, argument: Reminder?) {
        action = 22
        this.target = target
        this.argument = argument
    }

    constructor(target: MedicationReminderActivity, argument: Reminder?) {
        action = 23
        this.target = target
        this.argument = argument
    }

    constructor(target: RepeatTypeDialog, argument: ReminderFrequency?) {
        // Code 26 has no case of its own; it reaches accept's else branch, which casts target to
        // RepeatTypeDialog.
        action = 26
        this.target = target
        this.argument = argument
    }

    constructor(target: DoctorPicker, argument: List<Doctor>) {
        action = 15
        this.target = target
        this.argument = argument
    }

    constructor(target: Launcher, argument: Reminder) {
        action = 20
        this.target = target
        this.argument = argument
    }

    /**
     * The same target type gets code 27 with a Context and code 28 with a payload.
     */
    constructor(target: BleSessionModel, argument: Context) {
        action = 27
        this.target = target
        this.argument = argument
    }

    constructor(target: BleSessionModel, argument: NotificationPayload?) {
        action = 28
        this.target = target
        this.argument = argument
    }

    constructor(target: CountrySelectionModel, argument: String) {
        // Code 8 is served both by call() and by the Observable subscribe's code-8 branch.
        action = 8
        this.target = target
        this.argument = argument
    }

    /**
     * The roles are reversed here: target carries the preselected keys and argument carries the
     * view model.
     */
    constructor(target: List<String>, argument: VaccineViewModel) {
        action = 17
        this.target = target
        this.argument = argument
    }

    constructor(target: FluMapModel, argument: LatLng) {
        // Code 29 reaches the Observable subscribe's else branch, the feature lookup.
        action = 29
        this.target = target
        this.argument = argument
    }

    constructor(target: AccountModel, argument: AnalyticsOrigin) {
        action = 9
        this.target = target
        this.argument = argument
    }

    constructor(target: MeasurementModel, argument: String) {
        action = 5
        this.target = target
        this.argument = argument
    }

    constructor(target: MeasurementModel, argument: List<PendingTemperatureReading>) {
        action = 3
        this.target = target
        this.argument = argument
    }

    constructor(target: PairingModel, argument: String) {
        action = 11
        this.target = target
        this.argument = argument
    }

    constructor(target: AddProfileModel, argument: String) {
        action = 14
        this.target = target
        this.argument = argument
    }

    constructor(target: app.devicedetails.DeviceDetailsModel, argument: String) {
        // Code 0 is for the Completable subscribe, which casts target to DeviceDetailsModel
        // without checking action.
        action = 0
        this.target = target
        this.argument = argument
    }

    /**
     * The same target type gets code 7 with an AnalyticsEvent and code 1 with a ValueHolder.
     */
    constructor(target: ThemeHolder, argument: AnalyticsEvent) {
        action = 7
        this.target = target
        this.argument = argument
    }

    constructor(target: ThemeHolder, argument: ValueHolder) {
        action = 1
        this.target = target
        this.argument = argument
    }

    constructor(target: NotificationHandler, argument: NotificationPayload?) {
        action = 2
        this.target = target
        this.argument = argument
    }

    /**
     * Code 18 is handled only by onDateSet.
     */
    constructor(target: VaccineDialog, argument: CustomTextInputLayout) {
        action = 18
        this.target = target
        this.argument = argument
    }

    /**
     * The argument is the reason for the update, which decides whether filtering is forced and
     * whether refresh runs.
     */
    constructor(target: AssignMeasurementsViewModel, argument: ManageAction) {
        action = 4
        this.target = target
        this.argument = argument
    }

    constructor(target: ReminderModel, argument: ReminderLoad?) {
        action = 21
        this.target = target
        this.argument = argument
    }
}
