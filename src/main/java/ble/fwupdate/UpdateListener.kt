/*
 * Callback that receives each UpdateEvent of a firmware update run.
 */
package ble.fwupdate

interface UpdateListener {
  fun onEvent(event: UpdateEvent)

  companion object
}
