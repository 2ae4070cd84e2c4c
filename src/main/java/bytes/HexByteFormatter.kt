package bytes

// Function to create a hex representation of a byte
internal object HexByteFormatter :(UByte)->CharSequence{
    /**
     * Pads to two lowercase digits. For example, 0x0A becomes "0a", not "a".
     */
    override fun invoke(value: UByte): CharSequence =value.toString(16).padStart(2, '0')
}
