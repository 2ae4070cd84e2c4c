/*
 * Tink key-type manager for XChaCha20Poly1305: new keys are 32 random bytes at version 0, keys are
 * validated for that length, and each key becomes an Aead through XChaCha20Poly1305Primitive. Keys
 * and formats are parsed from protobuf bytes with an empty extension registry.
 */
package aead;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import proto.KeyData;
import proto.XChaCha20Poly1305Key;
import proto.XChaCha20Poly1305KeyFormat;

import tink.Aead;
import tink.KeyTypeManager;

import app.util.RandomBytes;
import app.util.Validators;
import app.util.XChaCha20Poly1305Primitive;

public class XChaCha20Poly1305KeyManager extends KeyTypeManager<XChaCha20Poly1305Key> {

    private static final String TYPE_URL = "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key";

    public XChaCha20Poly1305KeyManager() {
        super(
                XChaCha20Poly1305Key.class,
                new PrimitiveFactory<Aead, XChaCha20Poly1305Key>(Aead.class) {
                    @Override
                    public Aead getPrimitive(XChaCha20Poly1305Key key) throws InvalidKeyException {
                        // The raw key bytes go straight to the primitive with no length check;
                        // validateKey is where the 32-byte length is enforced.
                        return new XChaCha20Poly1305Primitive(key.getKeyValue().toByteArray(), 1);
                    }
                });
    }

    @Override
    public String getKeyType() {
        return TYPE_URL;
    }

    @Override
    public KeyData.KeyMaterialType keyMaterialType() {
        // SYMMETRIC: the key record holds the secret key bytes themselves.
        return KeyData.KeyMaterialType.SYMMETRIC;
    }

    @Override
    public void validateKey(XChaCha20Poly1305Key key) throws GeneralSecurityException {
        Validators.validateVersion(key.getVersion(), 0);
        // A key value of, e.g., 16 or 31 bytes fails here even when the version passes.
        if (key.getKeyValue().size() != 32) {
            throw new GeneralSecurityException("invalid XChaCha20Poly1305Key: incorrect key length");
        }
    }

    @Override
    public XChaCha20Poly1305Key parseKey(ByteString byteString) {
        return XChaCha20Poly1305Key.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public KeyFactory<XChaCha20Poly1305KeyFormat, XChaCha20Poly1305Key> keyFactory() {
        return new KeyFactory<XChaCha20Poly1305KeyFormat, XChaCha20Poly1305Key>(
                XChaCha20Poly1305KeyFormat.class) {
            @Override
            public void validateKeyFormat(XChaCha20Poly1305KeyFormat format) {
            }

            @Override
            public XChaCha20Poly1305KeyFormat parseKeyFormat(ByteString byteString) {
                return XChaCha20Poly1305KeyFormat.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
            }

            @Override
            public XChaCha20Poly1305Key createKey(XChaCha20Poly1305KeyFormat format) {
                // The format is not read; every new key is 32 fresh random bytes, the only length
                // validateKey accepts.
                byte[] key = RandomBytes.randBytes(32);
                XChaCha20Poly1305Key.Builder builder = XChaCha20Poly1305Key.newBuilder();
                builder.setVersion(0);
                builder.setKeyValue(ByteString.copyFrom(key, 0, key.length));
                return builder.build();
            }
        };
    }
}
