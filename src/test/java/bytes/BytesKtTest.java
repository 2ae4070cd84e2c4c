package bytes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Firmware update blocks carry their number as four little-endian bytes. */
public class BytesKtTest {
    @Test
    public void blockNumberGoesOutLittleEndianAndReadsBack() {
        byte[] header = BytesKtKt.intToLittleEndianBytes(0x12345678);
        assertArrayEquals(new byte[]{0x78, 0x56, 0x34, 0x12}, header);
        assertEquals(0x12345678, BytesKtKt.readLittleEndianInt(header));
    }
}
