/*
 * Suspends on the logout service's unsynced-data check and returns its result.
 */
package app.logout

class CheckUnsyncedDataStep(private val model:LogoutModel){
    suspend fun run() = model.logoutService.checkUnsyncedData()
}
