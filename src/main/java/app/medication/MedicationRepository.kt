package app.medication

import app.chart.model.CmsDictionary
import app.fensalor.CmsDatabaseAccess
import app.data.PreferenceStore
import com.peldero.bfc.model.DictionaryType

class MedicationRepository(
    private val localeSource: PreferenceStore,
    private val database: CmsDatabaseAccess,
) {

    // Medication categories in the current locale, each with its medications minus [excludedKey].
    fun medicationCategories(excludedKey: List<String> = emptyList()): List<CategoryWithMembers> {
        val locale = localeSource.getToken()
        // Every query here blocks the calling thread until the database answers.
        val categories = database.database.getSurveyDao().findByUuid(locale).executeAsList()
        return categories.map { cat ->
            val display = mapOf(locale to (cat.name ?: ""))
            // A category or medication with a null uuid throws here instead of being skipped.
            val category = CmsDictionary(DictionaryType.MedicationCategory, cat.uuid!!, null, display)
            // One member query runs per category, so cost grows with the number of categories.
            val medications = database.database.getPendingReadingDao()
                .findByCategoryUuidAndLocal(cat.uuid, locale).executeAsList()
                .filterNot { it.uuid in excludedKey }
                .map { med ->
                    CmsDictionary(DictionaryType.Medication, med.uuid!!, cat.uuid,
                        mapOf(locale to (med.name ?: "")))
                }
            CategoryWithMembers(category, medications)
        }
    }

    // Case-sensitive "contains" match of the lowercased search text over every medication name
    // in the current locale.
    fun searchMedications(searchText: String): List<CmsDictionary> {
        val locale = localeSource.getToken()
        val medications = database.database.getPendingReadingDao().findByUuid(locale).executeAsList()
        return medications.mapNotNull { med ->
            val name = med.name ?: return@mapNotNull null
            // Both sides are lowercased, so the match ignores case; an empty search text matches
            // every named medication.
            if (name.lowercase().contains(searchText.lowercase())) {
                CmsDictionary(DictionaryType.Medication, med.uuid!!, med.categoryUuid,
                    mapOf(locale to name))
            } else null
        }
    }

    // All medication units in the current locale, skipping any with an empty uuid or empty local.
    fun medicationUnits(): List<CmsDictionary> {
        val locale = localeSource.getToken()
        // The filter drops null as well as empty values. Translations are keyed by the unit's own
        // local rather than the requested locale, and each unit gets "" where members of a
        // category get the category uuid.
        return database.database.getLogDao().getByUuid(locale).executeAsList()
            .filter { !it.uuid.isNullOrEmpty() && !it.local.isNullOrEmpty() }
            .map { unit ->
                CmsDictionary(DictionaryType.MedicationUnit, unit.uuid!!, "",
                    mapOf(unit.local!! to (unit.name ?: "")))
            }
    }

    // Name of the medication with [key] in the current locale, or "" when missing.
    fun medicationName(key: String): String {
        val locale = localeSource.getToken()
        return database.database.getPendingReadingDao().findByUuidAndLocal(locale, key).executeAsOneOrNull()?.name ?: ""
    }

    // Name of the unit with [key] in the current locale, or "" when missing.
    fun unitName(key: String): String {
        val locale = localeSource.getToken()
        return database.database.getLogDao().getByUuidAndLocal(locale, key).executeAsOneOrNull()?.name ?: ""
    }
}
