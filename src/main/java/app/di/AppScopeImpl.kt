package app.di

import com.peldero.bfc.application.App

/**
 * Creates the [AppScope] with the current application instance.
 */
class AppScopeImpl(app: App) : AppScope(app)
