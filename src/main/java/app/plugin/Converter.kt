/*
 * Declares a converter that reports whether a pmdDisplayName is supported and turns one Message
 * into another.
 */
package app.plugin

import ble.device.Message

interface Converter {
  fun isSupported(pmdDisplayName: String): Boolean
  fun convert(message: Message): Message
}
