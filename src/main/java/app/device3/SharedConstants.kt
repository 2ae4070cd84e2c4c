/*
 * Declares only an empty companion object, which companion extension members can target.
 */
package app.device3

class SharedConstants {
    companion object
}
