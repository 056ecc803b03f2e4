package pro.xworld.usagewindow.usagereport

import java.util.Base64

/**
 * Encodes the usage report JSON for the wire: Base64 of its UTF-8 bytes.
 */
object SecurityUtils {
    fun encode(json: String): String =
        Base64.getEncoder().encodeToString(json.toByteArray(Charsets.UTF_8))
}
