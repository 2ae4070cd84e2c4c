/*
 * Single-method contract for switching an implementer on or off through setEnabled.
 */
package app.data

interface Toggleable {
    fun setEnabled(newState: Boolean)
}
