/*
 * Builds the flu map model by combining per-county case counts from the API, a zip-to-county table
 * and geographic shapes, and caches the result in FluMapStore with a timestamp. loadFluMapData
 * fetches counts only when the stored timestamp is over an hour old; otherwise it reads the stored
 * model. It then fills in missing geo data and attaches counts and zip names to each feature by
 * fips code. fipsByCode and countyByZip persist across calls, so counts merge into existing
 * entries and the zip table is fetched only while empty.
 */
package app.data

import app.device3.FluMapStore
import app.device3.MapDataSource
import app.timeline.FluMapApiClient
import ble.service.DispatcherProvider
import com.peldero.bfc.api.model.FipsData
import com.peldero.bfc.model.FluMapData
import com.peldero.bfc.model.Geo
import com.peldero.bfc.model.ZipCounty
import kotlinx.coroutines.coroutineScope
import kotlinx.datetime.Clock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class FluMapService(private val api: FluMapApiClient
                    ,private val dataStore: FluMapStore
                    ,private val mapCache: UserService
                    ,private val settings: TimelineRepository
                    ,private val remoteClient: MapDataSource,
                    val locationProvider: DispatcherProvider){



    var mapData: FluMapData? = null

    /**
     * Reset at the start of each load; true means something new was fetched and the model must be
     * saved.
     */
    var dataLoaded = false

    /** The user session and the local stores, under the field names the flu map's subscriber reads. */
    @JvmField
    val session: UserService = mapCache
    @JvmField
    val localStores: TimelineRepository = settings

    val fipsByCode =
        HashMap<String?, FipsData>() //TODO:make this a concurrent hash map or use a mutex to protect against writing it when it's being used

    /**
     * Maps each entry's county field to a map of zip to name; features look this up by fips code.
     */
    val countyByZip = HashMap<String?, HashMap<String?, String?>>()
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun loadFluMapData(): FluMapData? = coroutineScope {
        dataLoaded = false
        // Example: a stored timestamp of 0 makes the difference exceed 3,600,000 ms, so the API is
        // called.
        val lastUpdate = dataStore.getTimestamp()
        // refresh from the api at most once an hour
        if (Clock.System.now().toEpochMilliseconds() - lastUpdate > 3600000L) {
            val response = api.getFluMapData()
            mapData = FluMapData(response, null, null, null)
            // map is used only for its side effect; an existing FipsData for the same fips is
            // updated in place rather than replaced.
            mapData?.fluMapDataResponse?.fluMapData?.map { data ->
                val fipsData = fipsByCode[data.fips] ?: FipsData()
                fipsData.pediatric = data.pediatric
                fipsData.adult = data.adult
                fipsData.total = data.total
                fipsByCode[data.fips] = fipsData
            }

            // Filled once per instance; a later refresh reuses the table already held.
            if (countyByZip.isNullOrEmpty()) {
                val zipJson = remoteClient.getZipCounty()
                val zipCounty = json.decodeFromString<ZipCounty>(zipJson) as? ZipCounty
                zipCounty?.entries?.map { county ->
                    val counties = countyByZip[county.county] ?: HashMap()
                    counties[county.zip] = county.name
                    countyByZip[county.county] = counties
                }
            }
            dataLoaded = true
        }

        // Reached when the hour has not passed, so the stored model is used.
        if (mapData == null) {
            mapData = dataStore.loadData()
        }

        // Shapes are fetched only when a response is present and no geo JSON is held yet; an empty
        // download leaves the model without shapes and does not count as loaded.
        if (mapData?.fluMapDataResponse != null && mapData!!.geoDataJson.isEmpty()) {
            val geoJson = remoteClient.getGeoJson()
            if (geoJson.isNotEmpty()) {
                // A decode that yields null falls back to an empty Geo.
                val geo = json.decodeFromString<Geo>(geoJson) as? Geo
                mapData?.geoDataJson = geoJson
                mapData?.geo = geo ?: Geo()
                // Each feature gets the counts and zip names for its fips code; features without
                // properties are skipped, and a missing zip entry becomes an empty map.
                mapData?.geo?.features?.forEach { feature ->
                    feature.properties?.let { it.fipsData = fipsByCode[it.fipsCode()] }
                    val properties = feature.properties ?: return@forEach
                    properties.zipData = countyByZip[properties.fipsCode()] ?: HashMap()
                }
                dataLoaded = true
            }
        }

        if (dataLoaded) {
            val data = mapData
            data?.let { dataStore.saveData(it) }
            // A null model stores timestamp 0, so the next call fetches again.
            dataStore.setTimestamp(if (data == null) 0L else Clock.System.now().toEpochMilliseconds())
        }
        mapData
    }
}
