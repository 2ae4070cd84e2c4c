package app.medication2

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.clinical.Medication
import repository.AvatarCacheStore

class MedicationViewModel(
  val timelineRepository: AvatarCacheStore,
  appStateHolder: AppStateHolder
): BaseViewModel(appStateHolder) {

  var timelineUuid: String? = null
  val initialTimestamp = org.joda.time.DateTime().millis
  var medication = MedicationData(
    timestamp = initialTimestamp,
    key = "",
    name = "",
    dose = "",
    unit = null
  )

  val medicationLiveData = io.reactivex.rxjava3.subjects.BehaviorSubject.create<MedicationData>()
  val saveEnabledLiveData = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Boolean>()
  val dosageValidLiveData = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Boolean>()

  // original medication
  var originalMedication: MedicationData? = null
  var medicationRequest: Medication? = null

  //region checks
  fun isDosageValid(): Boolean {
    val isDosageEmpty = medication.dose.isBlank()
    // A blank dose is allowed; otherwise it must parse as a number above zero, so "2.5" passes and
    // "0", "-1" and "abc" fail.
    val isDosageNotZero = medication.dose.toFloatOrNull()?.let { it > 0 } ?: false
    return isDosageEmpty || isDosageNotZero
  }

  fun canSave(): Boolean {
    // Needs a name, a change from the original under data class equality over all fields, and a
    // valid dose.
    return medication.name.isNotEmpty() &&
        medication != originalMedication &&
        isDosageValid()
  }
  //endregion

  //region actions
  fun setDosage(dosage: String) {
    medication.dose = dosage
    // Only an edit of an existing entry recomputes save state here; setNameAndKey always
    // recomputes it.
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
