/*
 * Keeps the user profile in a local database and on the server. setFinishedOnboardingStep adds a
 * step name to the user's comma-separated finished steps. If there is no local user, or the local
 * user lacks the step, it fetches the server copy and merges the two field by field, picking
 * whichever side has the greater modified timestamp. It then appends the step, and updateUser
 * sends the result to the server before saving it locally.
 */
package app.data

import app.clinical.User
import app.fensalor.ClearableRepository
import app.fever2.OnboardingStep
import app.timeline.UserApiClient
import app.util.AppUtils
import app.util.LongUtils
import com.peldero.bfc.api.model.UserApiRequest

open class UserService(
    private val userRepository: ClearableRepository,
    val apiService: UserApiClient
) {

    /**
     * Reads the stored profile row, or null when the table is empty.
     */
    open fun currentUser(): User? = userRepository.database.getUserProfileDao().findAllProfiles().executeAsOneOrNull() as User?

    suspend fun setFinishedOnboardingStep(step: OnboardingStep) {
        var user = currentUser()
        // When the step is already recorded locally, nothing is fetched or written.
        if (user == null || !AppUtils.containsStep(user, step)) {
            val remoteUser = apiService.getUser()
            // A missing remote modified value, like a missing local one, counts as 0 below.
            val modified = remoteUser.modified?.let {
                LongUtils.parseLong(it)
            }
            // Local 200 against remote 150 keeps the local values; equal values, or both missing
            // (0 > 0), take the remote values.
            val isLocalLatest = (user?.modified ?: 0) > (modified ?: 0)
            // UUID, isSynced, isLoggedIn, appUserId and loggedOutToPasswordWall always keep local
            // values; every other field comes wholly from the side chosen by isLocalLatest.
            user = when (user) {
                // With no local user, the server copy is taken and marked logged in.
                null -> remoteUser.toUser().copy(isLoggedIn = 1L)
                else -> User(
                    UUID = user.UUID,
                    modified = pickLatest(isLocalLatest, user.modified, modified),
                    isSynced = user.isSynced,
                    isLoggedIn = user.isLoggedIn,

                    firstName = pickLatest(isLocalLatest, user.firstName, remoteUser.firstName),
                    lastName = pickLatest(isLocalLatest, user.lastName, remoteUser.lastName),
                    email = pickLatest(isLocalLatest, user.email, remoteUser.email),
                    timeZone = pickLatest(isLocalLatest, user.timeZone, remoteUser.timeZone),
                    locale = pickLatest(isLocalLatest, user.locale, remoteUser.locale),
                    countryCode = pickLatest(isLocalLatest, user.countryCode, remoteUser.country),
                    gender = pickLatest(isLocalLatest, user.gender, remoteUser.gender),
                    marketingOptIn = pickLatest(isLocalLatest, user.marketingOptIn, remoteUser.marketingEmailOptIn),
                    zipCode = pickLatest(isLocalLatest, user.zipCode, remoteUser.zipCode),
                    finishedOnboardingSteps = pickLatest(isLocalLatest, user.finishedOnboardingSteps, remoteUser.finishedOnboardingSteps),
                    appUserId = user.appUserId,
                    ppAccepted = pickLatest(isLocalLatest, user.ppAccepted, remoteUser.ppAccepted),
                    tcAccepted = pickLatest(isLocalLatest, user.tcAccepted, remoteUser.tcAccepted),
                    loggedOutToPasswordWall = user.loggedOutToPasswordWall,
                    consentDate = pickLatest(isLocalLatest, user.consentDate, remoteUser.consentDate)
                )
            }
            // The set drops duplicates, so "A,B" plus B stays "A,B", while adding C gives "A,B,C".
            val steps = AppUtils.parseSteps(user).toMutableSet()
            steps.add(step.name)
            val finishedSteps = steps.joinToString(",")
            user = user.copy(finishedOnboardingSteps = finishedSteps)
            updateUser(user)
        }
    }

    /**
     * Null fields are sent as empty strings, never omitted.
     */
    suspend fun sendUserToServer(user: User) {
        apiService.updateUser(
            UserApiRequest(
                firstName = user.firstName ?: "",
                lastName = user.lastName ?: "",
                timeZone = user.timeZone ?: "",
                locale = user.locale ?: "",
                country = user.countryCode ?: "",
                gender = user.gender ?: "",
                marketingEmailOptIn = user.marketingOptIn ?: "",
                zipCode = user.zipCode ?: "",
                finishedOnboardingSteps = user.finishedOnboardingSteps ?: "",
                ppAccepted = user.ppAccepted ?: "",
                tcAccepted = user.tcAccepted ?: "",
                consentDate = user.consentDate ?: "",
            )
        )
    }

    fun saveUserLocally(user: User) = with(userRepository) {
        database.getUserProfileDao().insert(user)
    }

    /** Drops the stored user, so onboarding starts again from the welcome step. */
    fun clearDatabase() = userRepository.database.getUserProfileDao().deleteAll()

    /** The user as the server holds it now. */
    suspend fun fetchUser() = apiService.getUser()

    suspend fun updateUser(user: User) {
        // The server is updated first, so if that call throws, the local copy is not written.
        sendUserToServer(user)
        saveUserLocally(user)
    }

    // Returns the local value when it is the newer one, otherwise the remote value
    fun <T> pickLatest(isLocalLatest: Boolean, localValue: T, remoteValue: T): T {
        return if (isLocalLatest) localValue else remoteValue
    }
}
