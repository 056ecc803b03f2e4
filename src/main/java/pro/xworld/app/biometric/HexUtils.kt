/*
 * Holds the encoding helpers and factory calls shared by the fingerprint flow: Base64 over UTF-8
 * text and conversion between bytes and uppercase hex. Ciphertext and IVs pass through both
 * layers, bytes to hex to Base64 when saved and back in reverse order when read. It also builds
 * BiometricAuth proxies and routes readiness codes 1, 14 and 11 to onError before any prompt is
 * started.
 */
package pro.xworld.app.biometric

import android.app.Activity
import android.util.Base64
import com.xworld.free.welfare.game.app.io.R
import java.util.Locale
import javax.crypto.Cipher

object HexUtils {

    /**
     * Read at each createBiometricAuth call, so changing it affects only auth objects created
     * afterwards; the native prompt still needs API 29.
     */
    var useBiometricPrompt: Boolean = true

    fun base64Decode(base64: String): String {
        // Malformed Base64 is caught and turned into an empty string, which callers must treat as
        // absent data.
        return try {
            String(Base64.decode(base64, 2), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun base64Encode(s: String): String {
        return try {
            Base64.encodeToString(s.toByteArray(Charsets.UTF_8), 2)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun createBiometricAuth(activity: Activity): BiometricAuth {
        return BiometricAuthProxy(activity, useBiometricPrompt)
    }

    fun isNotEnrolled(activity: Activity): Boolean {
        return createBiometricAuth(activity).getErrorCode() == 1
    }

    /**
     * Returns the digit's value, for example 'A' gives 10; any character outside 0-9 and A-F gives
     * -1.
     */
    fun hexCharToNibble(ch: Char): Byte {
        return "0123456789ABCDEF".indexOf(ch).toByte()
    }

    fun hexStringToBytes(hexString: String): ByteArray {
        val upperCase = hexString.uppercase(Locale.getDefault())
        // Two hex characters make one byte, so an odd length leaves the last character unread; for
        // example "0AFF" becomes the bytes 10 and -1.
        val buffer = ByteArray(upperCase.length / 2)
        val charArray = upperCase.toCharArray()
        for (i in buffer.indices) {
            // The high nibble is shifted into the top four bits and OR-ed with the low one, for
            // example 'F' and 'F' give 240 or 15, that is 255, stored as byte -1.
            val high = (hexCharToNibble(charArray[i * 2]).toInt() shl 4).toByte()
            val low = hexCharToNibble(charArray[i * 2 + 1])
            buffer[i] = (high.toInt() or low.toInt()).toByte()
        }
        return buffer
    }

    fun bytesToHexString(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (element in bytes) {
            // Masking with 255 turns a signed byte into 0 to 255, so byte -1 becomes "ff";
            // single-digit results get a leading zero to keep two characters per byte, for example
            // 10 becomes "0a".
            val convertValue = (element.toInt() and 255).toString(16)
            if (convertValue.length == 1) {
                sb.append("0")
                sb.append(convertValue)
            } else {
                sb.append(convertValue)
            }
        }
        // Output is uppercased, which matches the form hexStringToBytes works on after its own
        // uppercasing.
        return sb.toString().uppercase(Locale.getDefault())
    }

    fun authenticateOrReportError(
        auth: BiometricAuth,
        activity: Activity,
        onSuccess: (Cipher) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        // Codes 1, 14 and 11 are reported with a message and no prompt; any other code starts
        // authenticate with the caller's callbacks passed through unchanged.
        when (val errorCode = auth.getErrorCode()) {
            1 -> {
                onError(
                    errorCode,
                    activity.resources.getString(R.string.finger_tip_not)
                )
            }
            14 -> {
                onError(
                    errorCode,
                    activity.resources.getString(R.string.finger_tip_lock)
                )
            }
            11 -> {
                onError(
                    errorCode,
                    activity.resources.getString(R.string.finger_tip_add)
                )
            }
            else -> {
                auth.authenticate(onSuccess, onError)
            }
        }
    }
}
