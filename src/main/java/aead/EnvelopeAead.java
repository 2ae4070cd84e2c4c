/*
 * Encrypts with a fresh data key for each message and stores that key, wrapped by a second Aead,
 * in front of the payload. encrypt asks the Registry for a new key from the stored template, wraps
 * its serialized bytes with dekAead, builds a primitive from the raw bytes and seals the
 * plaintext. decrypt reads the length prefix, unwraps the key with dekAead and opens the rest.
 * Both directions look up the template's type URL in Registry, so that key type must be registered
 * there.
 */
package aead;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.MessageLite;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Logger;

import proto.KeyTemplate;

import tink.Aead;
import tink.KeyManager;
import tink.KeyManagerImpl;
import tink.Registry;

/**
 * This key primitive uses envelope encryption.
 *
 * <p>A DEK is an {@code Aead} primitive generated from a {@code KeyTemplate} provided during
 * construction. It generates a ciphertext using DEK. That DEK is encrypted by a remote {@code Aead}
 * primitive (the KEK) and stored alongside the ciphertext.
 */
public final class EnvelopeAead implements Aead {
  public static final byte[] EMPTY_BYTES = new byte[0];
  /**
   * Wraps and unwraps the serialized data key, always with empty associated data.
   */
  public final Aead dekAead;
  /**
   * Despite its name, this is the template for the per-message data key; its type URL also selects
   * the primitive built from the key bytes.
   */
  public final KeyTemplate remoteAead;

  public EnvelopeAead(KeyTemplate remoteAead, Aead aead) {
    this.remoteAead = remoteAead;
    this.dekAead = aead;
  }

  @Override
  public byte[] encrypt(final byte[] plaintext, final byte[] associatedData) throws GeneralSecurityException {
      KeyTemplate template = remoteAead;
      Logger logger = Registry.logger;
      MessageLite newKey;
      // The key-manager lookup, the permission check and key creation share one lock on
      // Registry.class, so registry state cannot change between them.
      synchronized (Registry.class) {
          KeyManager keyManager = Registry.getKeyManagerContainerOrThrow(template.getTypeUrl()).untypedKeyManager();
          ConcurrentMap<String, Boolean> newKeyAllowedMap = Registry.newKeyAllowedMap;
          String templateTypeUrl = template.getTypeUrl();
          // Key types not marked as allowing new keys are refused before any key is made.
          if (!newKeyAllowedMap.get(templateTypeUrl)) {
              throw new GeneralSecurityException("newKey-operation not permitted for key type " + template.getTypeUrl());
          }
          ByteString templateValue = template.getValue();
          newKey = ((KeyManagerImpl) keyManager).newKey(templateValue);
      }
      byte[] dekBytes = newKey.toByteArray();
      // The wrapped key is sealed with empty associated data, so the caller's associated data is
      // checked only on the payload.
      byte[] dekCiphertext = dekAead.encrypt(dekBytes, EMPTY_BYTES);
      String typeUrl = remoteAead.getTypeUrl();
      ByteString empty = ByteString.EMPTY;
      Aead dekPrimitive =
              Registry.getPrimitive(
                      typeUrl,
                      ByteString.copyFrom(dekBytes, 0, dekBytes.length),
                      Aead.class);
      byte[] payloadCiphertext = dekPrimitive.encrypt(plaintext, associatedData);
      // ciphertext = len(encrypted DEK) + encrypted DEK + encrypted payload
      return ByteBuffer.allocate(dekCiphertext.length + 4 + payloadCiphertext.length)
              .putInt(dekCiphertext.length)
              .put(dekCiphertext)
              .put(payloadCiphertext)
              .array();
  }

  @Override
  public byte[] decrypt(final byte[] ciphertext, final byte[] associatedData) throws GeneralSecurityException {
      try {
          ByteBuffer buffer = ByteBuffer.wrap(ciphertext);
          int lenDekCiphertext = buffer.getInt();
          // The prefix must be positive and fit in the bytes after it; e.g. a 154-byte input with
          // prefix 100 gives a 100-byte wrapped key and a 50-byte payload, while a prefix of 151
          // is rejected.
          if (lenDekCiphertext > 0 && lenDekCiphertext <= ciphertext.length - 4) {
              byte[] dekCiphertext = new byte[lenDekCiphertext];
              buffer.get(dekCiphertext, 0, lenDekCiphertext);
              byte[] payloadCiphertext = new byte[buffer.remaining()];
              buffer.get(payloadCiphertext, 0, buffer.remaining());

              byte[] dekPlaintext = dekAead.decrypt(dekCiphertext, EMPTY_BYTES);
              Aead dekPrimitive =
                      Registry.getPrimitive(
                              remoteAead.getTypeUrl(),
                              dekPlaintext,
                              Aead.class);
              return dekPrimitive.decrypt(payloadCiphertext, associatedData);
          } else {
              throw new GeneralSecurityException("invalid ciphertext");
          }
      } catch(IndexOutOfBoundsException | BufferUnderflowException | NegativeArraySizeException e) {
          // Inputs shorter than four bytes, or reads past the end, surface as the same
          // GeneralSecurityException as a bad length.
          throw new GeneralSecurityException("invalid ciphertext", e);
      }
  }
}
