/*
 * Holds one user row: only UUID is non-null, flags such as isSynced and isLoggedIn are Long?
 * columns, and ppAccepted, tcAccepted and consentDate are strings.
 */
package app.clinical

/**
 * All nineteen columns sit in the primary constructor, so each one takes part in equals, hashCode
 * and copy.
 */
data class User(
    val UUID: String,
    val modified: Long?,
    val isSynced: Long?,
    val isLoggedIn: Long?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val timeZone: String?,
    val locale: String?,
    val countryCode: String?,
    val gender: String?,
    val marketingOptIn: String?,
    val zipCode: String?,
    val finishedOnboardingSteps: String?,
    val appUserId: String?,
    val ppAccepted: String?,
    val tcAccepted: String?,
    val loggedOutToPasswordWall: Long?,
    val consentDate: String?
) {
    override fun toString(): String {
        // Lists every column one per line after trimMargin, including the names and email, with
        // null fields printed as null.
        return """
      |User [
      |  UUID: $UUID
      |  modified: $modified
      |  isSynced: $isSynced
      |  isLoggedIn: $isLoggedIn
      |  firstName: $firstName
      |  lastName: $lastName
      |  email: $email
      |  timeZone: $timeZone
      |  locale: $locale
      |  countryCode: $countryCode
      |  gender: $gender
      |  marketingOptIn: $marketingOptIn
      |  zipCode: $zipCode
      |  finishedOnboardingSteps: $finishedOnboardingSteps
      |  appUserId: $appUserId
      |  ppAccepted: $ppAccepted
      |  tcAccepted: $tcAccepted
      |  loggedOutToPasswordWall: $loggedOutToPasswordWall
      |  consentDate: $consentDate
      |]
      """.trimMargin()
    }
}
