/*
 * Helpers that copy byte ranges, write a long into bytes, and pack bytes into ints, all most
 * significant byte first.
 */
package elnero

/**
 * copyInto takes an end index, so srcPos plus length marks where copying stops.
 */
fun ByteArray.copyBytes(srcPos: Int, dest: ByteArray, destPos: Int, length: Int) = copyInto(dest, destPos, srcPos, length + srcPos)


internal fun ByteArray.putLong(offset: Int, value: Long) {
    for (i in 7 downTo 0) {
        // When i is 7 the top byte lands at offset, so the bytes are big-endian.
        this[offset + (7 - i)] = (value ushr (i * 8)).toByte()
    }
}

/**
 * byte array to int array
 */
internal fun ByteArray.toIntArray(): IntArray {
    if (size % 4 != 0) {
        throw IllegalArgumentException("Byte array length must be a multiple of 4")
    }
    val intArray = IntArray(size / 4)

    for (i in intArray.indices) {
        val offset = i * 4
        val bytes = arrayOf(this[offset], this[offset + 1], this[offset + 2], this[offset + 3])
        intArray[i] = bytes.bytesToInt()
    }

    return intArray
}
