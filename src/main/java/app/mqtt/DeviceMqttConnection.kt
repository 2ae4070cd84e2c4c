/*
 * Runs one device's MQTT session with AWS IoT. It gets credentials from a Cognito identity pool,
 * loads or provisions a certificate in an app-private keystore, and connects with a last-will
 * message. subscribeToFirmwareUpdateStatus must run first, because it creates the MQTT manager;
 * until then, every publish and subscribe call goes through a null manager and does nothing.
 * Incoming payloads are decoded as UTF-8 and handed to plain function callbacks, and job messages
 * are parsed into JobMessage on the way. The connecting and connected flags are exposed as fields
 * and stop a second session from being opened while one is live or starting.
 */
package app.mqtt

import android.content.Context
import app.callbacks3.CallbackAdapter
import app.errors.ErrorCode
import app.errors.ErrorException
import com.google.gson.Gson as JsonParser
import app.chat4.ConversationRegistry
import app.device3.AppLogger
import app.device3.SecurePrefsWrapper
import app.session.ConnectionInfo
import app.config.IotJobTopics
import com.amazonaws.AmazonClientException
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.iot.AWSIotCertificateException
import com.amazonaws.mobileconnectors.iot.AWSIotKeystoreHelper
import com.amazonaws.mobileconnectors.iot.AWSIotMqttLastWillAndTestament
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.amazonaws.regions.Regions
import com.amazonaws.services.iot.AWSIotClient
import com.amazonaws.services.iot.model.AttachPrincipalPolicyRequest
import com.amazonaws.services.iot.model.CreateKeysAndCertificateRequest
import com.amazonaws.services.iot.model.CreateKeysAndCertificateResult
import com.amazonaws.services.iot.model.DescribeEndpointRequest
import com.peldero.bfc.mqtt.models.job.JobMessage
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException

/**
 * device supplies the id used as MQTT client id, IoT policy name and log label; settings supplies
 * the topic names.
 */
