/*
 * Fetches BLE key material from the device cloud API and converts byte values to and from Base64
 * by hand. retrieveKeys picks one complete key pair and prefers the alternate pair over the
 * factory pair. The recovery methods decode the cloud's Base64 nonce into bytes, send a Base64
 * challenge response back, and return the issued alternate keys. Each cloud call logs through the
 * redacting logger and rethrows its failure unchanged.
 */
package app.device2

import app.text.BleLogger
import app.timeline.DeviceApiClient
import com.peldero.bfc.api.model.request.CompleteRecoveryRequest

/**
 * Standard Base64 alphabet; '=' sits at index 64, so the decoder treats padding as the value 64.
 */
private const val BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="

// Maps a character code to its index in BASE64_ALPHABET ('=' maps to 64), -1 for anything else.
private val BASE64_DECODE_TABLE = IntArray(256) { -1 }.also { table ->
    BASE64_ALPHABET.forEachIndexed { index, char -> table[char.code] = index }
}

/**
 * Encodes whole three-byte groups into four characters, then pads a trailing one or two bytes with
 * '='; an empty array gives "".
 */
private fun ByteArray.encodeBase64(): String {
    val out = StringBuilder(size * 4 / 3 + 4)
    val remainder = size % 3
    var index = 0
    while (index < size - 2) {
        // Masking with 0xff maps each signed byte to 0..255; without it a negative byte would
        // sign-extend over the upper bits.
        val chunk = ((this[index].toInt() and 0xff) shl 16) or
            ((this[index + 1].toInt() and 0xff) shl 8) or
            (this[index + 2].toInt() and 0xff)
        index += 3
        out.append(BASE64_ALPHABET[(chunk ushr 18) and 0x3f])
        out.append(BASE64_ALPHABET[(chunk ushr 12) and 0x3f])
        out.append(BASE64_ALPHABET[(chunk ushr 6) and 0x3f])
        out.append(BASE64_ALPHABET[chunk and 0x3f])
    }
    // For the single byte 0xFF, chunk is 255, 255 ushr 2 is 63 ('/') and (255 shl 4) and 0x3f is
    // 48 ('w'), giving "/w==".
    if (remainder == 1) {
        val chunk = this[index].toInt() and 0xff
        out.append(BASE64_ALPHABET[chunk ushr 2])
        out.append(BASE64_ALPHABET[(chunk shl 4) and 0x3f])
        out.append('=')
        out.append('=')
    } else if (remainder == 2) {
        // Two bytes form a 16-bit chunk split 6-6-4, with the last part shifted left by 2: bytes
        // 0x00 0x01 give "AAE=".
        val chunk = ((this[index].toInt() and 0xff) shl 8) or (this[index + 1].toInt() and 0xff)
        out.append(BASE64_ALPHABET[chunk ushr 10])
        out.append(BASE64_ALPHABET[(chunk ushr 4) and 0x3f])
        out.append(BASE64_ALPHABET[(chunk shl 2) and 0x3f])
        out.append('=')
    }
    return out.toString()
}

/**
 * Turns each group of four characters into up to three bytes; each character code is cut to its
 * low 8 bits before lookup.
 */
private fun String.decodeBase64(): ByteArray {
    val input = ByteArray(length) { this[it].code.toByte() }
    // Four characters yield at most three bytes, so length bytes always suffice; copyOf trims the
    // buffer to what was written.
    val output = ByteArray(length)
    var inIndex = 0
    var outIndex = 0
    while (inIndex < length) {
        // Characters outside the alphabet are skipped only at the start of a quartet.
        if (BASE64_DECODE_TABLE[input[inIndex].toInt() and 0xff] < 0) {
            inIndex++
            continue
        }
        // Positions past the end of the string read as 64, the same as '=' padding.
        val first = if (inIndex < length) BASE64_DECODE_TABLE[input[inIndex++].toInt() and 0xff] else 64
        val second = if (inIndex < length) BASE64_DECODE_TABLE[input[inIndex++].toInt() and 0xff] else 64
        val third = if (inIndex < length) BASE64_DECODE_TABLE[input[inIndex++].toInt() and 0xff] else 64
        val fourth = if (inIndex < length) BASE64_DECODE_TABLE[input[inIndex++].toInt() and 0xff] else 64
        // For "/w==", (63 shl 2) or (48 shr 4) is 255.
        output[outIndex++] = ((first shl 2) or (second shr 4)).toByte()
        // A 64 in third or fourth ends this quartet's output, so "/w==" yields one byte and "AAE="
        // two.
        if (third < 64) {
            // second shl 4 can exceed 255; toByte keeps only the low 8 bits.
            output[outIndex++] = ((second shl 4) or (third shr 2)).toByte()
            if (fourth < 64) {
                output[outIndex++] = (fourth or (third shl 6)).toByte()
            }
        }
    }
    return output.copyOf(outIndex)
}

