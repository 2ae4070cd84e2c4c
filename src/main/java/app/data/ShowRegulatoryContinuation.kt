/*
 * Reports the regulatory showCE flag; missing configuration levels default to false.
 */
package app.data

suspend fun AWSConfigService.showRegulatory(): Boolean {
    val awsConfig = this.getAWSConfig()

    return awsConfig.features?.regulatory?.showCE ?: false
}
