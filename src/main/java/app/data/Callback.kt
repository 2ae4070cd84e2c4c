/*
 * Declares two callbacks: deleteAll, and appendLog, which receives a message string.
 */
package app.data

interface Callback {
    fun deleteAll()
    fun appendLog(message: String)
}
