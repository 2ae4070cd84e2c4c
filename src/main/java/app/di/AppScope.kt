package app.di

import com.peldero.bfc.application.App

/**
 * Application-level scope holder that wraps the Android application instance.
 */
abstract class AppScope(
    @JvmField val app: App
)
