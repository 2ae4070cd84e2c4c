/*
 * Steps of the pairing flow; toModel wraps a step with optional message and detail, leaving
 * failure null.
 */
package ble.service

enum class PairingState {
    Instructions,
    InProgress,

    TSKeyRecoveryInformationNeeded,
    TSKeyRecoveryInformationFailed,
    Completed,

    Error;

    fun toModel(message: String? = null, detail: String? = null): PairingStatus {
        return PairingStatus(this, message = message, detail = detail)
    }
}
