/*
 * Forwards the user's tracking-method choices to subscribers and sends screen-tracking events
 * without waiting for a result. trackScreen wraps a ScreenTrackingTask as the source of an RxJava
 * Single, subscribes an observer that ignores both success and error, and then binds that observer
 * to this view model.
 */
package app.tracking

import analytics2.AnalyticsEvent
import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.util.bind
import data.tracking.TrackingRepository
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.internal.operators.single.SingleCreate
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.subjects.PublishSubject

open class TrackingViewModel(
    val repository: TrackingRepository,
    appState: AppStateHolder
) : BaseViewModel(appState) {

    /**
     * A PublishSubject delivers only to observers already subscribed, so a choice made before
     * anyone subscribes is lost.
     */
    val events = PublishSubject.create<TrackingMethod>()

    fun selectBluetooth() {
        events.onNext(TrackingMethod.BLUETOOTH)
    }

    fun trackScreen(
        screen: AnalyticsEvent,
        messageId: String? = null,
        root: String? = null,
        source: String? = null,
        sourceId: Int? = null,
        maxSourceIds: Int? = null,
        sharedId: String? = null
    ) {
        // Passes sharedId as the final argument to the task.
        val task = ScreenTrackingTask(
            repository,
            screen,
            messageId,
            root,
            source,
            sourceId,
            maxSourceIds,
            sharedId
        )
        // Both callbacks are empty, so the task's result and any error it emits are dropped
        // silently.
        val observer = ConsumerSingleObserver<Any>({ }, { })
        // onAssembly runs any assembly hook registered with RxJavaPlugins before the subscribe
        // call starts the task.
        RxJavaPlugins.onAssembly(SingleCreate<Any>(task)).subscribe(observer)
        observer.bind(this)
    }

    enum class TrackingMethod {
        LOCATION,
        BLUETOOTH
    }
}
