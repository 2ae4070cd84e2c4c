/*
 * This sign-out action does not sign out directly; it only asks the view model to check for
 * unsynced data.
 */
package app.moretab

import com.peldero.bfc.ui.tabbar.moretab.AccountManagementActivity

class SignOutAction(val activity: AccountManagementActivity) : () -> Unit {
    override fun invoke() = activity.viewModel.checkUnsyncedData()
}
