package pro.xworld.app.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import pro.xworld.app.net.normal.utils.ParamUtil

/** Network facts sent with requests and checked before loading. */
object NetworkUtils {

    /**
     * The connection as a number, as the request params and deep-link reports carry it: 0 none,
     * 1 Wi-Fi, 2 to 5 the mobile generation, 6 ethernet, -1 unknown.
     */
    @JvmStatic
    fun getNetworkType(context: Context?): Int = when (ParamUtil.getNetworkType()) {
        "NETWORK_NO" -> 0
        "NETWORK_WIFI" -> 1
        "NETWORK_2G" -> 2
        "NETWORK_3G" -> 3
        "NETWORK_4G" -> 4
        "NETWORK_5G" -> 5
        "NETWORK_ETHERNET" -> 6
        else -> -1
    }

    /** The BSSID of the connected Wi-Fi, "" when there is none or it may not be read. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getBssid(context: Context?): String {
        val wifi = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return ""
        return try {
            wifi.connectionInfo?.bssid ?: ""
        } catch (e: SecurityException) {
            ""
        }
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
