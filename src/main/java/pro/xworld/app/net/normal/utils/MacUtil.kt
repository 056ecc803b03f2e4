package pro.xworld.app.net.normal.utils

import java.net.NetworkInterface

/**
 * MAC address of the Wi-Fi interface (wlan0) as "aa:bb:..."; empty when there is none or it
 * cannot be read.
 */
object MacUtil {
    fun getMacAddress(): String = try {
        NetworkInterface.getNetworkInterfaces()?.toList()
            ?.firstOrNull { it.name.equals("wlan0", ignoreCase = true) }
            ?.hardwareAddress
            ?.joinToString(":") { "%02x".format(it) }
            ?: ""
    } catch (e: Exception) {
        ""
    }
}
