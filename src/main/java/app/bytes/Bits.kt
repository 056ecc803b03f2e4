/*
 * Expands each byte into eight booleans, most significant bit first, so the result holds size
 * times eight entries.
 */
package app.bytes

fun ByteArray.toBits(): BooleanArray {
    val result = BooleanArray(this.size * 8)
    for (iByte in this.indices) {
        // most significant bit first
        for (iBit in 0..7) {
            val index = iByte * 8 + iBit
            // Shifting one left by seven minus iBit gives the mask, so iBit 0 tests mask 0x80.
            result[index] = this[iByte].toInt() and (1 shl 7 - iBit) != 0
        }
    }
    return result
}
