/*
 * Writes a BigInteger as a big-endian byte array of fixed length, padded with leading zeros, and
 * reads bytes back as a non-negative BigInteger.
 */
package app.bytes

import java.math.BigInteger

fun BigInteger.toFixedBytes(length: Int): ByteArray {
    val result = ByteArray(length)
    var bigIntBytes = this.toByteArray()
    // skip the leading sign byte that toByteArray() adds for positive values
    val start = if(bigIntBytes[0] == 0.toByte()) 1 else 0
    val count = bigIntBytes.size - start

    if (count > length) {
        throw RuntimeException("Input is too large to put in byte array of size $length")
    }

    // For 255 with length 4, toByteArray gives 00 FF, start is 1 and count is 1, so offset 3
    // yields 00 00 00 FF.
    val offset = length - count
    System.arraycopy(bigIntBytes, start, result, offset, count)
    return result
}

fun ByteArray.toBigInteger() = BigInteger(1, this)
