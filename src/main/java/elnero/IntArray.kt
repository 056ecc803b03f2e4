/*
 * Copies int ranges and unpacks ints into a byte array, four bytes each, most significant first.
 */
package elnero

/**
 * The end index is srcPos plus length, as copyInto expects.
 */
fun IntArray.copyInts(srcPos: Int, dest: IntArray, destPos: Int, length: Int) = copyInto(dest, destPos, srcPos, length + srcPos)

/**
 * int array to byte array
 */
internal fun IntArray.toByteArray(): ByteArray {
    val byteArray = ByteArray(size * 4)

    for (i in this.indices) {
        val bytes = this[i].intToBytes()
        byteArray[i * 4] = bytes[0]
        byteArray[i * 4 + 1] = bytes[1]
        byteArray[i * 4 + 2] = bytes[2]
        byteArray[i * 4 + 3] = bytes[3]
    }

    return byteArray
}
