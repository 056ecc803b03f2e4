package digest

import java.security.MessageDigest

/** The SHA-256 digest of a byte array. */
object DigestSource {
    fun digest(bytes: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)
}
