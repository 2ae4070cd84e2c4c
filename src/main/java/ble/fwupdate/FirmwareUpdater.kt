/*
 * A model-specific firmware transfer, configured with setPaused and then run with a loaded file.
 */
package ble.fwupdate

interface FirmwareUpdater {
  fun setPaused(paused: Boolean)

  suspend fun runUpdate(firmware: FirmwareFile, listener: UpdateListener)
}
