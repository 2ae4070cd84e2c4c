/*
 * Holds the medication form being added or edited and decides when it may be saved. The setters
 * mutate the one MedicationData and recompute save state; all but setDosage re-emit it on
 * medicationLiveData. loadMedication and save go through MedicationEntryStore and report to
 * MedicationLoadListener kinds. A new entry needs timelineUuid set before saving, an edit needs
 * medicationRequest.
 */
package app.medication2

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.clinical.Medication
import app.util.applySchedulers
import app.util.bind
import repository.MedicationEntryStore

class MedicationViewModel(
  val timelineRepository: MedicationEntryStore,
  appStateHolder: AppStateHolder
): BaseViewModel(appStateHolder) {

  var timelineUuid: String? = null
  /**
   * Taken once at construction; it seeds the form and is also the baseline isMedicationDirty
   * compares against, so an untouched new form is not dirty.
   */
  val initialTimestamp = org.joda.time.DateTime().millis
  /**
   * The same instance is mutated by every setter and emitted each time, so subscribers hold a live
   * reference, not a snapshot.
   */
  @JvmField
  var medication = MedicationData(
    timestamp = initialTimestamp,
    key = "",
    name = "",
    dose = "",
    unit = null
  )

  @JvmField
  val medicationLiveData = io.reactivex.rxjava3.subjects.BehaviorSubject.create<MedicationData>()
  @JvmField
  val saveEnabledLiveData = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Boolean>()
  val dosageValidLiveData = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Boolean>()

  // original medication
  @JvmField
  var originalMedication: MedicationData? = null
  @JvmField
  var medicationRequest: Medication? = null

  /** Whether the entry differs from the loaded one, or from the empty form of a new entry. */
  val isMedicationDirty: Boolean
    get() = medication != (originalMedication ?: MedicationData(initialTimestamp, "", "", "", null))

  //region checks
  fun isDosageValid(): Boolean {
    // Examples: "" or "  " passes as blank, "2.5" passes, while "0", "-1" and "abc" fail.
    val isDosageEmpty = medication.dose.isBlank()
    val isDosageNotZero = medication.dose.toFloatOrNull()?.let { it > 0 } ?: false
    return isDosageEmpty || isDosageNotZero
  }

  /**
   * With no originalMedication the middle check compares against null and is always true, so a new
   * entry needs only a name and a valid dose.
   */
  fun canSave(): Boolean {
    return medication.name.isNotEmpty() &&
        medication != originalMedication &&
        isDosageValid()
  }
  //endregion

  //region actions
  /** Loads a stored entry into the form; MedicationLoadListener kind 0 takes it, kind 1 a failure. */
  fun loadMedication(uuid: String) {
    timelineRepository.getMedication(uuid)
      .applySchedulers()
      .subscribe(MedicationLoadListener(this, 0), MedicationLoadListener(this, 1))
      .bind(this)
  }

  /** Saves the form as a new entry or into the loaded one, as the save action does. */
  fun save(isNew: Boolean) {
    // Rejecting only pushes false to saveEnabledLiveData; nothing is stored.
    if (!canSave()) {
      saveEnabledLiveData.onNext(false)
    } else if (isNew) {
      // Throws if timelineUuid is still null.
      timelineRepository.addMedication(timelineUuid!!, medication)
        .subscribe(MedicationLoadListener(this, 2), MedicationLoadListener(this, 3))
        .bind(this)
    } else {
      // Without a loaded request the update is skipped silently.
      val request = medicationRequest ?: return
      val updated = request.copy(
        userCreatedTimestamp = medication.timestamp,
        medicineKey = medication.key,
        value = medication.name,
        dose = medication.dose,
        unitKey = medication.unit?.key,
        unitValue = medication.unit?.value
      )
      timelineRepository.updateMedication(updated)
        .subscribe(MedicationLoadListener(this, 4), MedicationLoadListener(this, 5))
        .bind(this)
    }
  }

  fun setDosage(dosage: String) {
    medication.dose = dosage
    // Like setUnit and setTimestamp, save state is re-emitted only when a loaded original exists;
    // setNameAndKey emits it in both modes.
    if (originalMedication != null) {
      saveEnabledLiveData.onNext(
        canSave()
      )
    }
    dosageValidLiveData.onNext(isDosageValid())
  }

  fun setNameAndKey(
    medicationName: String,
    medicationKey: String
  ) {
    medication.name = medicationName
    medication.key = medicationKey
    medicationLiveData.onNext(
      medication
    )
    saveEnabledLiveData.onNext(
      canSave()
    )
  }

  fun setUnit(unit: MedicationUnitData?) {
    medication.unit = unit
    medicationLiveData.onNext(
      medication
    )
    if (originalMedication != null) {
      saveEnabledLiveData.onNext(
        canSave()
      )
    }
  }

  /**
   * Converts through milliseconds into the Joda overload below.
   */
  fun setTimestamp(timestamp: app.time.Timestamp) = setTimestamp(org.joda.time.DateTime(timestamp.millis))

  fun setTimestamp(timestamp: org.joda.time.DateTime) {
    medication.timestamp = timestamp.millis
    medicationLiveData.onNext(
      medication
    )
    if (originalMedication != null) {
      saveEnabledLiveData.onNext(
        canSave()
      )
    }
  }
  //endregion
}
