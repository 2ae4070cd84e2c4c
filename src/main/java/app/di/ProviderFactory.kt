package app.di

import config.ScanConfig
import ble.scan.AndroidLeScanner
import ble.scan.PlatformScanner
import ble.scan.ScannerFactory
import app.text.BleLogger

/**
 * Factory that creates [PlatformScanner] instances.
 *
 * Holds the application-scoped [AppScope] so the scanner
 * can obtain the Android application at creation time.
 */
class ProviderFactory(
    val scopeHolder: AppScope
) : ScannerFactory {

    /**
     * Each call returns a new AndroidLeScanner bound to the application held by scopeHolder.
     * AppComponent calls this once.
     */
    override fun create(logger: BleLogger, config: ScanConfig): PlatformScanner {
        return AndroidLeScanner(scopeHolder.app, logger, config)
    }
}
