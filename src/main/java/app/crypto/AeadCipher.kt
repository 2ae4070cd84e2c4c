/*
 * Contract for authenticated encryption with a caller-supplied nonce, key, tag length and
 * associated data, plus fresh nonce generation.
 */
package app.crypto

interface AeadCipher {
  fun encrypt(
    plainText: ByteArray,
    nonce: ByteArray,
    key: ByteArray,
    tagLength: Int,
    ad: ByteArray
  ): ByteArray

  fun decrypt(
    plainText: ByteArray,
    nonce: ByteArray,
    key: ByteArray,
    tag: ByteArray,
    tagLength: Int,
    ad: ByteArray
  ): ByteArray

  fun generateNonce(): ByteArray
}
