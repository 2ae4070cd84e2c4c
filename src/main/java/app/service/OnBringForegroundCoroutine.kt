/*
 * Notifies the MQTT service, then unpauses the update flow and any updater.
 */
package app.service

suspend fun AppLifecycleHolder.onBringForeground() {
    appService.onAppForeground()

    appState.paused = false
    appState.updater?.setPaused(false)
}
