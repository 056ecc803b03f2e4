/*
 * Hands the whole byte array to DigestSource and returns its result.
 */
package elnero

import digest.DigestSource

fun ByteArray.digest() : ByteArray {
    return DigestSource.digest(this)
}
