package app.mqtt

/**
 * The last-will record of a device's MQTT link, written as JSON (Gson) on the topic
 * "/hot/<identityId>/lwt": the broker publishes it when the link drops without a clean disconnect.
 * extra is the link's extra value (null when the service sets none); status is "disconnected".
 */
class LastWillMessage(
    val identityId: String?,
    val extra: String?,
    val deviceId: String?,
    val status: String
)
