package app.actions

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.bundles.ClosestCountyLoader
import app.network.NetworkMonitor
import app.dispatch2.ActionDispatcher
import app.util.DisposableBinder
import com.mapbox.mapboxsdk.geometry.LatLng
import com.peldero.bfc.ui.tabbar.flumaptab.FluMapAgeGroup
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
     * The map's selection changed (a county feature found, or none): the closest county is loaded
     * for it, as loadClosestCounty does.
     */
    fun updateSelection(coord: String?, feature: String?, geometry: Feature?) = loadClosestCounty(coord, feature, geometry)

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

    /** Failures of a map update: the fragment logs them, shows the alert and the unavailable state. */
    val updateSubject: io.reactivex.rxjava3.subjects.PublishSubject<Throwable> =
        io.reactivex.rxjava3.subjects.PublishSubject.create()

    /** Whether the user's position is inside the US: true restarts the load timer, false defers. */
    val insideUsSubject: io.reactivex.rxjava3.subjects.PublishSubject<Boolean> =
        io.reactivex.rxjava3.subjects.PublishSubject.create()

    /** The age group the map is coloured for; the state keeps it. */
    var ageGroup: FluMapAgeGroup
        get() = fluMapState.activeFilter
        set(value) {
            fluMapState.activeFilter = value
        }

    /** Hears connectivity again while the screen is resumed; onStop unregisters. */
    fun onResume() {
        if (!networkService.listeners.contains(this)) {
            networkService.listeners.add(this)
        }
    }

    /** Finds the county holding the position; the result goes to closestCountySubject (handlers 2 and 3). */
    fun loadCountyForLocation(latLng: LatLng) {
        loadingState.onNext(true)
        DisposableBinder.bind(
            io.reactivex.rxjava3.plugins.RxJavaPlugins.onAssembly(
                io.reactivex.rxjava3.internal.operators.observable.ObservableCreate<Any>(ActionDispatcher(fluMapState, latLng))
            )
                .subscribe(
                    ActionConsumer(this, 2),
                    ActionConsumer(this, 3)
                ),
            this
        )
    }

    /** True once the map's style has loaded (StyleLoadedCallback). */
    @JvmField
    val styleLoaded: io.reactivex.rxjava3.subjects.BehaviorSubject<Boolean> =
        io.reactivex.rxjava3.subjects.BehaviorSubject.create()

    /** Handler 8, after the style's map data has loaded: the colours are worked out and drawn again. */
    fun reload() = refreshFluMapData()

    /** The flu map tab was shown: its opening is tracked (FluMapSubscriber kind 0), off the main thread. */
    fun saveState() {
        DisposableBinder.bind(
            io.reactivex.rxjava3.internal.operators.single.SingleCreate(FluMapSubscriber(fluMapState, 0))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe({ }, { app.logging.Logger2.broadcaster.d(it) }),
            this
        )
    }

    /** The view is gone: loads still running are dropped. */
    fun onDestroyView() {
        clearDisposables()
    }
}
