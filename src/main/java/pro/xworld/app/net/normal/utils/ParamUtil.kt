package pro.xworld.app.net.normal.utils

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.media.MediaDrm
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.telephony.gsm.GsmCellLocation
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateEncodingException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Locale
import java.util.UUID
import pro.xworld.app.net.normal.NetHelper
import pro.xworld.app.net.report.helper.SensorData
import pro.xworld.app.net.report.helper.WifiData

object ParamUtil {

    private fun connectivityManager(): ConnectivityManager? =
        NetHelper.instance.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    private fun checkSelfPermission(permission: String) =
        ContextCompat.checkSelfPermission(NetHelper.instance.context, permission) != PackageManager.PERMISSION_GRANTED

    @Throws(CameraAccessException::class)
    fun checkCameras(): Int {
        val manager = NetHelper.instance.context.getSystemService(Context.CAMERA_SERVICE) as CameraManager?
        return manager?.cameraIdList?.size ?: 0;
    }

    fun checkFrontCamera(): Boolean {
        /*判断前置摄像头是否存在*/
        var checkFrontCameraExist = false;
        try {
            checkFrontCameraExist = checkFrontCameraUseCamera2()
        } catch (e: Exception) {}
        if (!checkFrontCameraExist) {
            try {
                checkFrontCameraExist = checkFrontCameraUseCamera()
            } catch (e: Exception) {}
        }
        return checkFrontCameraExist;
    }

