package pro.xworld.app.net.report.helper

/** One Wi-Fi network around the device: the device's IP on it, its BSSID, SSID and name. */
data class WifiData(var ip: String = "", var bssid: String = "", var ssid: String = "", var name: String = "")
