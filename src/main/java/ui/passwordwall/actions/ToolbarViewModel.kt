package ui.passwordwall.actions

import androidx.appcompat.widget.p_2
import app.base2.AppStateHolder
import app.clinical.Timeline
import app.logout.LogoutModel
import app.ui.login.LoginModel
import app.ui.login.LoginViewModel
import java.util.Optional

class ToolbarViewModel(
    val toolbar: p_2,
    loginModel: LoginModel,
    logoutModel: LogoutModel,
    appStateHolder: AppStateHolder,
) : LoginViewModel(loginModel, logoutModel, appStateHolder) {

    /**
     * Holds the chosen Timeline inside an Optional, so an empty Optional can mean nothing is
     * selected.
     */
    val selectedItem: io.reactivex.rxjava3.subjects.BehaviorSubject<Optional<Timeline>> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
}
