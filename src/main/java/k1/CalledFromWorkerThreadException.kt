package k1

/**
 * Thrown when a call that must run on the main thread comes from another thread
 * (app.install.AppUtils.checkMainThread).
 */
class CalledFromWorkerThreadException(message: String) : RuntimeException(message)
