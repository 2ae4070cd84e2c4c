/*
 * Single-method callback told when a firmware update starts or stops.
 */
package ble.fwupdate

fun interface UpdateStateListener {
  fun onUpdatingChanged(updating: Boolean)
}
