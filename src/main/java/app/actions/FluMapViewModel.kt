package app.actions

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.bundles.ClosestCountyLoader
import app.network.NetworkMonitor
import app.util.DisposableBinder
import com.mapbox.geojson.Feature
import java.util.Optional

class FluMapViewModel(
    val networkService: NetworkMonitor,
    val fluMapState: FluMapModel,
    appStateHolder: AppStateHolder
) : BaseViewModel(appStateHolder), NetworkMonitor.ConnectivityListener {

    override fun onConnectivityChanged(isConnected: Boolean) {
        networkConnectionSubject.onNext(isConnected)
    }

    fun loadFluMapData() {
        // Each load sets loadingState before subscribing and hands the subscription to
        // DisposableBinder with this view model.
        loadingState.onNext(true)
        DisposableBinder.bind(
            io.reactivex.rxjava3.plugins.RxJavaPlugins.onAssembly(
                io.reactivex.rxjava3.internal.operators.single.SingleCreate(FluMapSubscriber(fluMapState, 2))
            )
                .subscribe(
                    ActionConsumer(this, 6),
                    ActionConsumer(this, 7)
                ),
            this
        )
    }

    /**
     * ClosestCountyLoader takes these in reverse order: geometry, feature, coord.
     */
    fun loadClosestCounty(coord: String?, feature: String?, geometry: Feature?) {
        loadingState.onNext(true)
        DisposableBinder.bind(
            io.reactivex.rxjava3.plugins.RxJavaPlugins.onAssembly(io.reactivex.rxjava3.internal.operators.single.SingleCreate(ClosestCountyLoader(fluMapState, geometry, feature, coord)))
                .subscribe(
                    ActionConsumer(this, 0),
                    ActionConsumer(this, 1)
                ),
            this
        )
    }

    /**
     * Like loadFluMapData, but passes 1 rather than 2 to FluMapSubscriber and uses handlers 4 and
     * 5.
     */
    fun refreshFluMapData() {
        loadingState.onNext(true)
        DisposableBinder.bind(
            io.reactivex.rxjava3.plugins.RxJavaPlugins.onAssembly(
                io.reactivex.rxjava3.internal.operators.single.SingleCreate(FluMapSubscriber(fluMapState, 1))
            )
                .subscribe(
                    ActionConsumer(this, 4),
                    ActionConsumer(this, 5)
                ),
            this
        )
    }

    fun unregisterNetworkListener() {
        // Removes only when registered, so a repeat call does nothing.
        if (networkService.listeners.contains(this)) {
            networkService.listeners.remove(this)
        }
    }

    /**
     * Reading any of these before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var closestCountySubject: io.reactivex.rxjava3.subjects.PublishSubject<Optional<Feature>>
    lateinit var networkConnectionSubject: io.reactivex.rxjava3.subjects.PublishSubject<Boolean>
    lateinit var fluMapDataSubject: io.reactivex.rxjava3.subjects.PublishSubject<Unit>
    lateinit var highlightManagerSubject:
        io.reactivex.rxjava3.subjects.PublishSubject<Pair<Optional<com.peldero.bfc.model.Feature>, Optional<PolygonGeometry>>>
    lateinit var userZipSubject: io.reactivex.rxjava3.subjects.PublishSubject<Unit>
}
