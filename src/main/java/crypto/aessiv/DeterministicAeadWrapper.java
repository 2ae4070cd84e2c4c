package crypto.aessiv;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.logging.Logger;

import cryptocore.DeterministicAead;
import cryptocore.PrimitiveSet;
import cryptocore.PrimitiveWrapper;

import v4.ByteArrays;

/**
 * A {@link PrimitiveWrapper} for {@link DeterministicAead}. The returned primitive works with a
 * keyset (rather than a single key). To encrypt a plaintext, it uses the primary key in the
 * keyset, and prepends to the ciphertext the identifier of the primary key.
 * To decrypt, the primitive uses the 5-byte prefix of the ciphertext to select the matching
 * keys in the set. If those keys do not work, the primitive tries all raw keys afterwards.
 */
public class DeterministicAeadWrapper
        implements PrimitiveWrapper {

    public static final Logger logger = Logger.getLogger(DeterministicAeadWrapper.class.getName());

    /**
     * {@link DeterministicAead} backed by a whole primitive set.
     */
    public static class WrappedDeterministicAead implements DeterministicAead {

        /**
         * Keeps a reference to the given set; no copy is made.
         */
        public WrappedDeterministicAead(PrimitiveSet<DeterministicAead> primitives) {
            this.primitiveSet = primitives;
        }

        @Override
        public byte[] encrypt(final byte[] plaintext, final byte[] associatedData)
                throws GeneralSecurityException {
            // Output is the primary key's identifier followed by its ciphertext; decrypt strips
            // exactly 5 bytes as that prefix.
            return ByteArrays.concat(primitiveSet.primary.getIdentifier(),
                    ((DeterministicAead) primitiveSet.primary.primitive).encrypt(plaintext, associatedData));
        }

        @Override
        public byte[] decrypt(final byte[] ciphertext, final byte[] associatedData)
                throws GeneralSecurityException {
            // The first 5 bytes are the key prefix.
            if (ciphertext.length > 5) {
                // Only ciphertexts longer than 5 bytes are split; a ciphertext of 5 bytes or fewer
                // goes straight to the raw keys.
                byte[] prefix = Arrays.copyOfRange(ciphertext, 0, 5);
                byte[] ciphertextNoPrefix =
                        Arrays.copyOfRange(ciphertext, 5, ciphertext.length);
                // Candidates sharing the prefix are tried in order; the first that decrypts wins,
                // and failures are logged and skipped.
                for (PrimitiveSet.Entry<DeterministicAead> entry : primitiveSet.getEntriesForPrefix(prefix)) {
                    try {
                        return entry.primitive.decrypt(ciphertextNoPrefix, associatedData);
                    } catch (GeneralSecurityException e) {
                        logger.info("ciphertext prefix matches a key, but cannot decrypt: " + e.toString());
                        continue;
                    }
                }
            }
            // Let's try all RAW keys.
            for (PrimitiveSet.Entry<DeterministicAead> entry : primitiveSet.getRawEntries()) {
                try {
                    // Raw keys get the whole ciphertext, prefix bytes included. This loop is also
                    // reached when every prefixed key has failed.
                    return entry.primitive.decrypt(ciphertext, associatedData);
                } catch (GeneralSecurityException e) {
                    continue;
                }
            }
            // Reached when no key decrypts, or when there are no candidates at all; the individual
            // causes are not passed on.
            throw new GeneralSecurityException("decryption failed");
        }

        public PrimitiveSet<DeterministicAead> primitiveSet;
    }

    @Override
    public Class<DeterministicAead> getPrimitiveClass() {
        return DeterministicAead.class;
    }

    @Override
    public Object wrap(final PrimitiveSet primitives) {
        return new WrappedDeterministicAead(primitives);
    }

    @Override
    public Class<DeterministicAead> getInputPrimitiveClass() {
        return DeterministicAead.class;
    }
}
