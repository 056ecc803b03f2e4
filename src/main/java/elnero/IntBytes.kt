/*
 * Splits an int into four big-endian bytes and rotates its bits.
 */
package elnero

/**
 * int to byte array
 */
internal fun Int.intToBytes(): Array<Byte> {
    return byteArrayOf(
        (this shr 24).toByte(),
        (this shr 16).toByte(),
        (this shr 8).toByte(),
        this.toByte()
    ).toTypedArray()
}

/**
 * 循环右移操作
 */
internal fun Int.rotateRight(distance: Int): Int {
    // A left shift by -distance uses only the low five bits, the same as 32 minus distance.
    return (this shl -distance) or (this ushr distance)
}
