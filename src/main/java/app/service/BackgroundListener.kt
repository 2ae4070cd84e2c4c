/*
 * Callback pair for changes between the foreground and background states.
 */
package app.service

interface BackgroundListener {
    fun onForeground()
    fun onBackground()
}
