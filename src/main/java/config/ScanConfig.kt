package config

/**
 * Settings handed to the BLE scanner when the scanner factory builds it (AppComponent passes 4).
 */
data class ScanConfig(val value: Int)