class DeviceMqttConnection(
    @JvmField
    var device: ConversationRegistry, var settings: IotJobTopics,
    mqttEncryptionService: SecurePrefsWrapper,
    private val context: Context,
    @JvmField
    internal val logger: AppLogger
) : DeviceManager {

    /**
     * Stays null until a connection attempt gets past the endpoint lookup, so every ?. call on it
     * before then is skipped.
     */
    private var mqttManager: AWSIotMqttManager? = null
    private val keystoreName = "iot_keystore"
    /**
     * Read once at construction; later runs must get the same value back, or loading the existing
     * keystore file fails.
     */
    private val keystorePassword: String = mqttEncryptionService.getOrCreateSecretKey("mqttKeystoreKey")
    /**
     * Alias under which the certificate and key are saved and looked up; a keystore file without
     * this alias counts as missing.
     */
    private val certificateAlias = "default"
    @JvmField internal val logTag = "[mqtt log]"
    @JvmField
    internal var connected = false
    @JvmField
    internal var connecting = false

    /**
     * Returns a keystore holding the certificate under certificateAlias, provisioning a new
     * certificate through the IoT API when the file is absent or lacks the alias.
     */
    private fun loadOrCreateKeystore(iotClient: AWSIotClient, clientId: String): KeyStore? {
        val directory = context.filesDir.path
        val file = File(
            directory,
            keystoreName
        )
        var keystore = when {
            file.exists() -> {
                val alias = certificateAlias
                try {
                    val ks: KeyStore = KeyStore.getInstance(KeyStore.getDefaultType())
                    val fis = FileInputStream("$directory/$keystoreName")
                    try {
                        // A wrong password or corrupt file makes load throw; the stream is closed,
                        // and the rethrown error leaves as an SDK exception, so a bad file is not
                        // replaced with a new certificate.
                        ks.load(fis, keystorePassword.toCharArray())
                    } catch (e: Exception) {
                        fis.close()
                        throw e
                    }
                    if (ks.containsAlias(alias)) {
                        fis.close()
                        logger.logInfo("$logTag Certificate found in keystore, device: ${device.deviceId}")
                        // The helper reopens the file itself by directory and name; the stream
                        // above only served the alias check.
                        AWSIotKeystoreHelper.getIotKeystore(alias, directory, keystoreName, keystorePassword)
                    } else {
                        fis.close()
                        logger.logInfo("$logTag key/cert not found, device: ${device.deviceId}")
                        null
                    }
                } catch (e: CertificateException) {
                    throw AWSIotCertificateException("Error retrieving certificate and key.", e)
                } catch (e: KeyStoreException) {
                    throw AWSIotCertificateException("Error retrieving certificate and key.", e)
                } catch (e: NoSuchAlgorithmException) {
                    throw AWSIotCertificateException("Error retrieving certificate and key.", e)
                } catch (e: IOException) {
                    throw AmazonClientException("Error retrieving certificate and key.", e)
                }
            }
            else -> {
                logger.logInfo("$logTag keystore $directory/$keystoreName not found, device: ${device.deviceId}")
                null
            }
        }

        // No usable certificate yet: create one, store it with its key and attach the device policy
        if (keystore == null) {
            logger.logInfo("$logTag creating certificate + key store, device: $clientId")
            val createCertReq = CreateKeysAndCertificateRequest()
            // The certificate is created active so the broker accepts it at connect time.
            createCertReq.setAsActive = true
            val createCertRes = invokeCreateKeysAndCertificate(iotClient, createCertReq)
            val certificateId = createCertRes.certificateId
            logger.logInfo("$logTag cert id $certificateId created, device: $clientId")
            // Saved under the same directory and file name the existence check uses, so later runs
            // take the load branch.
            AWSIotKeystoreHelper.saveCertificateAndPrivateKey(certificateAlias,
                createCertRes.certificatePem,
                createCertRes.keyPair.privateKey,
                directory,
                keystoreName,
                keystorePassword)
            val attachPrincipalPolicyReq = AttachPrincipalPolicyRequest()
            // The policy name is the device id, so the attach call needs a policy of that name in
            // the account.
            attachPrincipalPolicyReq.policyName = clientId
            attachPrincipalPolicyReq.principal = createCertRes.certificateArn
            invokeAttachPrincipalPolicy(iotClient, attachPrincipalPolicyReq)
            // Reloaded from disk so the returned keystore is exactly what the helper wrote.
            keystore = AWSIotKeystoreHelper.getIotKeystore(certificateAlias,
                directory,
                keystoreName,
                keystorePassword)
        }

        return keystore
    }

    override fun getStatus(): ConversationRegistry = device
    override fun isConnected(): Boolean {
         return connected
    }
    override fun isRunning(): Boolean = connecting
    override fun subscribeToTopic(
        jobId: String,
        callback: (JobMessage?) -> Unit,
        errorCallback: (ErrorException) -> Unit) {
        // The MQTT multi-level wildcard '/#' matches every subtopic, e.g. 'T/#' receives messages
        // on 'T/a' and 'T/a/b'.
        subscribe(settings.topicFor(jobId) + "/#", { message ->
                logger.logInfo("$logTag updateStatus Success $message")
                callback(JobMessage.fromJson(message))
        }, StatusErrorCallback(errorCallback, this))
    }

    /**
     * Despite its name, this opens the MQTT connection, and callback receives status updates
     * through CallbackAdapter. It returns early, calling neither callback, when already connected
     * or connecting.
     */
    override fun subscribeToFirmwareUpdateStatus(
        callback: (ConnectionInfo) -> Unit,
        errorCallback: (ErrorException) -> Unit) {
        if (isConnected()) {
            logger.logInfo("$logTag Trying to estabilish connection; device ${device.deviceId} already connected")
            return
        }
        if (connecting) {
            logger.logInfo("$logTag Trying to estabilish connection; device ${device.deviceId} already connecting...")
            return
        }
        logger.logInfo("$logTag Trying to estabilish connection for device: ${device.deviceId}")
        try {
            // Set before the blocking network steps so a second call made while this attempt is in
            // progress returns early.
            connecting = true
            val credentialsProvider = CognitoCachingCredentialsProvider(context,
                device.parent.auth.identityPoolId,
                Regions.fromName(device.parent.region))
            val client = AWSIotClient(credentialsProvider)
            val keystore = loadOrCreateKeystore(client, device.deviceId)
            val describeReq = DescribeEndpointRequest()
            // Asks for the ATS data endpoint; the returned host name becomes the broker address.
            describeReq.endpointType = "iot:Data-ATS"
            val describeRes = client.describeEndpoint(describeReq)
            val endpoint = describeRes.endpointAddress
            // Only the first DNS label is kept for logging, e.g.
            // 'abc-ats.iot.eu-west-1.amazonaws.com' logs 'abc-ats'.
            val endpointTokens = endpoint.split("\\.".toRegex())
            val prefix = endpointTokens[0]
            logger.logInfo("$logTag endpoint: $prefix")
            // The device id doubles as MQTT client id; under MQTT rules, a second session with the
            // same id makes the broker drop the first.
            mqttManager = AWSIotMqttManager(device.deviceId, endpoint)
            // Keep-alive is in seconds; with auto-reconnect and auto-resubscribe, the manager
            // restores the link and its subscriptions without calls from here.
            mqttManager?.setKeepAlive(10)
            mqttManager?.setAutoResubscribe(true)
            mqttManager?.setAutoReconnect(true)
            // The broker publishes this 'disconnected' will if the link drops without a clean
            // disconnect, so it must be set before connect.
            val topic = "/hot/" + device.sharedState + "/lwt"
            val object1 = LastWillMessage(device.sharedState, device.cache, device.deviceId, "disconnected")
            val msg = JsonParser().toJson(object1)
            val lastWillQuality = AWSIotMqttQos.QOS0
            val lwt = AWSIotMqttLastWillAndTestament(topic, msg, lastWillQuality)
            mqttManager?.setMqttLastWillAndTestament(lwt)
            mqttManager?.connect(keystore, CallbackAdapter(this, callback))
        } catch (t: Throwable) {
            logger.logException(t)
            connecting = false
            logger.logInfo("$logTag Connection failed for device: ${device.deviceId}, reason: " + t)
            errorCallback(ErrorException(ErrorCode.AwsMqttGeneralError, t.message))
        }
    }

    override fun disconnect() {
        // Cleared first so an attempt can be restarted even when no session is up.
        connecting = false
        if (!isConnected()) {
            logger.logInfo("$logTag Trying to disconnect device; device ${device.deviceId} already disconnected")
            return
        }
        logger.logInfo("$logTag Trying to disconnect device: ${device.deviceId}")
        try {
            // connected is cleared whenever a manager exists and its disconnect call returns
            // without throwing.
            if (mqttManager?.disconnect() != null) {
                logger.logInfo("$logTag Device ${device.deviceId} disconnected")
                connected = false
            }
        } catch (t: Throwable) {
            logger.logException(t)
            logger.logInfo("$logTag Failed to disconnect device: ${device.deviceId}, reason: $t")
        }
    }

    override fun connect() {
        // Publishes an empty JSON object to the status topic; it opens no connection and does
        // nothing before a manager exists.
        mqttManager?.publishString("{ }", settings.statusTopic, AWSIotMqttQos.QOS0)
    }

    override fun publish(statusMessage: String, jobId: String) {
        logger.logInfo("$logTag notifyFirmwareUpdateStatus jobId: $jobId")
        // Sent unchanged at QoS 0, so delivery is at most once.
        mqttManager?.publishString(statusMessage, settings.topicFor(jobId), AWSIotMqttQos.QOS0)
    }

    override fun subscribeToFirmwareJobs(
        callback: (JobMessage?) -> Unit,
        errorCallback: (ErrorException) -> Unit
    ) {
        // Jobs-topic payloads are discarded; parsed job messages come only from the status
        // subtopics, and each subscription reports its own failure to errorCallback.
        subscribe(settings.jobsTopic, IgnoreStatusCallback, errorCallback)
        subscribe(settings.statusTopic + "/#", JobMessageCallback(callback), errorCallback)
    }

    private fun subscribe(
        topic: String,
        callback: (String) -> Unit,
        errorCallback: (ErrorException) -> Unit
    ) {
        logger.logInfo("$logTag Trying to subscribe topic: $topic, device: ${device.deviceId}")
        try {
            // Uses QoS 0 for every topic subscribed through this path.
            mqttManager?.subscribeToTopic(topic,
                AWSIotMqttQos.QOS0,
                object : AWSIotMqttNewMessageCallback {
                    override fun onMessageArrived(topic: String?, data: ByteArray) {
                        // Payloads are decoded as UTF-8 text and logged in full before the
                        // callback sees them.
                        val msg = String(data, Charset.forName("UTF-8"))
                        logger.logInfo("$logTag Message arrived. Device: ${device.deviceId}, topic: $topic, message: $msg")
                        callback(msg)
                    }
                })
        } catch (t: Throwable) {
            logger.logException(t)
            logger.logInfo("$logTag Failed to subscribe topic: $topic, device: ${device.deviceId}")
            // Any exception from subscribeToTopic reaches errorCallback as AwsMqttGeneralError
            // with the original message.
            errorCallback(ErrorException(ErrorCode.AwsMqttGeneralError,t.message))
        }
        logger.logInfo("$logTag Subscribed to topic: $topic, device: ${device.deviceId}")
    }

    companion object {
        /**
         * Thin wrappers around the two IoT client calls used when provisioning a certificate.
         */
        private fun invokeCreateKeysAndCertificate(
            client: AWSIotClient,
            request: CreateKeysAndCertificateRequest,
        ): CreateKeysAndCertificateResult {
            return client.createKeysAndCertificate(request)
        }

        private fun invokeAttachPrincipalPolicy(
            client: AWSIotClient,
            request: AttachPrincipalPolicyRequest,
        ) {
            client.attachPrincipalPolicy(request)
        }
    }

}
