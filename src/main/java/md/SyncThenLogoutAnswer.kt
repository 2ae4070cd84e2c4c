package md

import com.peldero.bfc.ui.tabbar.moretab.AccountManagementActivity

/** Positive answer to the unsynced-data warning: the data is synced, then the logout goes on. */
class SyncThenLogoutAnswer(private val activity: AccountManagementActivity) : () -> Unit {
    override fun invoke() = activity.viewModel.deleteData(true)
}
