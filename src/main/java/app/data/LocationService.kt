package app.data

import android.content.Context

/**
 * Reaches the device's location services; callers ask the system's LocationManager through
 * context whether location is switched on.
 */
class LocationService(val context: Context)
