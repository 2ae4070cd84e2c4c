package vaccine

import app.chart.model.CmsDictionary

/**
 * The name a vaccination list row shows for a catalog entry: VaccinationRepository builds each
 * category and vaccination with the current locale's name only, so that one is taken.
 */
class VaccineNameProvider {
    fun nameFor(entry: CmsDictionary): String = entry.translations.values.firstOrNull().orEmpty()
}
