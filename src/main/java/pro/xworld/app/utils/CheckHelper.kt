/*
 * Decides whether the running app looks re-signed or debugged, using only local checks.
 * isSignatureInList hashes the first signing certificate with SHA-256, hex-encodes the digest with
 * one byte left out, and compares the result to two expected strings. Any failure on that path
 * gives an empty hash and so a false result. checkDebug combines debugger APIs, /proc/self entries
 * and a loopback connection attempt, and returns true if any one of them fires.
 */
package pro.xworld.app.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Debug
import java.io.BufferedReader
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.security.MessageDigest
import java.lang.reflect.Proxy
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CheckHelper {

    @SuppressLint("PrivateApi")
    private fun isPackageManagerGenuine(context: Context): Boolean {
        return try {
            // Reads the private mPM field by reflection; if the field is missing or can't be read,
            // the catch returns false.
            val pmField = context.packageManager.javaClass.getDeclaredField("mPM")
            pmField.isAccessible = true
            val pmObj = pmField.get(context.packageManager)
            // A java.lang.reflect.Proxy instance in that field counts as not genuine.
            pmObj != null && !(Proxy.isProxyClass(pmObj.javaClass))
        } catch (e: Exception) {
            false
        }
    }

    @SuppressLint("PackageManagerGetSignatures")
    private fun getSignature(context: Context): Signature? {
        return try {
            val packageName = context.packageName
            // Stops before asking for signatures when the package manager check fails, so a
            // proxied manager is never queried.
            if (!isPackageManagerGenuine(context)) return null
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures!![0]
        } catch (_: PackageManager.NameNotFoundException) {
            null
        }
    }

    private fun getSignatureHash(context: Context): String {
        // A null signature becomes the empty string, which isSignatureInList treats as no match.
        val signature = getSignature(context) ?: return ""

        val signatureBytes = signature.toByteArray()
        // An exception from getInstance or digest also yields "".
        return try {
            val md = MessageDigest.getInstance("SHA256")
            val publicKey = md.digest(signatureBytes)
            bytesToHex(publicKey)
        } catch (e: Exception) {
            ""
        }
    }

    fun isSignatureInList(context: Context): Boolean {
        val signatureHash = getSignatureHash(context)
        if (signatureHash.isEmpty()) return false

        val signatures = getSignatureHashes()
        // A match needs exact string equality, including the uppercase hex that bytesToHex
        // produces.
        return signatures.contains(signatureHash)
    }

    fun getSignatureHashes(): List<String> {
        val signatures = ArrayList<String>()
        // Each expected value joins a part from InfoHelper.instance with a part from ApiKeys, in
        // that order.
        signatures.add(InfoHelper.instance.keyA + ApiKeys.keyOne)
        signatures.add(InfoHelper.instance.keyB + ApiKeys.keyTwo)
        return signatures
    }

    private fun bytesToHex(bytes: ByteArray): String {
        val hexString = StringBuilder()
        for (i in bytes.indices) {
            // A 32-byte digest loses index 9, leaving 31 bytes and so 62 hex characters.
            if (i != 9) { // Skip byte index 9

                // Masking with 0xFF maps negative bytes into 0..255, so -1 becomes 255 and prints
                // as FF.
                val hex = Integer.toHexString(0xFF and bytes[i].toInt()).uppercase(Locale.getDefault())
                if (hex.length == 1) {
                    hexString.append("0") // Ensure each byte is two characters
                }
                hexString.append(hex)
            }
        }
        return hexString.toString()
    }

    private fun getProcessState(): String {
        return try {
            val state = File("/proc/self/stat").readText().split(" ")
            if (state.size > 2) {
                // Only T maps to "bad", which is the only result checkDebug counts. Other letters
                // and read errors never count.
                when (state[2]) {
                    "R", "S", "D", "Z" -> "good: ${state[2]}"
                    "T" -> "bad"
                    else -> "unknown: ${state[2]}"
                }
            } else {
                "unknown"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            "unknown"
        }
    }

    private fun getWaitChannel(): String {
        return try {
            val wchanFile = File("/proc/self/wchan")
            // A missing file gives "unknown". checkDebug only reacts if the trimmed text contains
            // "trace".
            if (wchanFile.exists()) {
                wchanFile.readText().trim()
            } else {
                "unknown"
            }
        } catch (e: Exception) {
            "unknown"
        }
    }

    private fun getTracerPid(): Int {
        return try {
            BufferedReader(java.io.FileReader("/proc/self/status")).use { reader ->
                var line: String? = reader.readLine()
                while (line != null) {
                    if (line.startsWith("TracerPid:")) {
                        // Returning here leaves the use block, which still closes the reader. A
                        // non-numeric value throws and falls through to 0.
                        return line.split(":")[1].trim().toInt()
                    }
                    line = reader.readLine()
                }
            }
            0 // TracerPid not found, assume no debugger
        } catch (e: Exception) {
            0 // Default to no debugger in case of an error
        }
    }

    private fun isWaitingForDebugger(): Boolean {
        return Debug.waitingForDebugger()
    }

    private fun isDebuggerConnected(): Boolean {
        return Debug.isDebuggerConnected()
    }

    // Tries to reach the local JDWP port
    private fun isLocalPortOpen(): Boolean {
        return try {
            Socket().use { socket ->
                socket.connect(InetSocketAddress("127.0.0.1", 8700), 1000)
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    // Every check runs before the results are combined
    suspend fun checkDebug(): Boolean {
        val debuggerConnected = isDebuggerConnected()
        val waitingForDebugger = isWaitingForDebugger()
        val traced = getTracerPid() != 0
        val stopped = getProcessState().startsWith("bad")
        val traceWait = getWaitChannel().contains("trace")
        // Only the socket probe moves to the IO dispatcher; the file reads above run on the
        // caller's context.
        val jdwp = withContext(Dispatchers.IO) {
            isLocalPortOpen()
        }
        return debuggerConnected ||
                waitingForDebugger ||
                traced ||
                stopped ||
                traceWait ||
                jdwp
    }

}
