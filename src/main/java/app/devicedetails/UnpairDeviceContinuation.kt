/*
 * Suspends to delete the pairing for the MAC, then signals success.
 */
package app.devicedetails

suspend fun unpairDevice(services: DeviceDetailsModel, macAddress: String, callback: io.reactivex.rxjava3.core.SingleEmitter<Unit>) {
    services.bleService.deletePairedDevice(macAddress)
    callback.onSuccess(Unit)
}
