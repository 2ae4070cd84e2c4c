package app.sync3

import android.content.Context
import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.network.NetworkMonitor
import app.service.AppLifecycleHolder
import app.service.BackgroundListener
import app.viewmodel.BaseSyncViewModel
import io.reactivex.rxjava3.subjects.PublishSubject

class AppNetworkPresenter(private val syncViewModel: SyncViewModel,private val viewModel: BaseSyncViewModel,
                          context: Context?, private val appActivityService: AppLifecycleHolder, private val networkService: NetworkMonitor, appState: AppStateHolder) : BaseViewModel(appState) ,
    BackgroundListener, NetworkMonitor.ConnectivityListener{
    private val connectivityFlow = PublishSubject.create<Boolean>()

    override fun onNetworkChanged(isOnline: Boolean) {
        // Going offline does nothing. Only regaining connectivity forces a refresh.
        if (isOnline) viewModel.refresh(true)
    }

    override fun onForeground() {
        viewModel.status.active = false
    }

    override fun onBackground() {
        viewModel.status.active = true
        viewModel.refresh(true)
    }

}
