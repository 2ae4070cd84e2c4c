/*
 * Events that a firmware update reports to its UpdateListener, from progress percentages through
 * completion, connection loss and failure outcomes.
 */
package ble.fwupdate

sealed class UpdateEvent {
  class Progress(val percent: Int = 0) : UpdateEvent()
  class Completed(val timestamp: Long = 0) : UpdateEvent()
  object Cancelled : UpdateEvent()
  object NotConnected : UpdateEvent()
  object Ready : UpdateEvent()
  object ConnectionLost : UpdateEvent()
  object LowBattery : UpdateEvent()

  // Progress also compares its percentage; every other event only compares its kind
  override fun equals(other: Any?): Boolean {
    return when {
      this is Progress && other is Progress -> this.percent == other.percent
      this is Ready && other is Ready -> true
      this is LowBattery && other is LowBattery -> true
      this is ConnectionLost && other is ConnectionLost -> true
      this is NotConnected && other is NotConnected -> true
      this is Cancelled && other is Cancelled -> true
      else -> this is Completed && other is Completed
    }
  }

  /**
   * Equal events get equal hashes. Progress hashes by its percent, so Progress(40) gives 40. Every
   * other kind hashes by its class, which for Completed ignores the timestamp.
   */
  override fun hashCode(): Int {
    return if (this is Progress) percent else javaClass.hashCode()
  }
}
