/*
 * Joins the first four bytes, each read as unsigned 0 to 255, into one int, first byte highest.
 */
package elnero

/**
 * byte array to int
 */
internal fun Array<Byte>.bytesToInt(): Int {
    if (this.size < 4) throw NumberFormatException("The array size is less than 4")
    return (this[0].toUnsignedInt() shl 24) +
            (this[1].toUnsignedInt() shl 16) +
            (this[2].toUnsignedInt() shl 8) +
            (this[3].toUnsignedInt() shl 0)
}
