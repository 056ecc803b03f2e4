package pro.xworld.app.utils

import android.content.Context
import android.net.ConnectivityManager
import pro.xworld.app.net.normal.NetHelper
import pro.xworld.app.net.normal.utils.ParamUtil
import java.net.NetworkInterface

/** Device checks sent with the device info: emulator, root and VPN (three ways to see one). */
object EmulatorCheck {

    /** Why the device looks like an emulator; "" when it does not. */
    @JvmStatic
    fun getEmulatorReason(): String = if (ParamUtil.isEmulator()) "emulator" else ""

    @JvmStatic
    fun isRooted(): Boolean = ParamUtil.isDeviceRooted()

    /** The active network is of the VPN type. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun checkTypeVpn(): Boolean {
        val cm = NetHelper.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.activeNetworkInfo?.type == ConnectivityManager.TYPE_VPN
    }

    @JvmStatic
    fun isTypeVpn(): Boolean = checkTypeVpn()

    /** The active network goes over the VPN transport. */
    @JvmStatic
    fun checkTransportVpn(): Boolean = ParamUtil.isDeviceInVpn()

    @JvmStatic
    fun isTransportVpn(): Boolean = checkTransportVpn()

    /** A tunnel interface (tun, ppp, pptp) is up. */
    @JvmStatic
    fun checkNetworkInterfaceName(): Boolean = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().any { ni ->
            ni.isUp && (ni.name.startsWith("tun") || ni.name.startsWith("ppp") || ni.name.startsWith("pptp"))
        }
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun checkNiName(): Boolean = checkNetworkInterfaceName()

    @JvmStatic
    fun getNetworkInterfaceName(): Boolean = checkNetworkInterfaceName()
}
