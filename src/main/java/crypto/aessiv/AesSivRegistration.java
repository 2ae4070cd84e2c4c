/*
 * Registration runs once, when the class is first initialized, so callers only need to touch the
 * class, for example by reading registrationVersion, which is assigned in the static block.
 */
package crypto.aessiv;

import java.security.GeneralSecurityException;

import cryptocore.KeyManagerRegistry;

import keyproto.KeyProtoFields;

/**
 * Registers the AES-SIV key manager and the {@link DeterministicAeadWrapper} when the class is
 * loaded.
 */
public final class AesSivRegistration {
    public static final int registrationVersion;

    static {
        registrationVersion = 0;
        new AesSivKeyManager();
        int configNameField = KeyProtoFields.CONFIG_NAME_FIELD_NUMBER;
        try {
            KeyManagerRegistry.registerKeyManager(new AesSivKeyManager(), true);
            KeyManagerRegistry.registerWrapper(new DeterministicAeadWrapper());
        } catch (GeneralSecurityException e) {
            // A failed registration fails class initialization, and later uses of the class then
            // get NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }
}
