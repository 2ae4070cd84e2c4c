package com.peldero.bfc.ui.passwordwall

import ui.passwordwall.actions.ToolbarViewModel

/**
 * Lifts the password wall once the user has signed in again. AllDone only follows a successful
 * sign-in with the entered password (LoginViewModel.login), so the password is not sent again
 * here: that would resolve the steps once more and loop back to AllDone.
 */
class PasswordWallUnlocker(private val viewModel: ToolbarViewModel) {

    @Suppress("UNUSED_PARAMETER")
    fun unlock(password: String) {
        // The wall stopped syncing; it starts again as the welcome screen starts it at AllDone.
        viewModel.logoutModel.logoutService.startSyncService()
    }
}

/** The unlocker for this wall's view model. */
fun PasswordWallActivity.passwordManager(): PasswordWallUnlocker = PasswordWallUnlocker(viewModel)
