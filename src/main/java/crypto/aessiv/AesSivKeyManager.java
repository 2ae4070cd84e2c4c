/*
 * Supplies what a key registry needs for AES-SIV deterministic encryption: a factory that turns an
 * AesSivKey into an AesSivPrimitive, a key factory that fills new keys with random bytes, and
 * parsers and validators for keys and key formats. Both a key and a key format must describe
 * exactly 64 bytes, and created keys carry version 0.
 */
package crypto.aessiv;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.MessageLite;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import cryptocore.DeterministicAead;
import cryptocore.KeyManagerBase;

import keyproto.AesSivKey;
import keyproto.AesSivKeyFormat;
import keyproto.KeyMaterialInfo;

import app.util.AesSivPrimitive;
import app.util.Random;
import app.util.Validators;

/**
 * Key manager that generates new {@link AesSivKey} keys and produces new instances of {@link
 * AesSivPrimitive}.
 */
public final class AesSivKeyManager extends KeyManagerBase {
    public AesSivKeyManager() {
        // Each getPrimitive call builds a fresh AesSivPrimitive from the bytes of the key's value.
        super(AesSivKey.class, new PrimitiveFactory(DeterministicAead.class) {
            @Override
            public Object getPrimitive(Object keyProto)
                    throws InvalidAlgorithmParameterException, InvalidKeyException,
                    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
                    NoSuchPaddingException {
                AesSivKey key = (AesSivKey) keyProto;
                return new AesSivPrimitive(key.getKeyValue().z());
            }
        });
    }

    @Override
    public KeyFactory<AesSivKeyFormat, AesSivKey> keyFormats() {
        return new KeyFactory(AesSivKeyFormat.class) {
            @Override
            public Object createKey(MessageLite keyFormat) {
                AesSivKeyFormat format = (AesSivKeyFormat) keyFormat;
                GeneratedMessageLite.Builder keyBuilder = AesSivKey.newBuilder();
                // The size comes from the format as given; createKey does not check it, because
                // the 64-byte rule is enforced in validateKeyFormat.
                byte[] randomBytes = Random.randBytes(format.getKeySize());
                // Wraps all of randomBytes from offset 0; for example, 64 random bytes become a
                // 64-byte key value.
                ByteString keyValue = ByteString.i(randomBytes, 0, randomBytes.length);
                // prepare the builder's message before each change
                keyBuilder.k();
                AesSivKey.setKeyValue((AesSivKey) keyBuilder.q, keyValue);
                keyBuilder.k();
                // key version
                AesSivKey.setVersion((AesSivKey) keyBuilder.q, 0);
                // The built key holds the fresh bytes and version 0, which is what validateKey
                // accepts.
                return (AesSivKey) keyBuilder.i();
            }

            @Override
            public MessageLite parseKeyFormat(ByteString byteString) {
                return AesSivKeyFormat.parseFrom(byteString, ExtensionRegistryLite.a());
            }

            @Override
            public void validateKeyFormat(MessageLite keyFormat)
                    throws InvalidAlgorithmParameterException {
                AesSivKeyFormat format = (AesSivKeyFormat) keyFormat;
                // Only 64 is accepted; for example, a format asking for 32 bytes fails with
                // "invalid key size: 32. Valid keys must have 64 bytes."
                if (format.getKeySize() != 64) {
                    throw new InvalidAlgorithmParameterException(
                            "invalid key size: " + format.getKeySize() + ". Valid keys must have 64 bytes.");
                }
            }
        };
    }

    @Override
    public KeyMaterialInfo.Kind keyMaterialType() {
        // SYMMETRIC because the same key bytes both encrypt and decrypt.
        return KeyMaterialInfo.Kind.SYMMETRIC;
    }

    @Override
    public MessageLite parseKey(ByteString byteString) {
        return AesSivKey.parseFrom(byteString, ExtensionRegistryLite.a());
    }

    @Override
    public void validateKey(MessageLite keyProto) throws GeneralSecurityException {
        AesSivKey key = (AesSivKey) keyProto;
        // The version is checked against 0 before the size check, so a bad version is reported
        // first.
        Validators.validateVersion(key.getVersion(), 0);
        // Size is counted in bytes of the key value; a 32-byte key fails here even though it
        // parsed.
        if (key.getKeyValue().size() != 64) {
            throw new InvalidKeyException(
                    "invalid key size: " + key.getKeyValue().size() + ". Valid keys must have 64 bytes.");
        }
    }

    @Override
    public String getTypeUrl() {
        return "type.googleapis.com/google.crypto.tink.AesSivKey";
    }
}
