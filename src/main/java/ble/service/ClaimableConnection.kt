package ble.service

/** An owner that holds a device connection while it pairs or talks to it (see BleConnectionManager.registerPendingPair). */
interface ClaimableConnection
