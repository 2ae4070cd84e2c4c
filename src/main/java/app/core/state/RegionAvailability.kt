/*
 * Answers by asking RegionSelectionService whether a region is selected; neither the analytics
 * logger nor variant changes the result.
 */
package app.core.state

import app.data.AnalyticsEventLogger
import app.data.RegionSelectionService

class RegionAvailability constructor(
    val analyticsService: AnalyticsEventLogger,
    val regionSelectionService: RegionSelectionService,
    val variant: Int
) {
    fun isAvailable(): Boolean {
        return when (variant) {
            0 -> regionSelectionService.isRegionSelected()
            else -> regionSelectionService.isRegionSelected()
        }
    }
}
