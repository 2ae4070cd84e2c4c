/*
 * Seven constants naming symptom, medication and vaccination entries, their categories, and
 * medication units.
 */
package com.peldero.bfc.model

enum class DictionaryType {
    SymptomCategory,
    Symptom,
    MedicationCategory,
    Medication,
    MedicationUnit,
    Vaccination,
    VaccinationCategory,
}
