/*
 * Builds zip archives in memory and feeds them to the decompressor. It expects the bytes of the
 * first entry only, an empty array for an archive without entries, and an exception for a damaged
 * archive.
 */
package app.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.robolectric.RuntimeEnvironment;
import app.device3.DisabledLogger;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The firmware update unpacks the downloaded archive: only its first entry is the image. */
@RunWith(RobolectricTestRunner.class)
public class ZipDecompressorTest {
    private final ZipDecompressor decompressor =
            new ZipDecompressor(RuntimeEnvironment.getApplication(), new DisabledLogger());

    /**
     * Takes alternating entry names and contents, so zip("a", "x", "b", "y") gives two entries;
     * names and contents must come in pairs, since i + 1 is read on every step.
     */
    private static byte[] zip(String... namesAndContents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the zip stream writes the archive's central directory, so the bytes are taken
        // only after the try block ends.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void extractsOnlyTheFirstEntry() throws IOException {
        byte[] image = decompressor.transform(zip("fw.bin", "FIRMWARE", "notes.txt", "other"));
        assertArrayEquals("FIRMWARE".getBytes(StandardCharsets.UTF_8), image);
    }

    @Test
    public void anArchiveWithoutEntriesGivesNothing() throws IOException {
        assertArrayEquals(new byte[0], decompressor.transform(zip()));
    }

    @Test
    public void aBrokenArchiveIsRethrown() throws IOException {
        byte[] broken = zip("fw.bin", "FIRMWARE");
        broken[30] = 0x7f; // inside the entry's local header: the data can't be read
        // The copy keeps only the first 40 bytes, so the archive is also cut short before its end.
        assertThrows(Exception.class, () -> decompressor.transform(java.util.Arrays.copyOf(broken, 40)));
    }
}
