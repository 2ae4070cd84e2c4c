/*
 * View model that hands only the app state to its base class.
 */
package app.base

import app.base2.AppStateHolder
import app.base2.BaseViewModel

class ScreenViewModel(handle: channels.ChannelStore,
                      appState: AppStateHolder) : BaseViewModel(appState) {

    companion object
}
