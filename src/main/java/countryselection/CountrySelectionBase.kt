/*
 * Holds the region selection service so the collectors and view models can reach it through one
 * shared model type.
 */
package countryselection

import app.data.RegionSelectionService

open class CountrySelectionBase(regionSelectionService: RegionSelectionService) {

    val regionService: RegionSelectionService = regionSelectionService
}
