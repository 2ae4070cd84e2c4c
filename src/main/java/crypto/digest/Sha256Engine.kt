/*
 * Computes SHA-256 on top of PaddedBlockDigest: the base class buffers input and calls
 * processBlock for each full 64-byte block, then, after the padding, calls writeDigest and reset.
 * Each block is read as 16 big-endian words and expanded to a 64-word schedule. It is then mixed
 * through 64 rounds on a copy of the eight-word state, and the result is added back into state. A
 * new engine comes from Sha256Companion.instance, and each engine keeps its own mutable arrays.
 */
package crypto.digest

import app.validate.CollectionUtils.arraycopy
import app.validate.CollectionUtils.readBigEndianInt
import app.validate.CollectionUtils.rotateRight

/**
 * SHA-256 Message Digest implementation
 */
class Sha256Engine : PaddedBlockDigest(64, 32) {
    /**
     * Running hash value of eight 32-bit words; it carries over between blocks and is set to
     * initialState by init and reset.
     */
    private val state = IntArray(8)
    /**
     * Scratch copy of state that the rounds rotate through, so state stays untouched until the
     * per-block sum.
     */
    private val workState = IntArray(8)
    /**
     * Message schedule: words 0 to 15 come from the block, and words 16 to 63 are derived from
     * earlier words.
     */
    private val schedule = IntArray(64)

    init {
        arraycopy(initialState, 0, state, 0, 8)
    }

    /**
     * Processes one block of input.
     *
     * @param chunk the chunk to be processed
     */
    override fun processBlock(chunk: ByteArray) {
        //Step 1. Prepare the message schedule, {Wt}: set into 16 elements, then
        //modify 16~64 elements.
        arraycopy(state, 0, workState, 0, 8)
        // Word t is the four bytes at offset 4t read big-endian, so a 64-byte block fills exactly
        // words 0 to 15.
        for (t in (0..15)) {
            schedule[t] = readBigEndianInt(chunk, t * 4)
        }
        // Each new word mixes four earlier ones; for t = 16 it uses words 0, 1, 9 and 14. Int
        // addition wraps on overflow, which gives sums modulo 2^32.
        for (t in (16..63)) {
            val s0 = rotateRight(schedule[t - 15], 7) xor
                    rotateRight(schedule[t - 15], 18) xor
                    (schedule[t - 15] ushr 3)
            val s1 = rotateRight(schedule[t - 2], 17) xor
                    rotateRight(schedule[t - 2], 19) xor
                    (schedule[t - 2] ushr 10)
            schedule[t] = schedule[t - 16] + s0 + schedule[t - 7] + s1
        }
        //Step 2. Run the 64 rounds on the 8 working variables a,b,c,d,e,f,g,h
        //copied from the (i-1)th hash value

        for (t in (0..63)) {
            // workState indices 0 to 7 play the roles a to h; s1 and ch are built from e, f and g.
            val s1 = rotateRight(workState[4], 6) xor
                    rotateRight(workState[4], 11) xor
                    rotateRight(workState[4], 25)
            val ch = (workState[4] and workState[5]) xor
                    ((workState[4].inv() and workState[6]))
            // Adds round constant t and schedule word t, so both arrays must hold at least 64
            // entries.
            val temp1 = workState[7] + s1 + ch + roundConstants[t] + schedule[t]
            val s0 = rotateRight(workState[0], 2) xor
                    rotateRight(workState[0], 13) xor
                    rotateRight(workState[0], 22)
            val maj = (workState[0] and workState[1]) xor
                    (workState[0] and workState[2]) xor
                    (workState[1] and workState[2])
            val temp2 = s0 + maj
            // The order matters: each line reads the slot above before that slot is overwritten,
            // so e gets the old d plus temp1, and a is written last.
            workState[7] = workState[6]
            workState[6] = workState[5]
            workState[5] = workState[4]
            workState[4] = workState[3] + temp1
            workState[3] = workState[2]
            workState[2] = workState[1]
            workState[1] = workState[0]
            workState[0] = temp1 + temp2
        }


        //Step 3. Compute the ith intermediate hash value Hi.
        for (index in (0..7)) {
            // Adds this block's result into the running state, each word wrapping independently.
            state[index] += workState[index]
        }
    }

    override fun writeDigest(out: ByteArray) {

        for (index in (0..(out.size - 1))) {
            // Writes each state word big-endian: byte 5 is state[1] shifted right by 16, its
            // second-highest byte, and toByte keeps the low 8 bits.
            out[index] = (state[index / 4] ushr (24 - (index % 4 * 8))).toByte()
        }
    }

    /**
     * Only state is restored here; BlockDigest.digest zeroes bufferOffset and byteCount itself.
     */
    override fun reset() {
        arraycopy(initialState, 0, state, 0, 8)
    }

    /**
     * The tables below live in the companion, so all engines share one copy.
     */
    companion object  Sha256Companion: HashProvider({ Sha256Engine() }) {
        private val initialState: IntArray = intArrayOf(
            0x6a09e667, -0x4498517b, 0x3c6ef372, -0x5ab00ac6,
            0x510e527f, -0x64fa9774, 0x1f83d9ab.toInt(),
            0x5be0cd19.toInt()
        )
        // Round constants, indexed by round t from 0 to 63.
        private val roundConstants: IntArray = intArrayOf(
            0x428a2f98, 0x71374491, -0x4a3f0431, -0x164a245b,
            0x3956c25b, 0x59f111f1, -0x6dc07d5c,
            -0x54e3a12b, -0x27f85568, 0x12835b01, 0x243185be,
            0x550c7dc3, 0x72be5d74, -0x7f214e02, -0x6423f959,
            -0x3e640e8c, -0x1b64963f, -0x1041b87a, 0xfc19dc6, 0x240ca1cc,
            0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
            -0x67c1aeae, -0x57ce3993, -0x4ffcd838, -0x40a68039,
            -0x391ff40d, -0x2a586eb9, 0x6ca6351, 0x14292967,
            0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13,
            0x650a7354,
            0x766a0abb, 0x81c2c92e.toInt(), 0x92722c85.toInt(),
            0xa2bfe8a1.toInt(), 0xa81a664b.toInt(), 0xc24b8b70.toInt(),
            0xc76c51a3.toInt(), 0xd192e819.toInt(), 0xd6990624.toInt(),
            0xf40e3585.toInt(), 0x106aa070, 0x19a4c116,
            0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3,
            0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3, 0x748f82ee,
            0x78a5636f, -0x7b3787ec, -0x7338fdf8, -0x6f410006,
            -0x5baf9315, -0x41065c09, -0x398e870e
        )

    }
}
