/*
 * Holds one visible BLE device: its name, MAC, platform object and platform identifier, plus
 * pairing readiness, last-seen time and ODA flag. Identity rests on platformId alone, so sets and
 * maps keep one entry per device as the other fields change.
 */
package ble.device

data class BleVisibleDevice(
    val name: String?,
    val mac: String,
    val platformDevice: Any?,
    val platformId: String,
    val isReadyToPair: Boolean = false,
    val lastSeenTimestampMillis: Long = 0L,
    val odaModeEnabled: Boolean = false
) {
    /**
     * Equality uses only platformId, so copies with a different name or lastSeen timestamp still
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check rejects anything that is not a BleVisibleDevice, so the cast below
        // cannot fail.
        if (other == null || this::class != other::class) return false

        other as BleVisibleDevice

        if (platformId != other.platformId) return false

        return true
    }

    /**
     * Must match equals.
     */
    override fun hashCode(): Int {
        return platformId.hashCode()
    }

    override fun toString(): String {
        // A null name prints as name='null', because the quotes wrap the interpolated value.
        return "BleVisibleDevice(name='$name', mac='$mac', platformDevice=$platformDevice, platformId='$platformId', isReadyToPair=$isReadyToPair, lastSeenTimestampMillis=$lastSeenTimestampMillis, odaModeEnabled=$odaModeEnabled)"
    }
}
