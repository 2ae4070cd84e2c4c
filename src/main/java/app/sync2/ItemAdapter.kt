/*
 * A view model that only passes the app state to its base.
 */
package app.sync2

import app.base2.AppStateHolder
import app.base2.BaseViewModel

class ItemAdapter(
        appState: AppStateHolder
) : BaseViewModel(appState) {
}
