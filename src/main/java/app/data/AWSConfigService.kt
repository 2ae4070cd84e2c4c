/*
 * Fetches a JSON configuration over HTTP, parses it, and keeps it both in memory and as a raw
 * string in settings storage. getAWSConfig tries three sources in order: the in-memory copy, a
 * fresh download, then the last stored string, and throws if none yields a config. downloadConfig
 * stores the text and tells listeners only when parsing succeeds. The download URL is the config
 * object's name plus a locale taken from the selected region.
 */
package app.data

import app.device3.AppLogger
import app.device3.AwsSettings
import app.di.AppComponentHolder
import app.di.AppConfig
import app.errors.ErrorCode
import app.errors.ErrorException
import com.peldero.bfc.model.AWSConfig
import io.ktor.client.HttpClient
import io.ktor.client.request.accept
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import io.ktor.http.ContentType
import kotlinx.serialization.json.Json

class AWSConfigService(
    private val httpClientProvider: AppConfig,
    private val logger: AppLogger,
    private val json: HttpClient,
    internal val configStorage: AwsSettings
) {

    init {
        // The built Json instance is not kept
        Json {
            encodeDefaults = true
            ignoreUnknownKeys = true
            coerceInputValues = true
        }
    }

    internal var cachedConfig: AWSConfig? = null
    /**
     * Notified in list order after each download that parses successfully.
     */
    private val listeners = mutableListOf<AwsConfigListener>()

    suspend fun downloadConfig(): AWSConfig? {
        val realUrl = buildConfigUrl()

        logger.logInfo("Calling GET AWS config, url: $realUrl")
        val configString: String = json.get<HttpResponse>(realUrl) {
            accept(ContentType.Application.Json)
            accept(ContentType.Application.Any)
        }
            .readText()
        logger.logInfo("AWS Config: $configString")
        // parse can return null, and then storage and listeners are left untouched and null is
        // returned.
        val config = AWSConfig.parse(configString)
        if (config != null) {
            configStorage.setAwsConfig(configString)
            listeners.forEach { it.onAwsConfig(config) }
        }
        return config
    }

    suspend fun getAWSConfig(): AWSConfig {
        if (cachedConfig == null) {
            // A failed download is logged and turned into null so the stored copy is still tried.
            cachedConfig = try {
                downloadConfig()
            } catch (e: Exception) {
                logger.logException(e)
                null
            }
        }
        if (cachedConfig == null) {
            // Offline fallback: reuse the raw text saved by an earlier successful download.
            val config = configStorage.getAwsConfig()
            cachedConfig = config?.let { AWSConfig.parse(config) }
        }
        if (cachedConfig == null) {
            throw ErrorException(ErrorCode.AwsLoadingError)
        }
        // The check above guarantees a non-null value here.
        return cachedConfig!!
    }

    /**
     * A region counts as selected once one is stored.
     */
    fun isRegionSelected(): Boolean = configStorage.getRegion() != null

    /**
     * With name "cfg" and no component holder or no selected region, this yields "cfg?locale=us".
     */
    private fun buildConfigUrl(): String {
        return "${httpClientProvider.name}?locale=${
            AppComponentHolder.instance?.regionSelectionService?.getSelectedRegion() ?: "us"
        }"
    }
}
