/*
 * Notifies the MQTT service of going to the background, then pauses the update flow and any
 * updater.
 */
package app.service

suspend fun AppLifecycleHolder.onGoBackground() {
    appService.onAppBackground()

    appState.paused = true
    appState.updater?.setPaused(true)
}
