/*
 * Builds a random 22-character URL-safe Base64 id from a random UUID, with the high bits of its
 * first byte overwritten by a fixed pattern.
 */
package app.identity;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public class IdGenerator {

    public final static byte VERSION_FIELD = Byte.parseByte("01110000",2);
    public final static byte NIBBLE_MASK = Byte.parseByte("00001111", 2);

    public String generateId() {
        String result;
        UUID uuid = UUID.randomUUID();
        ByteBuffer bb = ByteBuffer.wrap(new byte[17]);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());
        byte[] mybytearray = bb.array();
        // The original first byte is copied into the extra slot before it is altered. 22 Base64
        // characters cover 132 bits: the UUID's 128 plus the top 4 bits of this copy.
        mybytearray[16] = mybytearray[0];
        // keep the low nibble of the first byte and force the fixed high bits
        mybytearray[0] =(byte) (mybytearray[0] & NIBBLE_MASK | VERSION_FIELD);
        result = new String(Base64.encode(mybytearray, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), Charset.defaultCharset());
        return result.substring(0,22);
    }

}