class BleKeyService(
    val cloudApi: DeviceApiClient,
    val logger: BleLogger,
) {
    /**
     * A null nonce in the setup response throws NullPointerException at the !! assertion.
     */
    suspend fun initializeRecoveryFlowWithTheCloudByGettingIv(mac: String): ByteArray {
        logger.logRedacted("Calling cloud (../recovery/setup) to obtain IV for recovery flow, $mac")
        val recoverySetupResponse = try {
            cloudApi.initializeRecoveryFlow(mac)
        } catch (e: Exception) {
            logger.logRedacted("initializeRecoveryFlowWithTheCloudByGettingIv, exception: $e")
            throw e
        }
        logger.logRedacted("initializeRecoveryFlowWithTheCloudByGettingIv, cloud response: $recoverySetupResponse")
        val nonceBase64 = recoverySetupResponse.nonce!!
        return nonceBase64.decodeBase64()
    }

    /**
     * Alternate keys are used only when both are non-empty; otherwise both factory keys must be
     * non-empty, or GeneralPairingError is thrown.
     */
    suspend fun retrieveKeys(mac: String): BleDeviceKeysResponse {
        logger.logRedacted("going to retrive keys from cloud for mac: $mac")
        val keyResponse = try {
            cloudApi.getDeviceKeys(mac)
        } catch (e: Exception) {
            logger.logRedacted("retrieveKeys, exception: $e")
            throw e
        }
        logger.logRedacted("retrieveKeys, cloud response: $keyResponse")
        val chosenVariantCI: BleDeviceKeysResponse? =
            if (!keyResponse.alternateEncKey.isNullOrEmpty() &&
                !keyResponse.alternateAuthKey.isNullOrEmpty()
            ) {
                logger.logRedacted("retrieveKeys, going to pick alternate keys")
                // For either pair, sku and hardwareVersion are asserted non-null, so a response
                // missing either throws NullPointerException.
                BleDeviceKeysResponse(
                    authenticationKey = keyResponse.alternateAuthKey!!,
                    encryptionKey = keyResponse.alternateEncKey!!,
                    deviceSku = keyResponse.sku!!,
                    hardwareVersion = keyResponse.hardwareVersion!!,
                )
            } else if(!keyResponse.factoryEncKey.isNullOrEmpty() &&
                !keyResponse.factoryAuthKey.isNullOrEmpty()
            ) {
                logger.logRedacted("retrieveKeys, going to pick factory keys")
                BleDeviceKeysResponse(
                    authenticationKey = keyResponse.factoryAuthKey!!,
                    encryptionKey = keyResponse.factoryEncKey!!,
                    deviceSku = keyResponse.sku!!,
                    hardwareVersion = keyResponse.hardwareVersion!!,
                )
            } else {
                null
            }

        if (chosenVariantCI == null) {
            logger.logRedacted("retrieveKeys, no keys available")
            throw GeneralPairingError()
        }
        return chosenVariantCI
    }

    suspend fun completeRecoveryWithCloud(
        masterChallengeResponse: ByteArray,
        aadResponseB64: String,
        ciphertextResponseB64: String
    ): BleDeviceRecoveryKeysResponse {
        // Only the device's message arrives as raw bytes; the MAC and the user's digits go as given.
        val masterResponseB64 = masterChallengeResponse.encodeBase64()
        val request = CompleteRecoveryRequest(
            message = masterResponseB64,
            deviceMac = aadResponseB64,
            seed = ciphertextResponseB64,
        )
        logger.logRedacted("Will send complete recovery request: $request")
        val completeRecoveryResponse = try {
            cloudApi.completeRecoveryFlow(request = request)
        } catch (e: Exception) {
            logger.logRedacted("completeRecoveryWithCloud, cloud response: $e")
            throw e
        }
        logger.logRedacted("completeRecoveryWithCloud, cloud response: $completeRecoveryResponse")
        // A null alternate key in the completion response throws NullPointerException here.
        val out = BleDeviceRecoveryKeysResponse(
            authenticationKey = completeRecoveryResponse.alternateAuthKey!!,
            encryptionKey = completeRecoveryResponse.alternateEncKey!!,
        )
        return out
    }
}
