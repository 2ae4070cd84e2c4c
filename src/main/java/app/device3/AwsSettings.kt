/*
 * Reads and writes the stored region and AWS config text; either getter may return null.
 */
package app.device3

interface AwsSettings {
    fun getRegion(): String?
    fun setRegion(value: String)

    fun getAwsConfig(): String?
    fun setAwsConfig(value: String?)
}
