/*
 * Starts the logout data task on the account view model's repository. Success goes to
 * ObserveAccountSuccess and errors go to LogoutCallbackHandler.
 */
package app.moretab

import app.callbacks.ObserveAccountSuccess
import app.util.applySchedulers
import app.logout.LogoutCallbackHandler
import app.logout.LogoutDataTask
import app.util.bind as associate
import com.peldero.bfc.ui.tabbar.moretab.AccountManagementActivity
import io.reactivex.rxjava3.internal.operators.single.SingleCreate as a_2

class ObserveAccountAction(val activity: AccountManagementActivity) : () -> Unit {
    override fun invoke() {
        // Builds a Single from LogoutDataTask and applies schedulers. It subscribes with a success
        // consumer and a handler that holds the view model, then passes the Disposable to
        // associate with the view model.
        activity.viewModel.run {
            // The numeric arguments select which variant of the task and of the handler runs
            a_2(LogoutDataTask(repository, 1)).applySchedulers()
                .subscribe(ObserveAccountSuccess, LogoutCallbackHandler(this, 3))
                .associate(this)
        }
    }
}
