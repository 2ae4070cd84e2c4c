package app.data

import app.device3.AppLogger
import app.device3.AwsSettings
import app.provider.SessionManager
import app.timeline.RegionSelectionApiClient
import com.peldero.bfc.api.model.RegionsResponse

/**
 * Manages region selection.
 * When user selects region: save it, clear cached config and credentials,
 * reset the sync time and trigger a fresh download.
 */
class RegionSelectionService(
    private val appState: AWSConfigService,
    private val regionPrefs: AwsSettings,
    private val regionClient: SessionManager,
    private val regionCache: DownloadCmsService,
    private val syncScheduler: PreferenceStore,
    private val regionApi: RegionSelectionApiClient,
    private val logger: AppLogger
) {
    @get:JvmName("getSelectedRegionOrNull")
    var selectedRegion: String? = null
    private val availableRegions: MutableList<String> = mutableListOf()

    /**
     * Fetch available regions from API.
     * Cached after first call.
     */
    suspend fun getAvailableRegions(): List<String> {
        // The cached list itself is returned, not a copy. An empty API response leaves it empty,
        // so the next call asks the API again.
        if (availableRegions.isNotEmpty()) return availableRegions;
        val cloudRegionsResponse: RegionsResponse
        try {
            cloudRegionsResponse = this.regionApi.getRegions()
        } catch (error: Exception) {
            logger.logDebug("getAvailableRegions, exception: ${error}");
            // The error is logged and rethrown, so nothing is cached and a later call retries.
            throw error // todo? should add handling instead?
        }
        logger.logInfo("getAvailableRegions, cloud response: ${cloudRegionsResponse}")
        availableRegions.addAll(cloudRegionsResponse.regions)
        return availableRegions;
    }

    fun getSelectedRegion(): String {
        // Falls back to "us" when no region is stored. isRegionSelected() asks appState instead,
        // so this default does not mean a region was chosen.
        return regionPrefs.getRegion() ?: "us"
    }

    fun isRegionSelected(): Boolean {
        return appState.isRegionSelected()
    }

    /**
     * Update region selection and clear all caches/credentials.
     * Triggers a fresh download for the new region.
     */
    suspend fun updateSelectedRegion(region: String) {
        // The steps below run in this order so the download at the end starts with no config,
        // credentials or sync time left from the previous region.
        logger.logInfo("[RSS] updateSelectedRegion ${region}")

        // 1. Save new region preference
        regionPrefs.setRegion(region)

        // 2. Invalidate config cache for old region
        appState.cachedConfig = null; // invalidate cache
        appState.configStorage.setAwsConfig(null); // clear stored config

        // 3. Clear AWS credentials for old region
        regionClient.clearAllCredentials()

        // 4. Reset sync timer
        syncScheduler.setLastSyncTime(0)

        // 5. Trigger fresh download
        regionCache.downloadIfNeeded();
    }
}
