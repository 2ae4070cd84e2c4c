/*
 * Pairs each firmware command with the Byte kept in its value.
 */
package device

enum class FirmwareCommand ( val value: Byte ) {
    ImageBlockWrite( 0x12 ),

    UnknownErrorCannotParse( 0x00 );
}
