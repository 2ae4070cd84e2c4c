/*
 * Lists the kinds of BLE operations that an Operation can name.
 */
package ble.service

enum class OperationType {
    connection,
    discoverServices,
    discoverCharacteristics,
    write,
    mtu,
    writeDescriptor
}
