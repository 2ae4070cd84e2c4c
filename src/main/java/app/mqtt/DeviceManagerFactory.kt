/*
 * Declares how a DeviceManager is built from a ConversationRegistry and an AppLogger.
 */
package app.mqtt

import app.chat4.ConversationRegistry
import app.device3.AppLogger

interface DeviceManagerFactory {

    fun create(state: ConversationRegistry, logger: AppLogger): DeviceManager
}
