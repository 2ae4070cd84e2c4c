/*
 * Names a pending BLE operation; equal type and id make an equal map key.
 */
package ble.service

data class Operation(val type : OperationType, val id : String)
