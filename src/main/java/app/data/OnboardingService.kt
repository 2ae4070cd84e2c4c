/*
 * Drives a user through onboarding by working out which OnboardingStep is current and telling
 * registered listeners whenever it changes. resolveOnboardingStep checks, in a fixed order, the
 * password-wall condition, whether a local user exists, whether the CreateProfiles and PairDevice
 * steps are recorded, and whether newer policy versions need acceptance, before landing on
 * AllDone. The public mutators for login, policy acceptance, profile creation, pairing, logout and
 * the password-wall flag change stored user state first and then call
 * resolveCurrentOnBoardingStepAsync. The step is therefore recomputed from data rather than set
 * directly. skipNextStep is shared between setUserLoggedIn and the next resolution, letting one
 * pass skip the policy checks.
 */
package app.data

import app.clinical.AppDatabase
import app.device3.AppLogger
import app.device3.BleSession
import app.device3.UserMailVerifier
import app.di.AppComponentHolder
import app.fever.WelcomeTimelineProvider
import app.fever2.OnboardingStep
import app.analytics.AnalyticsRequest
import app.provider.SessionManager
import app.util.AppUtils
import app.util.LongUtils
import ble.service.DispatcherProvider
import analytics2.AnalyticsService
import com.peldero.bfc.api.model.UserApiResponse
import com.peldero.bfc.api.model.request.ConsentDataRequest
import com.peldero.bfc.service.PolicyService
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OnboardingService(private val database: AppDatabase,
                        val userRepository: UserService,
                        private val onboardingState: SessionManager,
                        val timelineRepository: TimelineManager,
                        private val eventBus: AnalyticsRequest,
                        private val requestMapper: UserRecord,
                        private val sessionManager: BleSession,
                        private val authStateChecker: UserMailVerifier,
                        private val logger: AppLogger,
                        private val cacheManager: SyncNotifier,
                        private val syncManager: AnalyticsService,
                        private val policyService: PolicyService,
                        private val dispatcherProvider: DispatcherProvider,
                        private val featureToggle: StatusCheck,
                        private val userProfileProvider: RegionSelectionService) {

    /**
     * Set by setUserLoggedIn and consumed once by the next resolution that gets past pairing. When
     * true, that pass skips Loading and both policy checks, goes straight to AllDone, and resets
     * the flag to false.
     */
    private var skipNextStep: Boolean = false
    /**
     * Starts as Loading; only setCurrentStep writes it, so every change passes through the
     * listener notification there.
     */
    var currentStep: OnboardingStep = OnboardingStep.Loading
        private set
    /**
     * Each listener gets onResult with the new step from setCurrentStep; callers add and remove
     * listeners on this public list directly.
     */
    val stepListeners = mutableListOf<OnboardingStepListener>()

    // this determines which onboarding step should be shown
    private suspend fun resolveOnboardingStep() {
        // Each check returns right after setting its step, so the first matching condition wins.
        // For example, a user with profiles but no paired device gets PairDevice even if a newer
        // policy exists.
        val user = userRepository.currentUser()
        val isSignedIn = onboardingState.isSignedIn()
        val showPasswordWall = featureToggle.isSatisfied()

        // The password wall applies when the stored user has loggedOutToPasswordWall == 1, which
        // resetAccountFlag sets, or when the toggle is on and a local user exists but is not
        // signed in. The safe calls skip stopping sync if the component instance or its
        // syncManager is null.
        if ((user?.loggedOutToPasswordWall == 1L) || (showPasswordWall && !isSignedIn && user != null)) {
            setCurrentStep(OnboardingStep.PasswordWall)
            AppComponentHolder.instance?.syncManager?.stop()
            return
        }

        // onboarding is new
        if((!onboardingState.isSignedIn() && showPasswordWall) || user == null){
            // Any missing local user leads to Welcome, so past this point user is non-null for the
            // containsStep and policy checks.
            setCurrentStep(OnboardingStep.Welcome)
            return
        }

        // if user didn't create profile
        if(!AppUtils.containsStep(user, OnboardingStep.CreateProfiles)){
            // setUserCreatedProfiles records this step through setFinishedOnboardingStep before
            // re-resolving, which moves the user past this branch.
            setCurrentStep(OnboardingStep.CreateProfiles)
            return
        }

        // user didn't pair device
        if(!AppUtils.containsStep(user, OnboardingStep.PairDevice)){
            // setUserPairedDevice records this step the same way.
            setCurrentStep(OnboardingStep.PairDevice)
            return
        }

        if (skipNextStep) {
            skipNextStep = false
        } else {
            // Listeners see Loading while the suspend policy checks run.
            setCurrentStep(OnboardingStep.Loading)

            // check if there is newer version of privacy-policy
            try {
                // A failed check is logged and treated as not updated, so a check error never
                // blocks onboarding. Privacy policy is checked before terms: if both are pending,
                // the user gets PrivacyPolicyAcceptanceRequired first, and setUserAcceptedPolicy
                // re-resolves to reach the terms step.
                if (policyService.checkIfUpdated(PolicyService.PolicyType.PrivacyPolicy, user)) {
                    setCurrentStep(OnboardingStep.PrivacyPolicyAcceptanceRequired)
                    return
                }
            } catch (e: Exception) {
                logger.logDebug("[OS] Failed to check if privacy-policy has new version")
                logger.logException(e)
            }

            // check if there is newer version of terms-and-conditions
            try {
                if (policyService.checkIfUpdated(PolicyService.PolicyType.TermsAndConditions, user)) {
                    setCurrentStep(OnboardingStep.TermsAndConditionsAcceptanceRequired)
                    return
                }
            } catch (e: Exception) {
                logger.logDebug("[OS] Failed to check if terms-and-conditions has new version")
                logger.logException(e)
            }
        }

        // Runs before AllDone is published, on both the skipped and the checked path.
        cacheManager.refreshSyncState()
        setCurrentStep(OnboardingStep.AllDone)
    }

    /**
     * Clears the session UUID and mail verification read by
     * getCurrentCloudUserWithNecessaryUpdates, so the same UUID is not written again as marketing
     * consent.
     */
    fun clearSession(){
        sessionManager.reset()
        authStateChecker.clearMail()
    }

    /**
     * Patches up to three fields of the fetched cloud user in place: policy acceptance times,
     * marketing opt-in and country. It writes to the server only if one of them changed. For
     * example, with updateAcceptance false, an opt-in already set and the region equal to the
     * country, the fetched user comes back with no write.
     */
    private suspend fun getCurrentCloudUserWithNecessaryUpdates(updateAcceptance: Boolean): UserApiResponse {
        // grab the user
        val cloudUser = userRepository.fetchUser()

        var hasUpdates = false

        // check if user has given marketing consent, if not then we have to set that
        val shouldCheckMarketingConsent = with(sessionManager) {
            // Consent is filled only with a non-empty session UUID and a verified mail; that UUID
            // itself becomes the marketingEmailOptIn value below.
            !getSessionUuid().isNullOrEmpty() && authStateChecker.isMailVerified()
        }
        val shouldUpdateMarketingConsent = with(cloudUser.marketingEmailOptIn) {
            isNullOrEmpty() && shouldCheckMarketingConsent
        }

        // check if the selected region differs from the user's country, if so then update it
        val shouldSetMedicalConsent = userProfileProvider.getSelectedRegion() != cloudUser.country

        // if updating the acceptance, means the terms and conditions or privacy policy were aproved
        if(updateAcceptance){
            // One timestamp is used for ppAccepted, tcAccepted and, only when a region is
            // selected, consentDate, so they match exactly.
            val time = LongUtils.currentTimestamp()
            cloudUser.ppAccepted = time
            cloudUser.tcAccepted = time

            if (userProfileProvider.isRegionSelected()) {
                cloudUser.consentDate = time
            }

            hasUpdates = true
        }

        // user marketing consent
        if(shouldUpdateMarketingConsent) {
            with(cloudUser) {
                marketingEmailOptIn = sessionManager.getSessionUuid()
            }
            hasUpdates = true
        }

        // user profile updated, update the country
        if(shouldSetMedicalConsent) {
            cloudUser.country = userProfileProvider.getSelectedRegion()
            hasUpdates = true
        }

        if(!hasUpdates){
            return cloudUser
        }

        // On success, the session is cleared only when marketing consent was part of this write.
        return try {
            // send back to server
            userRepository.sendUserToServer(cloudUser.toUser())
            logger.logInfo("[OS] User updated: $cloudUser")

            if(shouldUpdateMarketingConsent){
                clearSession()
            }

            return cloudUser
        } catch (throwable: Exception){
            logger.logDebug("[OS] Failed to update user: $throwable")

            // if updating any acceptance terms/policy
            if(updateAcceptance) {
                // The error is rethrown only when acceptance was being stamped, so setUserLoggedIn
                // aborts. Otherwise the patched but unsaved user is returned and login continues.
                throw throwable
            }

            return cloudUser
        }
    }

    /**
     * Returns the stored appUserId, or registers a fresh random UUID with the backend. The
     * backend's returned id wins, and the UUID is kept when that id is null.
     */
    private suspend fun getOrGenerateAppUserId(): String {
        val user = userRepository.currentUser()

        var appUserId: String = user?.appUserId ?: ""
        if (appUserId.isEmpty()) {
            appUserId = UUID.randomUUID().toString()

            // call BE create app user id
            with(userRepository.apiService) {
                val createUserApi = requestMapper.buildRequest(appUserId)
                appUserId = createAppUser(createUserApi).appUserId ?: appUserId
            }
        }

        return appUserId
    }

    fun resolveCurrentOnBoardingStepAsync() {
        // Each call launches on a new scope on the main dispatcher that is not kept, so nothing
        // here cancels earlier launches. Overlapping resolutions end with whichever calls
        // setCurrentStep last.
        CoroutineScope(dispatcherProvider.mainDispatcher()).launch {
            resolveOnboardingStep()
        }
    }

    suspend fun setUserAcceptedPolicy(policyType: PolicyService.PolicyType) {
        setCurrentStep(OnboardingStep.Loading)

        val user = userRepository.currentUser()
        if(user != null) {
            // The accepted time is the policy's own date from policyService, falling back to now
            // when it is null. Without a local user nothing is saved, but re-resolution still
            // runs.
            val momentsDate = when (policyType) {
                PolicyService.PolicyType.PrivacyPolicy -> policyService.privacyPolicyDate
                PolicyService.PolicyType.TermsAndConditions -> policyService.termsDate
            } ?: LongUtils.currentTimestamp()

            val newUser = when (policyType) {
                PolicyService.PolicyType.PrivacyPolicy -> user.copy(ppAccepted = momentsDate)
                PolicyService.PolicyType.TermsAndConditions -> user.copy(tcAccepted = momentsDate)
            }

            // update user acceptance
            userRepository.updateUser(newUser)
        }

        resolveCurrentOnBoardingStepAsync()
    }

    suspend fun setUserCreatedProfiles() {
        userRepository.setFinishedOnboardingStep(OnboardingStep.CreateProfiles)
        resolveCurrentOnBoardingStepAsync()
    }

    suspend fun setUserLoggedIn(skipNextStep: Boolean) {
        // Stored before anything else so the resolution after login skips the policy checks. The
        // same flag is passed as updateAcceptance, so logging in with true also stamps both
        // acceptances.
        this.skipNextStep = skipNextStep

        // fetch user api and update it to be logged in
        val cloudUser = getCurrentCloudUserWithNecessaryUpdates(skipNextStep)
        val user = cloudUser.toUser()

        // get or "generate" app user id from backend
        val appUserId = getOrGenerateAppUserId()

        // grab all default timelines from the backend
        val timelineApis = timelineRepository.timelineApi.getTimelines()

        System.out.print("lcaleeeee emaillllllo " + user?.locale + " " + user?.email)

        // appUserId is a non-null String, so this block always runs. It sends privacy and terms
        // consent, and the medical notice only when a region is selected.
        appUserId?.let {
            userRepository.apiService.sendConsentData(
                ConsentDataRequest("/doc/privacy",
                    "/general/privacy.html",
                    user?.locale,
                    user?.email,
                    "bfc"))

            userRepository.apiService.sendConsentData(
                ConsentDataRequest("/doc/terms",
                    "/general/terms.html",
                    user?.locale,
                    user?.email,
                    "bfc"))

            if (userProfileProvider.isRegionSelected()) {
                userRepository.apiService.sendConsentData(
                    ConsentDataRequest("/doc/medical-notice",
                        "/general/medical-notice.html",
                        user?.locale,
                        user?.email,
                        "bfc"))
            }

        }

        // User and timelines are written in one transaction. The user is saved as logged in, with
        // the resolved appUserId and loggedOutToPasswordWall cleared, so that flag no longer
        // forces PasswordWall.
        database.transaction {
            // - sync user and timelines to local db
            userRepository.saveUserLocally(user.copy(isLoggedIn = 1L, appUserId = appUserId, loggedOutToPasswordWall = 0L))
            timelineApis
                    .map { api -> api.toTimeline() }
                    .forEach { timeline -> timelineRepository.insert(timeline) }
        }

        // load welcome timeline into device
        eventBus.momentumScheduler.applyUpdates(WelcomeTimelineProvider(eventBus.deviceManager.primary as fever.timeline.TimelineProvider))
        // Trackers start with the same appUserId saved locally. Resolution runs last, so listeners
        // see the new step only after all the above has completed.
        syncManager.firebaseTracker.initialize(appUserId)
        syncManager.awsTracker.startUploading()
        syncManager.networkMonitor.startUploading()

        resolveCurrentOnBoardingStepAsync()
    }

    fun logout() {
        // Local data and the signed-in session are cleared before re-resolving, so resolution
        // works from the cleared state.
        userRepository.clearDatabase()
        onboardingState.clearSession()
        resolveCurrentOnBoardingStepAsync()
    }

    fun resetAccountFlag() {
        val user = userRepository.currentUser()

        if(user != null) {
            // This flag makes the next resolution return PasswordWall until setUserLoggedIn saves
            // it back to 0.
            userRepository.saveUserLocally(user.copy(loggedOutToPasswordWall = 1))
        }

        resolveCurrentOnBoardingStepAsync()
    }

    suspend fun setUserPairedDevice() {
        userRepository.setFinishedOnboardingStep(OnboardingStep.PairDevice)
        resolveCurrentOnBoardingStepAsync()
    }

    fun setCurrentStep(toStep: OnboardingStep) {
        // A repeated step is ignored except PairDevice, which is re-sent to listeners each time.
        // For example, PairDevice to PairDevice logs twice and notifies again, while Welcome to
        // Welcome only logs the skip.
        if(currentStep != toStep || toStep.name == OnboardingStep.PairDevice.name) {
            if (currentStep == toStep) {
                logger.logInfo("[OS] Current onbarding step: ${toStep.name}")
            }
            currentStep = toStep

            logger.logInfo("[OS] Current onbarding step: ${toStep.name}")
            stepListeners.forEach { listener -> listener.onResult(toStep)}
        }
        else {
            logger.logInfo("[OS] Skip updating step, because already on ${toStep.name}")
        }
    }
}
