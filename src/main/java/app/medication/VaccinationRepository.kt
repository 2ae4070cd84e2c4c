package app.medication

import app.chart.model.CmsDictionary
import app.clinical.Vaccine
import app.data.PreferenceStore
import com.peldero.bfc.model.DictionaryType
import data.pairing.PairedDeviceStore

class VaccinationRepository(
    private val localeSource: PreferenceStore,
    private val database: PairedDeviceStore,
) {

    // Vaccination categories in the current locale, each with its vaccinations minus
    // [excludedKey]. An empty [excludedKey] yields the full, unfiltered list.
    fun vaccinationCategories(excludedKey: List<String>): List<CategoryWithMembers> {
        val locale = localeSource.getToken()
        val categories = database.database.getVaccinationCategoryDao().findByCategory(locale).executeAsList()
        return categories.map { cat ->
            val category = CmsDictionary(
                DictionaryType.VaccinationCategory, cat.UUID!!, null,
                mapOf(locale to (cat.name ?: "")),
            )
            // One member query runs per category, and a null uuid throws rather than being
            // skipped.
            val vaccinations = database.database.getCmsCategoryDao()
                .findByValues(cat.UUID, locale).executeAsList()
                .filterNot { it.UUID in excludedKey }
                .map { v ->
                    CmsDictionary(
                        DictionaryType.Vaccination, v.UUID!!, cat.UUID,
                        mapOf(locale to (v.name ?: "")),
                    )
                }
            CategoryWithMembers(category, vaccinations)
        }
    }

    // Each vaccine key is resolved against the full category/member list, with a positional
    // fallback to [values] when the key has no name in the current locale.
    fun translateKeys(keys: List<String>, values: List<String>): List<TranslatedValue> {
        val locale = localeSource.getToken()
        // The lookup is built from the unfiltered list, so category keys resolve too. The first
        // match wins, and each category comes before its members.
        val grouped = vaccinationCategories(emptyList())
            .map { holder -> listOf(holder.category, *holder.members.toTypedArray()) }
        val dictionary = ArrayList<CmsDictionary>()
        grouped.forEach { dictionary.addAll(it) }

        val result = keys.mapIndexed { i, key ->
            var translation = dictionary.firstOrNull { it.key == key }?.translations?.get(locale)
            // Only a key with no entry falls back. An entry whose name was null already reads as
            // "" and is kept.
            if (translation == null) {
                // Values pair with keys by index: keys [a, b] with values ["Flu"] give b the
                // fallback "".
                translation = values.getOrNull(i) ?: ""
            }
            TranslatedValue(key, translation)
        }
        return result.toList()
    }

    // Splits the ";"-joined keys/values of the vaccine and resolves them via translateKeys.
    fun translateVaccine(vaccine: Vaccine): List<TranslatedValue> {
        // A null string gives no keys or values. The two lists may differ in length, and values
        // past the last key are ignored.
        val keys = vaccine.vaccineKeys?.split(";") ?: emptyList()
        val values = vaccine.vaccineValues?.split(";") ?: emptyList()
        return translateKeys(keys, values)
    }

    /** The vaccine's doses, each its key with the display text (translateVaccine). */
    fun dosesFor(vaccine: Vaccine): List<TranslatedValue> = translateVaccine(vaccine)

    /**
     * The vaccinations stored on the timeline as the profile form's entries: each vaccine's doses
     * (key, display text), its date, its note and its uuid.
     */
    fun findFor(timeline: app.clinical.Timeline): List<vaccine.VaccineData> =
        database.database.getAppDao().getByTimelineUuidAndVersion(timeline.uuid, 0L).executeAsList().map { v ->
            vaccine.VaccineData(
                dosesFor(v).map { Pair(it.name, it.value) }.toMutableList(),
                org.joda.time.DateTime(v.date),
                v.doctor ?: "",
                uuid = v.uuid
            )
        }
}
