package text

import app.chart.model.CmsDictionary
import app.data.AnalyticsEventLogger
import app.medication.MedicationRepository

/**
 * The medication picker's source: the medication catalog (held as e1.m_2's q, which ActionDispatcher
 * kind 26 loads the categories from), the text each catalog entry shows, and the analytics that a
 * search in the picker is logged to (DispatchRunnable branch 18).
 */
class MedicationPickerSource(
    @JvmField val repository: MedicationRepository,
    @JvmField val analytics: AnalyticsEventLogger
) : e1.m_2(repository) {

    /** The entry's name: MedicationRepository builds each entry with the current locale's only. */
    fun getText(entry: CmsDictionary): String = entry.translations.values.firstOrNull().orEmpty()
}
