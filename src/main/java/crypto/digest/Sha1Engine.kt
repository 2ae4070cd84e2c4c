package crypto.digest

import app.validate.CollectionUtils.arraycopy
import app.validate.CollectionUtils.readBigEndianInt
import app.validate.CollectionUtils.rotateLeft

/**
 * SHA1 Message Digest implementation
 */
class Sha1Engine: PaddedBlockDigest(64, 20) {
    /**
     * These are five 32-bit words, updated in place after each block.
     */
    private val state: IntArray
    private val schedule: IntArray
    init {
        // Words 0..15 come from the block; 16..79 are derived from them.
        schedule = IntArray(80)
        state = IntArray(5)
        arraycopy(initialState, 0, state, 0, 5)
    }

    /**
     * Processes one block of input.
     *
     * @param chunk the chunk to be processed
     */
    override fun processBlock(chunk: ByteArray ) {
        for (t in (0..15)) {
            schedule[t] = readBigEndianInt(chunk, t * 4)
        }
        //Step 2. Prepare the message schedule, {Wt}.
        for (t in (16..79)) {
            // Each word needs words t-3 to t-16, so this must run after the first 16 are loaded.
            schedule[t] = rotateLeft( schedule[t - 3] xor schedule[t - 8] xor
                    schedule[t - 14] xor schedule[t - 16], 1)
        }
        //Step 3. Initialize the five working variables a, b, c, d, e with the (i–1)st hash value.
        var a = state[0]
        var b = state[1]
        var c = state[2]
        var d = state[3]
        var e = state[4]
        //Step 4. For t = 0 to 79, do
        for (t in (0..79)) {
            val temp = rotateLeft(a, 5) + e + schedule[t] +
                    when(t / 20) {
                        0 -> ((b and c) or (b.inv() and d)) + 0x5A827999
                        1 -> (b xor c xor d) + 0x6ED9EBA1
                        // Hex literals above Int.MAX_VALUE are Long in Kotlin, so .toInt() keeps
                        // the same 32 bits as an Int.
                        2 -> ((b and c) xor (b and d) xor (c and d)) + 0x8F1BBCDC.toInt()
                        else -> (b xor c xor d) + 0xCA62C1D6.toInt()
                    }
            e = d
            d = c
            c = rotateLeft(b, 30)
            b = a
            a = temp
        }
        //Step 5. Compute the ith intermediate hash value Hi.
        state[0] += a
        state[1] += b
        state[2] += c
        state[3] += d
        state[4] += e
    }

    override fun writeDigest(out: ByteArray) {

        for (index in (0..(out.size -1))) {
            // The output is big-endian: index 5 takes state[1] ushr 16, its second byte. A 20-byte
            // out covers all five words.
            out[index] = (state[index/4] ushr (24- (index % 4 * 8))).toByte()
        }
    }

    override fun reset() {
        // Only state is restored; buffer, bufferOffset and byteCount keep their values.
        arraycopy(initialState, 0, state, 0, 5)
    }
    companion object  Sha1Companion: HashProvider({ Sha1Engine() }) {
        private val initialState: IntArray = intArrayOf(0x67452301, 0xefcdab89.toInt(),
            0x98badcfe.toInt(), 0x10325476, 0xc3d2e1f0.toInt())
    }

}
