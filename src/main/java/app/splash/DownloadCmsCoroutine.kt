/*
 * Runs the CMS download if needed, logging any exception instead of rethrowing.
 */
package app.splash

suspend fun downloadCms(services: SplashServices) {
    try {
        services.downloadCmsService.downloadIfNeeded()
    } catch (e: Exception) {
        app.logging.Logger2.broadcaster.d(e)
    }
}
