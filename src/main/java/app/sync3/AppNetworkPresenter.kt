package app.sync3

import android.content.Context
import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.network.NetworkMonitor
import app.service.AppLifecycleHolder
import app.service.BackgroundListener
import app.viewmodel.BaseSyncViewModel
import io.reactivex.rxjava3.subjects.PublishSubject
import app.dispatch2.ActionDispatcher
import app.reminder.notification.NotificationPayload
import app.util.applySchedulers
import app.util.bind
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate
import notifications.NotificationHandler

class AppNetworkPresenter(val syncViewModel: SyncViewModel,private val viewModel: BaseSyncViewModel,
                          context: Context?, private val appActivityService: AppLifecycleHolder, private val networkService: NetworkMonitor, appState: AppStateHolder) : BaseViewModel(appState) ,
    BackgroundListener, NetworkMonitor.ConnectivityListener{
    @JvmField
    val connectivityFlow = PublishSubject.create<Boolean>()

    /** Whether a notification's reminder waits to be shown; MultiTask sets it back to false once handled. */
    @JvmField
    val reminderState = androidx.lifecycle.MutableLiveData<Boolean>(false)

    /** Hears foreground/background and connectivity changes from onCreate until onDestroy. */
    fun onCreate() {
        appActivityService.listeners.add(this)
        networkService.listeners.add(this)
    }

    /** The nav badge is brought up to date each time the screen returns. */
    fun onResume() = syncViewModel.loadUnassignedMeasurements()

    /**
     * The screen was opened from a notification: the app's notifications are cleared and whether
     * the payload's reminder still exists goes to connectivityFlow (MultiTask picks the tab).
     * Without a payload the notifications are still cleared and false is sent, which nothing hears.
     */
    fun handleNotification(destination: NotificationPayload?) {
        val handler = NotificationHandler(syncViewModel.localNotificationService, syncViewModel.reminderService)
        ObservableCreate<Any>(ActionDispatcher(handler, destination)).applySchedulers()
            .subscribe({ connectivityFlow.onNext(it as Boolean) }, { errorState.onNext(it) })
            .bind(this)
    }

    fun onDestroy() {
        appActivityService.listeners.remove(this)
        networkService.listeners.remove(this)
        syncViewModel.onCleared()
        clearDisposables()
    }

    override fun onConnectivityChanged(isOnline: Boolean) {
        // Going offline does nothing. Only regaining connectivity forces a refresh.
        if (isOnline) viewModel.refresh(true)
    }

    override fun onForeground() {
        viewModel.status.inForeground = true
    }

    override fun onBackground() {
        viewModel.status.inForeground = false
        viewModel.refresh(true)
    }

}
