package app.devicedetails

/**
 * The callback runs only after the deletion returns; if it throws, the callback is never called.
 */
suspend fun unpairDevice(services: DeviceDetailsModel, macAddress: String, callback: xk.k_2<Unit>) {
    services.bleService.deletePairedDevice(macAddress)
    callback.b(Unit)
}
