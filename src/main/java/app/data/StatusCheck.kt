/*
 * Single-method contract that reports, as a Boolean, whether some condition currently holds.
 */
package app.data

interface StatusCheck {
    fun isSatisfied(): Boolean
}
