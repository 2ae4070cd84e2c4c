/*
 * Serves two forms with one class. Built from DoctorEditorServices, it keeps a DoctorData draft,
 * compares it with savedData and publishes a dirty flag. Built from a p_2 host and AppPreferences,
 * it edits a ManualTemperatureData, keeps each thermometer type's last site in preferences and
 * publishes hasChanges. host, draft and selectedMeasurement are typed Any and change meaning with
 * the constructor. Each casting method works only after the constructor whose types it casts to,
 * and throws ClassCastException otherwise.
 */
package app.doctor

import androidx.appcompat.widget.p_2
import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.fever2.TemperatureUnit
import app.garrevel.ManualTemperatureData
import app.prefs.AppPreferences
import app.util.AppUtils
import com.peldero.bfc.model.TemperatureSite
import com.peldero.bfc.model.ThermometerType

class DoctorFormViewModel : BaseViewModel {
    @JvmField
    val host: Any
    /**
     * The watchers mutate this DoctorData in place as the user types.
     */
    @JvmField
    var draft: Any
    @JvmField
    val hasChanges = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Boolean>()
    /** Java readers take hasChanges both as the field and through this getter. */
    fun getHasChanges() = hasChanges
    /**
     * Null marks a doctor never stored, which sends SaveDoctorClickAction down the create path.
     */
    @JvmField
    var savedData: Any? = null
    val stickSite = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
    val twoInOneSite = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
    /**
     * Holds null, a loaded ManualTemperatureData through initialState, or, under the second
     * constructor, a BehaviorSubject for startObserving.
     */
    var selectedMeasurement: Any? = null
    @JvmField
    val doctorFlow = io.reactivex.rxjava3.subjects.BehaviorSubject.create<DoctorData>()
    @JvmField val completionEvent = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Unit>()
    /** The delete's outcome: the screen reads it as twoInOneSite (CreateDoctorResultCallback case 1), as stickSite carries the dirty flag. */
    @JvmField val successState = twoInOneSite

    /** The doctor form's draft and the doctor as last saved (null for a new doctor). */
    val doctorData: DoctorData get() = draft as DoctorData
    val initialData: DoctorData? get() = savedData as DoctorData?


    constructor(
        host: p_2,
        preferencesService: AppPreferences,
        appState: AppStateHolder
    ) : super(appState) {

        this.host = host
        this.draft = preferencesService
    }

    constructor(
        service: DoctorEditorServices,
        appState: AppStateHolder
    ) : super(appState) {
        this.host = service
        this.draft = DoctorData()
        this.selectedMeasurement = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
    }

    /**
     * Both branches need a non-empty trimmed name, so the left one is just the new-doctor case of
     * the right. Example: clearing the name of an edited doctor emits false, even though the draft
     * differs from savedData.
     */
    fun updateDirtyState() {
        val current = draft as DoctorData
        // The stick site subject also carries the doctor form's dirty flag
        stickSite.onNext(
            savedData == null && current.name.isNotEmpty() || current != savedData && current.name.isNotEmpty()
        )
    }

    /**
     * Needs a positive temperature and a type, then reports a change when no reading was loaded or
     * the current one is != to it. Example: a temperature of 0 gives false whatever else changed.
     */
    fun hasUnsavedChanges(): Boolean {
        val host1 = host as p_2
        val measurement = host1.r as ManualTemperatureData
        val temperature = measurement.temperature
        return temperature != null &&
                temperature.toDouble() > 0.0 &&
                measurement.type != null &&
                (selectedMeasurement == null || selectedMeasurement != (host as p_2).r)
    }

    /**
     * Works per thermometer type: the loaded reading's site if it is in that type's list, else the
     * stored name, else the default. Example: a loaded Ear reading gives Ear for twoInOne, while
     * stick falls back to preferences or Oral.
     */
    fun loadMeasurementSites() {
        val selected = selectedMeasurement as ManualTemperatureData?
        val stickOptions = listOf(TemperatureSite.Oral, TemperatureSite.Underarm, TemperatureSite.Rectal)
        val stickCurrent = stickOptions.find { it == selected?.site }
            ?: (draft as AppPreferences).prefs.getString("stickMeasurementSite", null)?.let {
                TemperatureSite.valueOf(it)
            } ?: TemperatureSite.Oral
        stickSite.onNext(stickCurrent)

        val twoInOneOptions = listOf(TemperatureSite.Ear, TemperatureSite.Forehead)
        val twoInOneCurrent = twoInOneOptions.find { it == selected?.site }
            ?: (draft as AppPreferences).prefs.getString("twoInOneMeasurementSite", null)?.let {
                TemperatureSite.valueOf(it)
            } ?: TemperatureSite.Ear
        twoInOneSite.onNext(twoInOneCurrent)
    }

    fun setMeasurementSite(site: TemperatureSite?) {
        ((host as p_2).r as ManualTemperatureData).site = site
        hasChanges.onNext(hasUnsavedChanges())
    }

    fun setMeasurementMode(value: TemperatureUnit) {
        ((host as p_2).r as ManualTemperatureData).temperatureUnit = value
        hasChanges.onNext(hasUnsavedChanges())
    }

    /** The manual temperature form: its reading (held by the p_2 host), the reading as loaded, the timeline it goes to. */
    val reading: ManualTemperatureData get() = (host as p_2).r as ManualTemperatureData
    var initialState: ManualTemperatureData?
        get() = selectedMeasurement as ManualTemperatureData?
        set(value) { selectedMeasurement = value }
    @JvmField val stateSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<ManualTemperatureData>()
    var timelineUuid: String? = null
    fun checkForChanges() = hasChanges.onNext(hasUnsavedChanges())

    /**
     * Writes under the keys loadMeasurementSites reads back. A null site, or any type other than
     * Stick and TwoInOne, writes nothing.
     */
    fun persistMeasurementSites() {
        val measurement = (host as p_2).r as ManualTemperatureData
        if (measurement.type == ThermometerType.Stick) {
            measurement.site?.let {
                AppUtils.putPreferenceValue(
                    (draft as AppPreferences).prefs,
                    "stickMeasurementSite",
                    it.name
                )
            }
        } else if (measurement.type == ThermometerType.TwoInOne) {
            measurement.site?.let {
                AppUtils.putPreferenceValue(
                    (draft as AppPreferences).prefs,
                    "twoInOneMeasurementSite",
                    it.name
                )
            }
        }
    }

    /**
     * The doctor form's load event: selectedMeasurement carries it there, and the screen loads the
     * doctor again on each one (on every resume).
     */
    fun startObserving() {
        // as? yields null while selectedMeasurement holds null or a reading, so under the first
        // constructor this emits nothing.
        @Suppress("UNCHECKED_CAST")
        (selectedMeasurement as? io.reactivex.rxjava3.subjects.BehaviorSubject<Any>)?.onNext(Unit)
    }
}
