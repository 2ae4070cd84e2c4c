package ble.service

/** A device connection whose state (session, characteristics) a later claimant may reuse. */
interface ConnectionHandle
