/*
 * Compares the app's own SHA-256 and SHA-1 engines with the platform's MessageDigest on an input
 * that spans several blocks. It also checks that bytes passed to update count toward the result
 * along with the bytes passed to digest.
 */
package crypto.digest;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The firmware download is checked against these hashes; a long input spans several blocks. */
@RunWith(RobolectricTestRunner.class)
public class DigestEngineTest {
    /**
     * The sentence is 78 bytes, so three copies make 234 bytes: three full 64-byte blocks and 42
     * bytes left over.
     */
    private static final byte[] INPUT =
            "firmware image bytes, long enough to fill more than one 64-byte block of input"
                    .repeat(3).getBytes(StandardCharsets.UTF_8);

    @Test
    public void sha256MatchesTheStandard() throws Exception {
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(INPUT),
                Sha256Engine.Sha256Companion.getInstance().digest(INPUT));
    }

    @Test
    public void sha1MatchesTheStandard() throws Exception {
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(INPUT),
                Sha1Engine.Sha1Companion.getInstance().digest(INPUT));
    }

    @Test
    public void bytesFedByUpdateCountInTheDigest() throws Exception {
        BlockDigest engine = new Sha256Engine();
        // The first 100 bytes pass the block boundary at 64, so the engine must carry 36 buffered
        // bytes into the digest call that adds the other 134.
        engine.update(java.util.Arrays.copyOf(INPUT, 100));
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(INPUT),
                engine.digest(java.util.Arrays.copyOfRange(INPUT, 100, INPUT.length)));
    }
}
