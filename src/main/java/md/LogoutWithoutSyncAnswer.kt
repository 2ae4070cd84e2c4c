package md

import com.peldero.bfc.ui.tabbar.moretab.AccountManagementActivity

/** Negative answer to the unsynced-data warning: the logout goes on without syncing. */
class LogoutWithoutSyncAnswer(private val activity: AccountManagementActivity) : () -> Unit {
    override fun invoke() = activity.viewModel.deleteData(false)
}
