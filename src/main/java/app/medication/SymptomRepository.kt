package app.medication

import app.chart.model.CmsDictionary
import app.clinical.Symptom
import app.fensalor.SymptomCmsDatabaseAccess
import app.data.PreferenceStore
import com.peldero.bfc.model.DictionaryType

class SymptomRepository(
    @JvmField val localeSource: PreferenceStore,
    @JvmField val database: SymptomCmsDatabaseAccess,
) {

    // Symptom categories in the current locale, each with all of its symptoms.
    fun allSymptomCategories(): List<CategoryWithMembers> = symptomCategories(emptyList())

    // Symptom categories in the current locale, each with its symptoms minus [excludedKey].
    fun symptomCategories(excludedKey: List<String>): List<CategoryWithMembers> {
        val locale = localeSource.getToken()
        val categories = database.database.getMetaDao().findByUuid(locale).executeAsList()
        return categories.map { cat ->
            val category = CmsDictionary(DictionaryType.SymptomCategory, cat.uuid!!, null,
                mapOf(locale to (cat.name ?: "")))
            // One member query runs per category, and a null uuid throws rather than being
            // skipped.
            val symptoms = database.database.getUserSettingsDao()
                .findByCategoryUuidAndLocal(cat.uuid, locale).executeAsList()
                .filterNot { it.uuid in excludedKey }
                .map { s ->
                    CmsDictionary(DictionaryType.Symptom, s.uuid!!, cat.uuid,
                        mapOf(locale to (s.name ?: "")))
                }
            CategoryWithMembers(category, symptoms)
        }
    }

    // The symptom keys split on ";", each resolved to its name in the current locale.
    fun translatedSymptoms(symptom: Symptom): List<TranslatedValue> {
        // A null key string gives no entries, but "" or a trailing ";" yields an empty key, e.g.
        // "a;b;" gives a, b and "".
        val keys = symptom.symptomKeys?.split(";") ?: emptyList()
        val locale = localeSource.getToken()
        return keys.map { key ->
            val name = database.getSymptomCms(locale, key)?.name
            TranslatedValue(key, name ?: "")
        }.toList()
    }
}
