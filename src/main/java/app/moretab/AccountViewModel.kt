/*
 * Adds no members to LogoutViewModel and only passes both dependencies through to it.
 */
package app.moretab

import app.base2.AppStateHolder
import app.logout.LogoutModel
import app.logout.LogoutViewModel

class AccountViewModel(logoutModel: LogoutModel, appStateHolder: AppStateHolder) : LogoutViewModel(logoutModel,appStateHolder) {

}
