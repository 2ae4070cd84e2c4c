/*
 * Builds a PlatformScanner from a logger and a scan configuration.
 */
package ble.scan

import config.ScanConfig
import app.text.BleLogger

interface ScannerFactory {
    fun create(logger: BleLogger, config: ScanConfig): PlatformScanner
}
