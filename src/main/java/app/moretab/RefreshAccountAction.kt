/*
 * Runs the same pipeline as ObserveAccountAction, but uses RefreshAccountSuccess as the success
 * consumer and 0 for both the task and handler arguments.
 */
package app.moretab

import app.callbacks.RefreshAccountSuccess
import app.util.applySchedulers
import app.logout.LogoutCallbackHandler
import app.logout.LogoutDataTask
import app.util.bind as associate
import com.peldero.bfc.ui.tabbar.moretab.AccountManagementActivity
import io.reactivex.rxjava3.internal.operators.single.SingleCreate as a_2

class RefreshAccountAction(val activity: AccountManagementActivity) : () -> Unit {
    override fun invoke() {
        // The task reads this view model's repository, the handler is given the view model itself,
        // and the returned Disposable goes to associate with it.
        with(activity.viewModel) {
            // The numeric arguments select which variant of the task and of the handler runs
            a_2(LogoutDataTask(repository, 0)).applySchedulers()
                .subscribe(RefreshAccountSuccess, LogoutCallbackHandler(this, 0))
                .associate(this)
        }
    }
}
