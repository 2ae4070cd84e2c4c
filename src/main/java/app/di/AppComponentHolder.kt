package app.di

/**
 * Holds the current [AppComponent] instance.
 */
object AppComponentHolder {
    /**
     * This stays null until an AppComponent finishes its init block, and every later construction
     * overwrites it.
     */
    @JvmField
    var instance: AppComponent? = null
}
