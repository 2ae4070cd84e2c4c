package config

import app.di.AppConfig

/**
 * The app's fixed settings: name is the config download URL, version the regions list URL.
 */
class ProviderConfig(
    override val name: String,
    override val version: String,
    override val startTime: Long,
    override val endTime: Long,
    override val isEnabled: Boolean,
    override val timeout: Long,
    override val isDebug: Boolean,
) : AppConfig
