package pro.xworld.app

import pro.xworld.app.utils.StorageProvider

/** App-wide values read by the library page. */
object AppInfo {

    /** Whether lists load ahead further; set by the stored flag "extended_prefetch". */
    @JvmStatic
    fun isExtendedPrefetch(): Boolean = StorageProvider.getNormalStore().getBoolean("extended_prefetch", false)

    @JvmStatic
    fun getAdid(): String = DeviceInfo.getAdid()
}
