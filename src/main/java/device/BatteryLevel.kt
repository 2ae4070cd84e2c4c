package device

/***
 * Battery charge level.
 */
data class BatteryLevel(
        val level: Int
)
