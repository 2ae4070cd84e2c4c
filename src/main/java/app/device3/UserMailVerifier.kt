/*
 * Reports whether the user mail is verified and offers a call to clear the mail.
 */
package app.device3

interface UserMailVerifier {
    fun isMailVerified(): Boolean
    fun clearMail()
}
