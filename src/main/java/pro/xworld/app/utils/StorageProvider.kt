/*
 * Names the app's preference files and returns an SpUtils for each one through SpUtils.getInstance
 * on every call. The instance field, the normalStore and normalStorage properties, prefs, storage,
 * getNormalInstance and putString all go to getNormalStore, so they read and write one shared
 * file.
 */
package pro.xworld.app.utils

import android.content.Context

object StorageProvider {

    const val WALLET_ADDRESS = "wallet_address"

    /** The provider itself, for callers written against an instance. */
    @JvmField
    val instance: StorageProvider = this

    fun getInstance(): StorageProvider = this

    val normalStore: SpUtils
        /**
         * The JvmName gives Java callers normalStore() and keeps this getter's JVM name from
         * clashing with the existing getNormalStore function.
         */
        @JvmName("normalStore") get() = getNormalStore()

    val normalStorage: SpUtils
        @JvmName("normalStorage") get() = getNormalStore()

    val collectionStore: SpUtils
        @JvmName("collectionStore") get() = getCollectionStore()

    val searchStore: SpUtils
        @JvmName("searchStore") get() = getSearchStore()

    val h5Store: SpUtils
        @JvmName("h5Store") get() = getH5Store()

    fun prefs(): SpUtils = getNormalStore()

    fun storage(): SpUtils = getNormalStore()

    fun getNormalInstance(): SpUtils = getNormalStore()

    fun putString(key: String, value: String?) = getNormalStore().putString(key, value)

    fun getNormalStore(): SpUtils {
        return SpUtils.getInstance("xworld_normal_data", Context.MODE_PRIVATE)
    }

    fun getCollectionStore(): SpUtils {
        return SpUtils.getInstance("xworld_collection_data", Context.MODE_PRIVATE)
    }

    fun getUsageStore(): SpUtils {
        return SpUtils.getInstance("xworld_usage_data", Context.MODE_PRIVATE)
    }

    fun getSearchStore(): SpUtils {
        // The search and H5 stores pass no mode, so SpUtils applies its own default.
        return SpUtils.getInstance("xworld_search_data")
    }

    fun getH5Store(): SpUtils {
        return SpUtils.getInstance("xworld_h5_data")
    }

}
