/*
 * Manages the KMS envelope key type for Tink: a stored key holds only parameters, namely a KEK URI
 * and a data-key template. Turning a key into a primitive fetches the remote Aead for that URI and
 * wraps it with EnvelopeAead. New keys copy the requested format into their parameters.
 */
package aead;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;

import java.security.GeneralSecurityException;

import proto.KeyData;
import proto.KmsEnvelopeAeadKey;
import proto.KmsEnvelopeAeadKeyFormat;

import tink.Aead;
import tink.KeyTypeManager;
import tink.KmsClients;

import app.util.Validators;

public class KmsEnvelopeAeadKeyManager extends KeyTypeManager<KmsEnvelopeAeadKey> {

    private static final String TYPE_URL = "type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey";

    public KmsEnvelopeAeadKeyManager() {
        super(
                KmsEnvelopeAeadKey.class,
                new PrimitiveFactory<Aead, KmsEnvelopeAeadKey>(Aead.class) {
                    @Override
                    public Aead getPrimitive(KmsEnvelopeAeadKey key) throws GeneralSecurityException {
                        // The same URI selects the KMS client through KmsClients.get and the key
                        // within that client.
                        String remoteUri = key.getParams().getKekUri();
                        Aead remoteAead = KmsClients.get(remoteUri).getAead(remoteUri);
                        // The remote Aead becomes EnvelopeAead's key wrapper, and the DEK template
                        // becomes its per-message key source.
                        return new EnvelopeAead(key.getParams().getDekTemplate(), remoteAead);
                    }
                });
    }

    @Override
    public String getKeyType() {
        return TYPE_URL;
    }

    @Override
    public KeyData.KeyMaterialType keyMaterialType() {
        // REMOTE: the key record carries no local key bytes, only parameters.
        return KeyData.KeyMaterialType.REMOTE;
    }

    @Override
    public void validateKey(KmsEnvelopeAeadKey key) throws GeneralSecurityException {
        // Only the version is checked here; the URI and template inside the parameters are not
        // examined.
        Validators.validateVersion(key.getVersion(), 0);
    }

    @Override
    public KmsEnvelopeAeadKey parseKey(ByteString byteString) {
        return KmsEnvelopeAeadKey.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public KeyFactory<KmsEnvelopeAeadKeyFormat, KmsEnvelopeAeadKey> keyFactory() {
        return new KeyFactory<KmsEnvelopeAeadKeyFormat, KmsEnvelopeAeadKey>(KmsEnvelopeAeadKeyFormat.class) {
            @Override
            public void validateKeyFormat(KmsEnvelopeAeadKeyFormat format) {
            }

            @Override
            public KmsEnvelopeAeadKeyFormat parseKeyFormat(ByteString byteString) {
                return KmsEnvelopeAeadKeyFormat.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
            }

            @Override
            public KmsEnvelopeAeadKey createKey(KmsEnvelopeAeadKeyFormat format) {
                KmsEnvelopeAeadKey.Builder builder = KmsEnvelopeAeadKey.newBuilder();
                // The format becomes the key's parameters unchanged, and the version is fixed at 0
                // to match validateKey.
                builder.setParams(format);
                builder.setVersion(0);
                return builder.build();
            }
        };
    }
}
