package app.device

import app.crypto.AeadCipher
import app.plugin.Converter
import app.text.BleLogger
import bytes.bytesToHex as toHex
import bytes.bytesToHex as toHexString
import ble.device.CharacteristicType
import ble.device.Message
import device.BleServices

// Encryption context
// This class is used to handle the encryption and decryption of characteristic messages.
// The IV is the nonce followed by the sequence number.
// We also have a sequence number, updated in the converter.
// We also have the key to be used.
@OptIn(ExperimentalStdlibApi::class)
class CryptoSession(val cipher: AeadCipher, val logger: BleLogger, private var key: ByteArray, private val mode: Int): Converter {
    var sequence: Int = 0
    var nonce: ByteArray = byteArrayOf()
    private val tagLength = 16

    private val allowedTypes =
        listOf(CharacteristicType.StoredRecordNotification, CharacteristicType.Temp, CharacteristicType.RtcTime,CharacteristicType.StoredRecordIndexRequest,CharacteristicType.StoredRecordCount, CharacteristicType.FinalTemperatureNotification, CharacteristicType.StoredEventLog,
            CharacteristicType.UpdateControl, CharacteristicType.UpdateImage, CharacteristicType.UpdateBlock)

    /**
     * Mode 1 reads BleServices and any other mode reads ServiceTable. UUIDs are lowercased so
     * isSupported ignores case.
     */
    private val characteristicUuids = when {
        mode != 1 -> ServiceTable.services.map { it }.filter { it.type in allowedTypes }.map { it.charUuid!!.lowercase() } + ServiceTable.updateServices.map { it }.filter { it.type in allowedTypes }.map { it.charUuid!!.lowercase() }
        else -> BleServices.services.map { it }.filter { it.type in allowedTypes }.map { it.charUuid!!.lowercase() } + BleServices.updateServices.map { it }.filter { it.type in allowedTypes }.map { it.charUuid!!.lowercase() }
    }

    // The first byte is the sequence number, we have to extract it and use it as AAD.
    // The rest is the ciphertext, the last 16 bytes are the auth tag.
    override fun convert(message: Message): Message {
        logger.logRedacted("[Crypto] Received message to decrypt: " + message.toDebugString())
        // The sequence byte is both the last IV byte and the AAD, so altering it in transit makes
        // authentication fail.
        val sequenceNumber = message.byteArray[0]
        // Layout is 1 sequence byte, then ciphertext, then a 16-byte tag. A 21-byte message gives
        // ciphertext at 1..4 and tag at 5..20. Under 17 bytes, the sublists throw.
        val index = message.byteArray.size-tagLength
        val tag = message.byteArray.asList().subList(index, message.byteArray.size).toByteArray()
        val cipheredText = message.byteArray.asList().subList(1, index).toByteArray()
        val nonceWithSeq = nonce.toMutableList().also { it.add(sequenceNumber) }.toByteArray()
        val dec = cipher.decrypt(
            plainText = cipheredText,
            nonce = nonceWithSeq,
            key = key,
            tag = tag,
            tagLength = tagLength,
            ad = byteArrayOf(sequenceNumber)
        )

        // Read as unsigned, so 0x80..0xFF count as 128..255, not as negative values.
        val sequence = message.byteArray[0].toInt() and 0x000000FF

        // The sequence only moves forward, and only after decrypt has returned. Receiving 0xFF
        // sets it to 256, which encrypt truncates to 0x00.
        if (sequence + 1 > this.sequence) {
            this.sequence = sequence + 1
        }
        logger.logRedacted("[Crypto] Message decrypted: " + dec.toHexString())
        return Message(dec, message.characteristicUuid)
    }

    override fun isSupported(characteristicUuid: String): Boolean {
        return characteristicUuids.contains(characteristicUuid.lowercase())
    }

    // The current sequence number is used as AAD and prepended to the ciphertext.
    fun encrypt(message: Message, characteristicUuid: String): Message {
        // This uses the value left by convert, because encrypt itself never advances the sequence.
        val sequenceNumber = sequence.toByte()
        logger.logRedacted("[Crypto] Will encrypt message: " + message.toDebugString())
        nonce.toMutableList().also { it.add(sequenceNumber) }.let {
            val nonceWithSeq = it.toByteArray()
            val enc = cipher.encrypt(
                plainText = message.byteArray,
                nonce = nonceWithSeq,
                key = key,
                tagLength = tagLength,
                ad = byteArrayOf(sequenceNumber)
            )
            // Prepending the sequence byte gives the same layout that convert parses.
            val msg = enc.toMutableList().also { mut -> mut.add(0, sequenceNumber) }.toByteArray()
            logger.logRedacted("[Crypto] message encrypted: " + msg.toHex())
            return Message(msg, characteristicUuid)
        }
    }

    /**
     * This uses the caller's IV, key and AAD, and neither reads nor changes the session key or
     * sequence.
     */
    fun encryptPayload(request: ByteArray, iv: ByteArray, key: ByteArray, aad: ByteArray): ByteArray {
        return cipher.encrypt(request, iv, key, tagLength, aad)
    }

    /**
     * Only later calls see the new key, and the sequence and nonce are kept.
     */
    fun setKey(key: ByteArray) {
        this.key = key
    }

    /** A new challenge starts the sequence again. */
    fun reset() {
        sequence = 0
    }

    /** The nonce sent in a challenge response is kept for the messages that follow. */
    fun generateAndStoreNonce(): ByteArray {
        nonce = cipher.generateNonce()
        return nonce
    }

    fun incrementSeq() {
        sequence++
    }
}
