package maplogging

import com.mapbox.mapboxsdk.log.Logger

/** Switches the map library's log output: debug and above when enabled, nothing otherwise. */
object MapLogger {
    var enabled: Boolean = false
        set(value) {
            field = value
            Logger.setVerbosity(if (value) Logger.DEBUG else Logger.NONE)
        }
}