    fun checkSensorGyroscope(): Boolean {
        try {
            val packageManager: PackageManager? = NetHelper.instance.context.packageManager
            return packageManager?.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE) ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            return false;
        }
    }

    fun checkXposedExists(): Boolean {
        var hasXP = true
        var xpHelperObj: Any
        var xpBridgeObj: Any

        try {
            //尝试加载类XposedHelpers.class

            xpHelperObj = ClassLoader.getSystemClassLoader().loadClass(XPOSED_HELPERS).newInstance()
            Log.e("checkXposedExists", "xpHelperObj: $xpHelperObj")

        } catch (e: InstantiationException) {
            e.printStackTrace()
            return true
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            return true
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            return false
        }

        try {
            //尝试加载类XposedBridge.class

            xpBridgeObj = ClassLoader.getSystemClassLoader().loadClass(XPOSED_BRIDGE).newInstance()
            Log.e("checkXposedExists", "xpBridgeObj: $xpBridgeObj")

        } catch (e: InstantiationException) {
            e.printStackTrace()
            return true
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            return true
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            return false
        }

        return hasXP

    }

    @SuppressLint("HardwareIds")
    fun getAndroidID(): String {
        val androidId = Settings.Secure.getString(NetHelper.instance.context.contentResolver, Settings.Secure.ANDROID_ID)
        if (androidId == "9774d56d682e549c" || androidId == null) {
            return ""
        } else {
            return androidId;
        }
    }

    fun getAppVersionName(): String {
        return try {
            val packageManager = NetHelper.instance.context.packageManager
            val packageInfo = packageManager?.getPackageInfo(NetHelper.instance.context.packageName, 0)
            packageInfo?.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    fun getAvailMemory(): Long {
        val am: ActivityManager? = NetHelper.instance.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val mi: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
        am?.getMemoryInfo(mi)
        return mi.availMem
    }


    @SuppressLint("DiscouragedPrivateApi", "PrivateApi")
    @TargetApi(Build.VERSION_CODES.M)
    fun getBluetoothAddressSdk23(adapter: BluetoothAdapter?): String {
        adapter ?: kotlin.run {
            return ""
        }

        var result = ""

        val c: Class<*> = adapter.javaClass
        try {
            val ibt = Class.forName("android.bluetooth.IBluetooth")
            val mService = c.getDeclaredField("mService")
            mService.isAccessible = true

            val getAddressMethod = ibt.getMethod("getAddress")
            getAddressMethod.isAccessible = true

            result = getAddressMethod.invoke(mService[adapter]) as String
        } catch (exception: Exception) {
        }
        return result
    }

    fun getBluetoothMac(): String {
        val systemService = NetHelper.instance.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        return getBluetoothAddressSdk23(systemService?.adapter)
    }

    fun getBootTime(): Long {
        val currentTimeMillis = System.currentTimeMillis()
        val nanos: Long = SystemClock.elapsedRealtimeNanos()
        return currentTimeMillis - nanos / 1000000
    }

    fun getBrightness(): Int {
        return Settings.System.getInt(NetHelper.instance.context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
    }

    fun getCidNumbers(): String {
        val configured = telephonyManager()?.phoneType == TelephonyManager.PHONE_TYPE_GSM
        if (configured) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                return ""
            }
            try {
                val location = telephonyManager()?.cellLocation as GsmCellLocation?
                return location?.cid.toString()
            } catch (e: Exception) {
            }
        }
        return ""
    }

    fun getCpuName(): String {
        var str1 = ""
        try {

            val fr = FileReader("/proc/cpuinfo")
            val  br = BufferedReader(fr)
            val text = br.readLine()
            val array: Array<String> = text.split(":\\s+".toRegex(), 2).toTypedArray()
            str1 = array[1]
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return str1
    }

    /**
     * 读取CPU0当前频率
     */
    fun getCurCpuFreq(): String {
        var result = "N/A"
        try {
            val fr = FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq")
            val br = BufferedReader(fr)
            val text = br.readLine()
            result = text.trim { it <= ' ' }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return result
    }

    fun getDeviceLocalAddress(): String? {
        try {
            val enumeration = NetworkInterface.getNetworkInterfaces()
            while (enumeration.hasMoreElements()) {
                val enumerationIpAddr = enumeration.nextElement().inetAddresses
                while (enumerationIpAddr.hasMoreElements()) {
                    val inetAddress = enumerationIpAddr.nextElement()
                    if (inetAddress is Inet4Address && !inetAddress.isLoopbackAddress) {
                        return inetAddress.getHostAddress()
                    }
                }
            }
        } catch (ex: SocketException) {
            ex.printStackTrace()
        }
        return ""
    }

    fun getFsAvailableSize(path: String? = Environment.getDataDirectory().absolutePath): Long {
        if(TextUtils.isEmpty(path)) return 0
        val fs = StatFs(path)
        return fs.blockSizeLong * fs.availableBlocksLong;
    }

    fun getFsTotalSize(path:String? = Environment.getDataDirectory().absolutePath): Long {
        if(TextUtils.isEmpty(path)) return 0
        val fs = StatFs(path)
        return fs.blockSizeLong * fs.blockCountLong
    }

    fun getGAID(): String?{
        var GAID = NetHelper.instance.gaid
        if(!GAID.isNullOrEmpty()) return GAID
        try {
            val adInfo:AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(NetHelper.instance.context)
            GAID = adInfo.id
            NetHelper.instance.gaid = GAID
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        }
        return GAID
    }

    fun getInstaller(): String {
        return (try {
                val packageManager = NetHelper.instance.context.packageManager
                    if(Build.VERSION.SDK_INT >= 30) {
                        packageManager.getInstallSourceInfo(NetHelper.instance.context.packageName).installingPackageName
                    } else {
                        packageManager.getInstallerPackageName(NetHelper.instance.context.packageName)
                    }
        } catch (e:Exception) {
            e.printStackTrace()
            "--"
        }) ?: "--"
    }


    fun getMaxCpuFreq(): String {
        var result: String = ""
        val cmd: ProcessBuilder
        try {
            var args = arrayOf("/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")
            cmd = ProcessBuilder(*args)
            val process = cmd.start()
            val inputStream = process.inputStream
            val re = ByteArray(24)
            while (inputStream.read(re) != -1) {
                result += String(re)
            }
            inputStream.close()
        } catch (ex: IOException) {
            ex.printStackTrace()
            result = "N/A"
        }
        return result.trim { it <= ' ' }
    }

    fun getMcc(): String {
        val operator: String? = telephonyManager()?.networkOperator
        if (operator.isNullOrEmpty()) return ""
        return operator.substring(0, 3)
    }


    /**
     * 读取CPU0最小频率
     */
    fun getMinCpuFreq(): String {
        var result: String = ""
        val cmd: ProcessBuilder
        try {
            var args = arrayOf("/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq")
            cmd = ProcessBuilder(*args)
            val process = cmd.start()
            val inputStream = process.inputStream
            val re = ByteArray(24)
            while (inputStream.read(re) != -1) {
                result += String(re)
            }
            inputStream.close()
        } catch (ex: IOException) {
            ex.printStackTrace()
            result = "N/A"
        }
        return result.trim { it <= ' ' }
    }

    fun getMnc(): String {
        val operator: String? = telephonyManager()?.networkOperator
        if (operator.isNullOrEmpty()) return ""
        return operator.substring(3)
    }

    fun getNetWorkInfo(): WifiInfo? {
        val wifiManager: WifiManager? = NetHelper.instance.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager?
        //获取当前连接信息
        return wifiManager?.getConnectionInfo()
    }

    fun getNetworkType(): String {
        if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)) return "NETWORK_NO"

        if (isEthernet()) return "NETWORK_ETHERNET"

        val cm = connectivityManager()
        val networkInfo = cm?.activeNetworkInfo
        if (networkInfo != null && networkInfo.isAvailable()) {
            val type = networkInfo.type
            if (type == ConnectivityManager.TYPE_MOBILE) {
                when (networkInfo.subtype) {
                    TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_CDMA,  // 电信的2g
                    TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GSM,
                    TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GPRS -> return "NETWORK_2G"
                    TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP,
                    TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> return "NETWORK_3G"
                    TelephonyManager.NETWORK_TYPE_IWLAN, TelephonyManager.NETWORK_TYPE_LTE -> return "NETWORK_4G"
                    TelephonyManager.NETWORK_TYPE_NR -> return "NETWORK_5G"
                    else -> {}
                }
                val subtypeName = networkInfo.subtypeName
                if (subtypeName.equals("TD-SCDMA", ignoreCase = true) || subtypeName.equals("WCDMA", ignoreCase = true)
                    || subtypeName.equals("CDMA2000", ignoreCase = true)
                ) {
                    return "NETWORK_3G"
                }
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                return "NETWORK_WIFI"
            }
            return "NETWORK_UNKNOWN"
        } //end if networkInfo.isAvailable
        return "NETWORK_NO"
    }


    fun getPhoneType(): String {
        return when (telephonyManager()?.phoneType) {
            TelephonyManager.PHONE_TYPE_NONE -> {
                "PHONE_TYPE_NONE"
            }
            TelephonyManager.PHONE_TYPE_GSM -> {
                "PHONE_TYPE_GSM"
            }
            TelephonyManager.PHONE_TYPE_CDMA -> {
                "PHONE_TYPE_CDMA"
            }
            TelephonyManager.PHONE_TYPE_SIP -> {
                "PHONE_TYPE_SIP"
            }
            else -> {""}
        }
    }

    fun getScreenDensity(): Float {
        val displayMetrics = Resources.getSystem().displayMetrics
        return displayMetrics.density
    }

    fun getScreenDensityDpi(): Int {
        val displayMetrics = Resources.getSystem().displayMetrics
        return displayMetrics.densityDpi
    }

    fun getScreenHeight(): Int {
        val wm: WindowManager? = NetHelper.instance.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        //获得屏幕高度
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return wm?.currentWindowMetrics?.bounds?.height() ?: 0
        } else {
            val point: Point = Point()
            wm?.defaultDisplay?.getRealSize(point)
            return point.y
        }
    }

    fun getScreenWidth(): Int {
        val wm: WindowManager? = NetHelper.instance.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        //获得屏幕宽度
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return wm?.currentWindowMetrics?.bounds?.width() ?: 0
        } else {
            val point: Point = Point()
            wm?.defaultDisplay?.getRealSize(point)
            return point.x
        }
    }


    fun getSensorList(): ArrayList<SensorData> {
        val sensorManager: SensorManager? = NetHelper.instance.context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        //获取设备所有传感器
        return ArrayList<SensorData>().apply {
            sensorManager?.getSensorList(Sensor.TYPE_ALL)?.forEach {
                val data: SensorData = SensorData()
                data.type = it.type //  获取当前传感器的类型
                data.name = it.name //  获取当前传感器的名称
                data.version = it.version //  获取当前传感器的版本
                data.vendor = it.vendor // 获取当前传感器的供应商
                data.max_range = it.maximumRange //  获取当前传感器的最大量程
                data.min_delay = it.minDelay //  获取当前传感器报告之间的最小时间间隔
                data.power = it.power //  使用当前传感器时所需功率
                data.resolution = it.resolution //  获取当前传感器的分辨率
                add(data)
            }
        }
    }

    private fun getLocal(configuration: Configuration): Locale? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.locales[0]
        } else configuration.locale
    }


    fun getSystemLanguage(): Locale? {
        val configuration = Resources.getSystem().configuration
        return getLocal(configuration)
    }


    fun getTotalMemory(): Long {
        //系统内存大小
        var memSize: Long = 0
        //系统内存信息文件
        val path = "/proc/meminfo"
        var firstLine: String
        var totalRamMatcher: Array<String>
        try {
            val fileReader = FileReader(path)
            val br = BufferedReader(fileReader, 8192)
            //读取meminfo第一行，系统内存大小
            firstLine = br.readLine()
            totalRamMatcher = firstLine.split("\\s+".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            for (s in totalRamMatcher) {
                Log.i(firstLine, "$s\t");
            }
            memSize = Integer.valueOf(totalRamMatcher.get(1)).toLong() * 1024;//获得系统总内存，单位是KB，乘以1024转换为Byte
            br.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return memSize
    }

    /**
     * 获取 widevine 设备ID
     * @return widevine ID 的十六进制字符串，不可用时返回空字符串
     */
    fun getWidevineId():String{
        val WIDEVINE_UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
        var drm: MediaDrm? = null
        try {
           drm = MediaDrm(WIDEVINE_UUID)
           val widevineId = drm.getPropertyByteArray("deviceUniqueId")

           return toHexString(widevineId)
        } catch (excep: Exception) {
            Log.e("getWidevineId","Exception: getWidevineSN.WIDEVINE is not available "+excep);
            return ""
        } catch (err: Error) {
            Log.e("getWidevineId","Error: getWidevineSN.WIDEVINE is not available "+err);
            return ""
        } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                drm?.close()
            } else {
                drm?.release()
            }
        }
    }

    fun isAdbEnabled(): Boolean {
        return Settings.Secure.getInt(NetHelper.instance.context.contentResolver, Settings.Global.ADB_ENABLED, 0) > 0
    }

    /**
     *  判断当前网络是否走VPN
     */
    fun isDeviceInVpn(): Boolean {
        var inVpn = false
        try {
            val client = connectivityManager()
            val network = client?.activeNetwork
            val networkCapabilities = client?.getNetworkCapabilities(network)
            if (networkCapabilities != null) {
                inVpn = networkCapabilities.hasTransport(4)
            }
        } catch (ex:Exception) {
            ex.printStackTrace()
        }
        return inVpn
    }

    /**
     * 获取设备是否越狱
     */
    fun isDeviceRooted(): Boolean {
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3()
    }

    /**
     * 是否为模拟器
     */
    fun isEmulator(): Boolean {
        val isVbox86: Boolean = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.lowercase(Locale.getDefault())
            .contains("vbox") || Build.FINGERPRINT.lowercase(Locale.getDefault()).contains("test-keys") || Build.MODEL
            .contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER
            .contains("Genymotion") || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic") || "google_sdk" == Build.PRODUCT
        if(isVbox86) {
            return true
        }
        val operatorName = telephonyManager()?.networkOperatorName?:""
        if(operatorName.lowercase(Locale.getDefault()) == "android"){
            return true
        }
        val intent = Intent()
        intent.data = Uri.parse("tel:123456")
        intent.action = Intent.ACTION_DIAL
        if (intent.resolveActivity(NetHelper.instance.context.packageManager) == null) {
            return true
        }
        return false
    }

    fun telephonyManager(): TelephonyManager? = NetHelper.instance.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    private fun checkRootMethod1(): Boolean {
        val buildTags = Build.TAGS
        return buildTags != null && buildTags.contains("test-keys")
    }

    private fun checkRootMethod2(): Boolean {
        val paths = arrayOf(
            "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/",
            "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/system/sbin/", "/usr/bin/",
            "/vendor/bin/", "/su/bin/"
        )
        for (path in paths) {
            if (File(path + "su").exists()) return true
        }
        if (File("/system/app/Superuser.apk").exists()) {
            return true
        }
        return false
    }

    /**
     * Checks if the phone is root with the command "which su".
     *
     * @return `true` if phone is root, else `false`.
     */
    private fun checkRootMethod3(): Boolean {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            val `in` = BufferedReader(InputStreamReader(process.inputStream))
            `in`.readLine() != null
        } catch (t: Throwable) {
            false
        } finally {
            process?.destroy()
        }
    }


    /**
     * 判断是否有前置摄像头
     */
    @Throws(CameraAccessException::class)
    private fun checkFrontCameraUseCamera2(): Boolean {
        val mCameraManager: CameraManager? = NetHelper.instance.context.getSystemService(Context.CAMERA_SERVICE) as CameraManager?
        val cameraIds = mCameraManager?.cameraIdList //获得所有摄像头id
        cameraIds?.forEach {
            if (mCameraManager?.getCameraCharacteristics(it)?.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_FRONT) {
                return true
            }
        }
        return false
    }


    /**
     * 判断是否有前置摄像头
     */
    private fun checkFrontCameraUseCamera(): Boolean {
        var checkFrontCameraExist = false
        var cameraInfo: Camera.CameraInfo = Camera.CameraInfo()
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                checkFrontCameraExist = true
                break
            }
        }
        return checkFrontCameraExist
    }

    /** 判断是否是以太网  */
    private fun isEthernet(): Boolean {
        val cm = connectivityManager() ?: return false
        val networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET) ?: return false
        val state: NetworkInfo.State = networkInfo.getState() ?: return false
        return state === NetworkInfo.State.CONNECTED || state === NetworkInfo.State.CONNECTING
    }

    fun getAroundWifiInfo(): ArrayList<WifiData> {
        val wifiManager: WifiManager? = NetHelper.instance.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val list = wifiManager?.getScanResults()

        return ArrayList<WifiData>().apply {
            list?.forEach { scanResult ->
                val connectionInfo = wifiManager?.connectionInfo
                var wifi = WifiData(int2ip(connectionInfo?.ipAddress), scanResult.BSSID, scanResult.SSID, scanResult.SSID)
                add(wifi)
            }
        }
    }

    private fun int2ip(ipInt: Int?): String {
        ipInt ?: kotlin.run {
            return ""
        }
        val sb = StringBuilder()
        sb.append(ipInt and 0xFF).append(".")
        sb.append(ipInt shr 8 and 0xFF).append(".")
        sb.append(ipInt shr 16 and 0xFF).append(".")
        sb.append(ipInt shr 24 and 0xFF)
        return sb.toString()
    }

    /**
     * 获取签名证书
     */
    fun getAppCertificateSignature(algorithm: String = "SHA1"): String {
        var pi: PackageInfo? = null
        try {
            pi = NetHelper.instance.context.packageManager.getPackageInfo(NetHelper.instance.context.getPackageName(), PackageManager.GET_SIGNATURES)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        val signatures = pi?.signatures
        val certStream = ByteArrayInputStream(signatures?.get(0)?.toByteArray())

        var x509Cert: X509Certificate? = null
        try {
            val certificateFactory = CertificateFactory.getInstance("X509")
            x509Cert = certificateFactory.generateCertificate(certStream) as X509Certificate?
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val md5 = MessageDigest.getInstance(algorithm)
            val publicKey = x509Cert?.encoded?.let { md5.digest(it) }
            return byte2HexFormatted(publicKey)
        } catch (e1: NoSuchAlgorithmException) {
            e1.printStackTrace()
            return ""
        } catch (e: CertificateEncodingException) {
            e.printStackTrace()
            return ""
        }
    }

    private fun byte2HexFormatted(arr: ByteArray?): String {
        arr ?: kotlin.run {
            return ""
        }

        if(arr.isEmpty()) return ""
        val str = StringBuilder(arr.size * 2)
        for (i in arr.indices) {
            var h = Integer.toHexString(arr[i].toInt())
            val l = h.length
            if (l == 1) h = "0$h"
            if (l > 2) h = h.substring(l - 2, l)
            str.append(h.uppercase(Locale.ROOT))
            if (i < arr.size - 1) str.append(':')
        }
        return str.toString()
    }





    private const val XPOSED_HELPERS = "de.robv.android.xposed.XposedHelpers"
    private const val XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge"

}
