/*
 * Reports whether consent collection is on; missing configuration defaults to true.
 */
package app.data

suspend fun AWSConfigService.showConsent(): Boolean {
    val awsConfig = this.getAWSConfig()

    return awsConfig.features?.regulatory?.collectConsent ?: true
}
