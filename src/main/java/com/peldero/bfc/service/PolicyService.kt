package com.peldero.bfc.service

import app.clinical.User
import app.data.AWSConfigService
import app.data.PreferenceStore
import app.device3.AppLogger
import io.ktor.client.features.expectSuccess
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import app.timeline.HttpClientFactory

/**
 * Interacts with the server to retrieve information about the Privacy Policy or Terms and Conditions
 *
 */
class PolicyService(
    private val logger: AppLogger,
    private val client: HttpClientFactory,
    private val configProvider: AWSConfigService,
    private val localeProvider: PreferenceStore
) {
    /** The config service, as the More tab reads it. */
    val awsConfigService: AWSConfigService get() = configProvider

    /**
     * Defines policy types
     */
    enum class PolicyType { PrivacyPolicy, TermsAndConditions }

    /**
     * This is the server Date from the last Privacy Policy check. It stays null until a response
     * carries that header.
     */
    var privacyPolicyDate: String? = null
        private set

    /**
     * This is the server Date from the last Terms and Conditions check. It stays null until a
     * response carries that header.
     */
    var termsDate: String? = null
        private set

    /**
     * Given a user object, retrieving the date in which they accepted the
     * Terms and Conditions or Privacy Policy. The date is sent with the 'If-Modified-Since' header.
     *
     * @param policyType    Term and Conditions or Privacy Policy
     * @param user          The user object
     *
     * @return `true` if there is a new version of the policy
     *
     */
    suspend fun checkIfUpdated(policyType: PolicyType, user: User): Boolean {
        // The base URL comes from the suspending config lookup, which runs on every check.
        val policyUrl = getPolicyURL(policyType)

        val acceptedDate = when (policyType) {
            PolicyType.PrivacyPolicy -> user.ppAccepted
            PolicyType.TermsAndConditions -> user.tcAccepted
        }

        logger.logInfo("[PS] Checking if $policyType has been updated since $acceptedDate")

        // The client is closed once the request returns, and only the status and headers of the
        // response are read afterwards.
        val response = client.client(true, false).use { httpClient ->
            httpClient.get<HttpResponse>(policyUrl) {
                // Non-2xx answers (e.g. 304) are evaluated below instead of thrown
                expectSuccess = false

                // With no accepted date, no If-Modified-Since header is sent, so a 200 answer
                // reports the policy as updated.
                headers {
                    // Header: If-Modified-Since
                    acceptedDate?.let { append("If-Modified-Since", it) }
                }
            }
        }

        val debugInfo = StringBuilder()
        debugInfo.append("[PS] $policyType: ")

        // Get the server date header
        val displayedOn: String? = response.headers["date"]
        // The stored date is the server's Date header, not Last-Modified. If the header is
        // missing, the earlier stored value is kept.
        if (displayedOn != null) {
            logger.logInfo("[PS] $policyType displayed on, $displayedOn")

            when (policyType) {
                PolicyType.PrivacyPolicy -> privacyPolicyDate = displayedOn
                PolicyType.TermsAndConditions -> termsDate = displayedOn
            }
        } else {
            logger.logInfo("[PS] $policyType date header is empty!")
        }

        // Process the response code
        val updated = response.status == HttpStatusCode.OK

        if (updated)
            // we get back a lastModified date indicating when the data was modified
            debugInfo.append("updated on ${response.headers["Last-Modified"]}")
        else
            // the data was not modified and no response data returned
            debugInfo.append("not updated")

        logger.logInfo(debugInfo.toString())

        return updated
    }

    suspend fun getBaseUrl(): String = configProvider.getAWSConfig().app.endpoint

    fun getLocale(): String = localeProvider.getUserId()

    /**
     * Get the Privacy Policy or Terms URL
     *
     * @param policyType  Terms and Conditions or Privacy Policy
     *
     * @return  A URL
     */
    suspend fun getPolicyURL(policyType: PolicyType): String {
        val baseUrl = getBaseUrl()
        return when (policyType) {
            PolicyType.PrivacyPolicy ->
                "https://$baseUrl/mobile/resources/bfc?locale=${getLocale()}&path=/general/privacy.html"
            PolicyType.TermsAndConditions ->
                "https://$baseUrl/mobile/resources/bfc?locale=${getLocale()}&path=/general/terms.html"
        }
    }

    /**
     * Get the standalone Privacy Policy or Terms URL
     *
     * @param policyType  Terms and Conditions or Privacy Policy
     *
     * @return  A URL
     */
    suspend fun getStandalonePolicyURL(policyType: PolicyType): String {
        val baseUrl = getBaseUrl()
        return when (policyType) {
            PolicyType.PrivacyPolicy ->
                "https://$baseUrl/mobile/resources/bfc?locale=${getLocale()}&path=/general/privacy-standalone.html"
            PolicyType.TermsAndConditions ->
                "https://$baseUrl/mobile/resources/bfc?locale=${getLocale()}&path=/general/terms-standalone.html"
        }
    }

    /**
     * Parameter order differs from the policy URLs, but both carry the same path and locale
     * parameters.
     */
    suspend fun getDisclaimerURL(): String =
        "https://${getBaseUrl()}/mobile/resources/bfc?path=/general/disclaimer.html&locale=${getLocale()}"

    suspend fun getRegulatoryURL(): String =
        "https://${getBaseUrl()}/mobile/resources/bfc?path=/general/regulatory.html&locale=${getLocale()}"
}
