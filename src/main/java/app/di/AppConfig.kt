/*
 * Read-only application settings: time bounds, enabled and debug flags, timeout, name, version.
 */
package app.di

/**
 * Application-wide configuration.
 */
interface AppConfig {
    val startTime: Long
    val endTime: Long
    val isEnabled: Boolean
    val isDebug: Boolean
    val timeout: Long
    val name: String
    val version: String
}
