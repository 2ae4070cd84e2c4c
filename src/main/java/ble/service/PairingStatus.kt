/*
 * Pairing snapshot: current state, optional PairingError, and optional message and detail text.
 */
package ble.service

import app.device2.PairingError

class PairingStatus(val state: PairingState, val failure : PairingError? = null, val message: String? = null, val detail: String? = null )
