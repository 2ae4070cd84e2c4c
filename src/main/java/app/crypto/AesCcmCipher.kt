/*
 * Implements the cipher contract with AES in CCM mode through the JCE. Encryption returns the
 * ciphertext with the tag appended. Decryption takes the tag separately and reattaches it before
 * authenticating.
 */
package app.crypto

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCcmCipher : AeadCipher  {

  /**
   * One generator per instance, reused for every nonce.
   */
  private val random = SecureRandom()

  override fun encrypt(
    plainText: ByteArray,
    nonce: ByteArray,
    key: ByteArray,
    tagLength: Int,
    ad: ByteArray
  ): ByteArray {
    try {
      val cipher = Cipher.getInstance("AES/CCM/NoPadding")
      // The tag length is given in bytes and converted to bits, e.g. 16 becomes 128.
      val parameterSpec = GCMParameterSpec(tagLength * 8, nonce)
      cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), parameterSpec)
      cipher.updateAAD(ad)
      return cipher.doFinal(plainText)
    } catch (e: Exception) {
      // Any failure, including a rejected tag, surfaces unchecked with the original as its cause.
      throw RuntimeException(e)
    }
  }

  override fun decrypt(
    plainText: ByteArray,
    nonce: ByteArray,
    key: ByteArray,
    tag: ByteArray,
    tagLength: Int,
    ad: ByteArray
  ): ByteArray {
    try {
      // The first argument holds the ciphertext, and the tag goes back onto its end, where doFinal
      // expects it.
      val fullCipherText: ByteArray = plainText + tag
      val cipher = Cipher.getInstance("AES/CCM/NoPadding")
      val parameterSpec = GCMParameterSpec(tagLength * 8, nonce)
      cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), parameterSpec)
      cipher.updateAAD(ad)
      return cipher.doFinal(fullCipherText)
    } catch (e: Exception) {
      throw RuntimeException(e)
    }
  }

  override fun generateNonce(): ByteArray {
    // Twelve random bytes per call, so nonces are fresh rather than counters.
    val bytes = ByteArray(12)
    random.nextBytes(bytes)

    return bytes
  }
}
