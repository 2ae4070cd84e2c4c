/*
 * Suspending loader that fills the flu map model's feature list from fetched GeoJSON and reports
 * the outcome through a Single emitter.
 */
package app.actions

import app.errors.ErrorCode
import app.errors.ErrorException
import com.mapbox.geojson.FeatureCollection
import kotlinx.coroutines.withContext

/**
 * Fetches flu map GeoJSON data and populates sharedData.features.
 */
suspend fun loadFluMapData(
    sharedData: FluMapModel,
    callback: io.reactivex.rxjava3.core.SingleEmitter<Unit>
): Any {
    // Cleared first, so a null or failed fetch leaves the list empty.
    sharedData.features.clear()
    val dispatcher = sharedData.fluMapService.locationProvider.ioDispatcher()

    val result = withContext(dispatcher) { sharedData.fluMapService.loadFluMapData() }

    return if (result != null) {
        val fluFeatures = FeatureCollection.fromJson(result.geoDataJson)
        fluFeatures?.features()?.forEach {
            sharedData.features += Pair(it, it.geometry())
        }
        callback.onSuccess(Unit)
    } else {
        // A null fetch result is reported as a Mapbox error.
        callback.onError(ErrorException(ErrorCode.MapboxError))
    }
}
