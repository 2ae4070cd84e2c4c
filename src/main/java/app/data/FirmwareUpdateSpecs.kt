/*
 * Version, download URL and checksum with its algorithm for a firmware update.
 */
package app.data

data class FirmwareUpdateSpecs(
    val firmwareVersion: String,
    val downloadUrl: String,
    val fileChecksum: String,
    val checksumAlgorithm: String
) {

    companion object
}
